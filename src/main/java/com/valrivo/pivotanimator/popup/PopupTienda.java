/*
 * Store popup for a Main activity. show() displays it full-screen and wires four buttons: two
 * purchases through the activity's billingManager, one that opens PopupDescargarPivots, and one
 * that closes the store. Purchase flags are read from and written to App.get().configuracion. A
 * button whose item is already recorded as bought is disabled and gets no listener.
 */
package com.valrivo.pivotanimator.popup;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valrivo.library.manager.AdmobManager;
import com.valrivo.library.manager.BillingManager;
import com.valrivo.pivotanimator.App;
import com.valrivo.pivotanimator.Main;
import com.valrivo.pivotanimator.R;

public class PopupTienda extends PopupWindow
{	
	private Main activity;
	
	public PopupTienda(final Main activity)
	{
		super(activity);		
		
		this.activity = activity;
		
		setContentView(LayoutInflater.from(activity).inflate(R.layout.popup_tienda, null));
		
		setHeight(LayoutParams.MATCH_PARENT);
		setWidth(LayoutParams.MATCH_PARENT);
		
		setFocusable(true);
		
		setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dra_popup));		
	}
	
	public void show()
	{		
		showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);	
														
		//####################################################		
		//
		// PRODUCTO ADMOB
		//
		//####################################################			
		Button btn_admob = (Button)getContentView().findViewById(R.id.btn_admob);	
		
		// Checked every time show() runs, so a purchase recorded earlier keeps this button
		// disabled on later openings.
		if (App.get().configuracion.getAdmobBuy()==true)
			btn_admob.setEnabled(false);
		else
		{
			btn_admob.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{			
					// The success callback removes the banner, stores the purchase flag and
					// disables the button. null is passed as the third argument.
					activity.billingManager.launchPurchaseFlow(activity.getString(R.string.BPI_ITEM_REMOVE_ADS), new BillingManager.IEventBilling()	
					{
						@Override
						public void event() 
						{							
							AdmobManager.removeBanner();
							App.get().configuracion.setAdmobBuy(true);
							btn_admob.setEnabled(false);							
						}
					},null);		
				}
			});	
		}		
						
		//####################################################		
		//
		// PRODUCTO VIDEO CAMERA
		//
		//####################################################	
		Button btn_video = (Button)getContentView().findViewById(R.id.btn_video);			
		
		if (App.get().configuracion.getVideoBuy()==true)
			btn_video.setEnabled(false);
		else
		{
			btn_video.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{							
					activity.billingManager.launchPurchaseFlow(activity.getString(R.string.BPI_ITEM_VIDEO), new BillingManager.IEventBilling()	
					{
						@Override
						public void event() 
						{								
							// Unlike the ad item, this callback does not disable the video button.
							// It stays clickable until the store is shown again, when the check
							// above disables it.
							App.get().configuracion.setVideoBuy(true);							
						}
					},null);
				}
			});		
		}
		
		//####################################################		
		//
		// BOTON PIVOTS
		//
		//####################################################	
		Button btn_pivot = (Button)getContentView().findViewById(R.id.btn_pivot);
		
		btn_pivot.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{				
				// Each click builds a new PopupDescargarPivots hosted in the contenedor view. The
				// store popup is not dismissed, so it stays open underneath.
				new PopupDescargarPivots(activity).show(activity, (ViewGroup) activity.findViewById(R.id.contenedor));
			}
		});
		
		//####################################################		
		//
		// BOTON ACEPTAR
		//
		//####################################################	
		Button btn_aceptar = (Button)getContentView().findViewById(R.id.btn_aceptar);
		
		btn_aceptar.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// PopupTienda.this is needed because a plain this inside the anonymous listener
				// would refer to the listener.
				PopupTienda.this.dismiss();
			}
		});
				
	}	
}
