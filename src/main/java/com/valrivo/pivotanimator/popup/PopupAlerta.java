/*
 * Full-screen, focusable popup that shows a message with an OK button. mostralAlert shows it
 * centred over the given view and fills in the text. Pressing OK runs the optional callback and
 * then dismisses the window.
 */
package com.valrivo.pivotanimator.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrivo.pivotanimator.R;

public class PopupAlerta extends PopupWindow
{
	public PopupAlerta(Context context)
	{
		super(context);	
		
		setContentView(LayoutInflater.from(context).inflate(R.layout.popup_alerta, null));
		
		setHeight(LayoutParams.MATCH_PARENT);
		setWidth(LayoutParams.MATCH_PARENT);
		
		setFocusable(true); 

		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dra_popup));
	}	
	
	public void mostralAlert(View vista,String p_texto,final IeventOk event_ok)
	{
		// The content is inflated in the constructor, so the lookups below work after showing. The
		// listener is replaced on each call, so only the latest callback runs.
		showAtLocation(vista, Gravity.CENTER, 0, 0);
		
		TextView texto = getContentView().findViewById(R.id.texto);		
		Button btn_ok = getContentView().findViewById(R.id.btn_ok);	
			
		texto.setText(p_texto);
		
		btn_ok.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{		
				// A null callback is allowed; the popup still closes.
				if (event_ok != null)
					event_ok.event();							
				
				dismiss();					
			}
		});		
	}
	
	public interface IeventOk
	{
		public void event();
	}
	
	
}
