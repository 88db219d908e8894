package com.valrivo.pivotanimator.popup;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valrivo.pivotanimator.Main;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.billing.util.BillingService;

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
		// Anchored to the activity content view, so show() needs the activity window to be
		// attached.
		showAtLocation(activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);	
														
		//####################################################		
		//
		// PRODUCTO ADMOB
		//
		//####################################################			
		Button btn_admob = (Button)getContentView().findViewById(R.id.btn_admob);	
		
		// An already bought product only disables its button; no listener is attached, so a
		// purchase cannot be started twice from here.
		if (activity.configuracion.getAdmobBuy()==true)
			btn_admob.setEnabled(false);
		else
		{
			btn_admob.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{			
					// configuracion is marked as bought only inside the billing callback, so a
					// failed or cancelled purchase leaves the button usable next time.
					activity.billingService.buyAdmob(new BillingService.IeventBilling()	
					{
						@Override
						public void event() 
						{							
							activity.admod.removeAdmob();
							activity.configuracion.setAdmobBuy(true);							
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
		
		if (activity.configuracion.getVideoBuy()==true)
			btn_video.setEnabled(false);
		else
		{
			btn_video.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{							
					activity.billingService.buyVideo(new BillingService.IeventBilling()	
					{
						@Override
						public void event() 
						{								
							activity.configuracion.setVideoBuy(true);							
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
				// Built with the application context, not the activity; the activity is passed to
				// show separately.
				PopupDescargarPivots p = new PopupDescargarPivots(activity.getApplicationContext(),1);
				p.show(activity.findViewById(android.R.id.content),activity);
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
				PopupTienda.this.dismiss();
			}
		});
				
	}	
}
