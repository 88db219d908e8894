/*
 * Full-screen preview popup that draws one Pivot on a white canvas and lets the user pan it with
 * one finger and zoom it with two. The constructor shows the window at once with a spinning
 * progress bar, an empty name label and a close button. setPivot later supplies the pivot, hides
 * the progress bar, sets the name and asks for a redraw. Until then, drawing and touch handling do
 * nothing because pivot is null.
 */
package com.valrivo.pivotanimator.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrivo.pivotanimator.Funciones;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.Utilidades;
import com.valrivo.pivotanimator.pivot.Pivot;

public class PopupVerPivot extends PopupWindow
{
	private Pivot pivot = null;	
	private ProgressBar loading = null;
	private TextView nombre = null;
		
	/**
	 * Set to a fifth of the screen width and height when CanvasView is constructed.
	 */
	private float pivot_width2 = 0.0f;
	private float pivot_height2 = 0.0f;
		
	class CanvasView extends RelativeLayout implements OnTouchListener
	{		
		/**
		 * Holds the finger spacing divided by 12 from the previous pinch event, and briefly the
		 * change since then.
		 */
		float touch_espacio = 0.0f;		
		/**
		 * Running zoom percentage starting at 100. A pinch step is refused if it would take this
		 * value outside the open range 50 to 200.
		 */
		float pivot_ciento = 100.0f;
		float last_touchx = 0;
		float last_touchy = 0;
		
		/**
		 * 0 means panning and 1 means pinching. It is set to 1 when a second finger goes down and
		 * only goes back to 0 on the next first-finger down.
		 */
		int modo = 0;
		
		Utilidades utilidades = new Utilidades();
		Funciones funciones;
		
		@SuppressWarnings("deprecation")
		public CanvasView(Context context)
		{
			super(context);
			
			setOnTouchListener(this);
			
			RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);				
			
			setLayoutParams(params);	
			
			setBackgroundColor(Color.WHITE);
					
			funciones  = new Funciones(context);
			
			pivot_width2 = funciones.pantalla.widthPixels*0.2f;
			pivot_height2 = funciones.pantalla.heightPixels*0.2f;
		}

		//####################################////
		//// SPACIO ENTRE DOS DEDOS				////
		//////////////////////////////////////////			
		private float spacio(MotionEvent event) 
		{			
		   // With fewer than two pointers both differences stay 0, so the method returns 0, which
		   // onTouch treats as no pinch. For example, pointers at (0,0) and (30,40) give 50.
		   float x = 0,y = 0;
		   
		   if (event.getPointerCount() >= 2)
		   {
			   x= event.getX(0) - event.getX(1);
		       y = event.getY(0) - event.getY(1);		       
		   }
		   
		   return (float) Math.sqrt(x * x + y * y);
		}
		
		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);	
			
			if (pivot != null)
				pivot.draw(canvas);
		}

		@Override
		public boolean onTouch(View v, MotionEvent e)
		{
			if (pivot != null)
			{
				// Touch X+Y
				final float touch_posx = e.getX();
				final float touch_posy = e.getY();				
				
				// Masking strips the pointer index, so a second finger matches ACTION_POINTER_DOWN
				// whichever index it has. The plain comparisons below work because ACTION_DOWN and
				// ACTION_MOVE carry no index bits.
				final int actionCode = e.getAction() & MotionEvent.ACTION_MASK;
				
				if (e.getAction() == MotionEvent.ACTION_DOWN)			
					modo = 0;			
				
				if (actionCode == MotionEvent.ACTION_POINTER_DOWN)			
				{			
					touch_espacio = spacio(e) / 12;					 
					modo = 1;					 		
				}			
				if (e.getAction() == MotionEvent.ACTION_MOVE)
				{
					if (modo == 1)
					{					
						if (spacio(e) != 0)
						{
							// If the spacing grows from 120 to 180 pixels, touch_espacio goes from
							// 10 to 15 - 10 = 5, so zoom and pivot_ciento each rise by 5.
							touch_espacio = (spacio(e) / 12)-touch_espacio;						
							
							if (pivot_ciento+touch_espacio > 50 &&
								pivot_ciento+touch_espacio < 200)
							{							
								pivot.zoom = pivot.zoom + touch_espacio;
								
								pivot_ciento += touch_espacio;
								
								utilidades.resizePivot(pivot, pivot.zoom);
								
								postInvalidate();
							}
							
							// The current spacing is stored as the new baseline even when the step
							// was refused, so a rejected change is not carried into the next move.
							touch_espacio = (spacio(e) / 12);						
						}			
					}
					else
					{												
						// X						
						float new_x = (touch_posx - last_touchx);
						
						// A pivot narrower than the screen can move only while it stays fully on
						// screen. A wider one can be dragged while an edge is still beyond the
						// screen border. For example, with a width of 1000, left 10, right 400 and
						// new_x -20, left + new_x is -10, so the move is refused.
						if ((new_x<0 && (pivot.getLeft()+new_x>0 || pivot.getRight() > funciones.pantalla.widthPixels)) || 
							(new_x>0 && (pivot.getLeft()<0 || pivot.getRight()+new_x <funciones.pantalla.widthPixels)))
						{
							pivot.x += new_x;
						}
						

						// Y
						float new_y = (touch_posy - last_touchy);		
											
						if ((new_y<0 && (pivot.getTop()+new_y>0 || pivot.getBottom() > funciones.pantalla.heightPixels)) || 
							(new_y>0 && (pivot.getTop()<0 ||pivot.getBottom()+new_y <funciones.pantalla.heightPixels)))
						{						
							pivot.y += new_y;						
						}
						
						// Called after x and y change so that the drawn vectors match the new
						// position before the redraw.
						pivot.actualizarVectores();
						
						postInvalidate();						
					}
				}
				last_touchx = touch_posx;
				last_touchy = touch_posy;
			}
			// Returning true consumes every event, even with no pivot. This lets the view keep
			// receiving the move and pointer events of the same gesture.
			return true;
		}		
	}
	
	
	@SuppressWarnings("deprecation")
	public PopupVerPivot(Activity actividad)
	{
		super(actividad);		
		
		setContentView(new CanvasView(actividad));
		
		setHeight(LayoutParams.MATCH_PARENT);
		setWidth(LayoutParams.MATCH_PARENT);
		
		setFocusable(true);		
		
		// The window is shown before its child views are added, so the progress bar, label and
		// button appear as each is added.
		showAtLocation(actividad.findViewById(android.R.id.content).getRootView(), Gravity.CENTER, 0, 0);
		
		//####################################################		
		//
		// Progress
		//
		//####################################################				
		loading =new ProgressBar(actividad);
		loading.setIndeterminate(true);
		
		RelativeLayout.LayoutParams pb_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pb_param.addRule(RelativeLayout.CENTER_IN_PARENT);		
		
		loading.setLayoutParams(pb_param);
		
		((RelativeLayout)getContentView()).addView(loading);
		
		
		//####################################################		
		//
		// Nombre
		//
		//####################################################				
		RelativeLayout.LayoutParams nombre_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		nombre_param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		nombre_param.addRule(RelativeLayout.CENTER_HORIZONTAL);		
		
		nombre = new TextView(actividad); 
		// This is the deprecated setTextAppearance(Context, int) form, which the SuppressWarnings
		// on the constructor covers.
		nombre.setTextAppearance(actividad, R.style.text); 
		nombre.setText(""); 		
		nombre.setLayoutParams(nombre_param); 
		
		((RelativeLayout)getContentView()).addView(nombre); 
		
		//####################################################		
		//
		// Boton Cerrar
		//
		//####################################################		
		RelativeLayout.LayoutParams boton_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		boton_param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		boton_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);		
		
		Button btn_cerrar = new Button(actividad);		
		btn_cerrar.setBackgroundResource(android.R.drawable.btn_minus);
		btn_cerrar.setLayoutParams(boton_param);	
		
		((RelativeLayout)getContentView()).addView(btn_cerrar);
		
		btn_cerrar.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View arg0) 
			{				
				PopupVerPivot.this.dismiss();					
			}
		});		
	}	
	
	/**
	 * View changes go through runOnUiThread and the redraw through postInvalidate, so both work
	 * whichever thread calls this. The pivot field itself is assigned on the calling thread.
	 */
	public void setPivot(Activity activity,Pivot pivot,final String pivot_nombre)
	{
		this.pivot = pivot;
		
		activity.runOnUiThread(new Runnable()
		{			
			@Override
			public void run()
			{
				loading.setVisibility(View.INVISIBLE);						
				nombre.setText(pivot_nombre);
			}
		});

		getContentView().postInvalidate();	
	}
	
}
