/*
 * Animates a view's width or height in fixed pixel steps, resizing its layout params on the UI
 * thread. Callers queue step callbacks with the expand or contract methods, then call
 * iniciarAnimacion to start a timer that runs every queued step each tick. A step removes itself
 * and fires its completion callbacks once it passes its bound. The timer cancels itself on the
 * first tick in which no step ran.
 */
package com.valrivo.pivotanimator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LayoutAnimator {

	public ILayoutAnimator onExpant = null;
	public ILayoutAnimator onContract = null;
	
	private View layout;
	private int layout_height=0;
	private int layout_max_height=0;
	private int layout_width=0;
	private int layout_max_width=0;
	public int estado=1;//-1=Disminuyendo, 1=crecendo.

	private int fotogramas=2;
	private int velocidad=1;
	private Activity activity;
	private boolean finalizar = true;
	private Timer timer = null;
	
	private ArrayList<Ievent> Ievents = new ArrayList<Ievent>();

	public LayoutAnimator(Activity activity, View layout, int fotogramas, int velocidad_ms){
		this.activity = activity;
		this.layout = layout;
		this.fotogramas = fotogramas;
		this.velocidad = velocidad_ms;
		
		// The starting params become both the current size and the expansion limit, so expansion
		// grows back only to the size the view had at construction.
		this.layout_max_width = this.layout.getLayoutParams().width;
		this.layout_max_height = this.layout.getLayoutParams().height;
		this.layout_width = this.layout_max_width;
		this.layout_height = this.layout_max_height;
	}
	
	public void iniciarAnimacion(){
		// Cancels any running timer so two timers never step the same queue; queued steps are
		// kept.
		if (timer!=null) timer.cancel();
		loop();
	}
	
	public void resetAnimacion(){
		if (timer!=null) timer.cancel();
		// Also drops queued steps, so a later iniciarAnimacion starts a timer that just stops
		// itself on its first tick unless new steps are added.
		Ievents.clear();
	}
	
	private void destruir(){
		timer.cancel();
	}
	
	public void resizeLayout(final int p_width, final int p_height){
		activity.runOnUiThread(new Runnable() {
        	@Override
        	public void run() {
        		ViewGroup.LayoutParams params = layout.getLayoutParams();
				params.width = p_width;
				params.height = p_height;
				layout.setLayoutParams(params);
				layout.invalidate();
        	}  
        });
	}
	
	public void reset(final int p_width, final int p_height){
		activity.runOnUiThread(new Runnable() {
        	@Override
        	public void run() {
        		ViewGroup.LayoutParams params = layout.getLayoutParams();
        		// A negative value leaves that dimension unchanged. A non-negative value also
        		// becomes the tracked current size, so the next step starts from it.
        		if (p_width>-1){
        			params.width = p_width;
        			layout_width = p_width;
        		}
				if (p_height>-1){
    				params.height = p_height;
    				layout_height = p_height;
        		}
				layout.setLayoutParams(params);
				layout.invalidate();
        	}   
        });
	}
	
	
	private void loop(){
		
		
		timer = new Timer();
		// The task fires immediately, then every velocidad milliseconds. The steps themselves are
		// posted to the UI thread.
		timer.schedule(new TimerTask() {
			 	@Override  
	            public void run() {
					activity.runOnUiThread(new Runnable() {
						@Override  
			    		public void run() {
							// Each active step clears this flag; if it stays true, nothing ran and
							// the timer is cancelled. A step that finishes still clears it, so the
							// timer stops one tick later.
							finalizar=true;
							for (int e=0; e<Ievents.size(); e++){ Ievents.get(e).event();}
						    if (finalizar) destruir();
			    		}   
			        }); 
			 	}
			 }, 0, velocidad);
		
	}
	
	
	public void expanHeight(final Ievent f_event, boolean reiniciar) {
        
		estado=1;
	    if (reiniciar){
	    	// With reiniciar, the height restarts from zero; without it, growth continues from the
	    	// current tracked height.
	    	layout_height=0;
	    	resizeLayout(layout.getLayoutParams().width,layout_height);
	    }
	    Ievents.add(new Ievent() {
        	public void event(){
        		layout_height+=fotogramas;
        		finalizar=false;
                // Example with a limit of 100 and a step of 30: heights go 30, 60, 90, then 120 is
                // clamped to 100, and the step ends after four ticks.
                if (layout_height>layout_max_height){
                	layout_height=layout_max_height;
                	Ievents.remove(this); 
                	if (f_event!=null) f_event.event();
                	if (onExpant!=null)onExpant.event();
                }
                resizeLayout(layout.getLayoutParams().width,layout_height);
        	}   
        });
    }
	
	public void expanHeight(final Ievent f_event){
		expanHeight(f_event, true);
	}
	
	public void expanWidth(final Ievent f_event) {
        
		estado=1;  
		// Unlike expanHeight, width always restarts from zero.
		layout_width=0;
		resizeLayout(layout_width, layout.getLayoutParams().height);
		Ievents.add(new Ievent() {
        	public void event(){
        		layout_width+=fotogramas;
        		finalizar=false;
                if (layout_width>layout_max_width){
                	layout_width=layout_max_width;
                	Ievents.remove(this); 
                	if (f_event!=null) f_event.event();
                	if (onExpant!=null) onExpant.event();
                }
                resizeLayout(layout_width, layout.getLayoutParams().height);
        	}   
        });
    }
	
	
	public void contractHeight(final Ievent f_event){

		estado=-1;
		Ievents.add(new Ievent() {
        	public void event(){
        		layout_height-=fotogramas;
        		finalizar=false;
                // Example starting from 50 with a step of 20: heights go 30, 10, then -10 is
                // clamped to 0 on the third tick, which fires the callbacks.
                if (layout_height<0){
                	layout_height=0;
                	Ievents.remove(this);
                	if (f_event!=null) f_event.event();
                	if (onContract!=null) onContract.event();
                }
                resizeLayout(layout.getLayoutParams().width,layout_height);
        	}   
        });
    }
	
	public void contractWidth(final Ievent f_event){
		
		estado=-1;  
		Ievents.add(new Ievent() {
        	public void event(){
        		layout_width-=fotogramas;
        		finalizar=false;
                if (layout_width<0){
                	layout_width=0;
                	Ievents.remove(this);
                	if (f_event!=null) f_event.event();
                	if (onContract!=null) onContract.event();
                }
                resizeLayout(layout_width, layout.getLayoutParams().height);
        	}   
        });
    }
	
	public interface Ievent{
		public void event();
	}
	
	public interface ILayoutAnimator{
		public void event();
	}
	
}
