package com.valrivo.pivotanimator;

import android.content.Context;
import android.util.DisplayMetrics;

public class Funciones {

	float density = 1;
	public DisplayMetrics pantalla;

	public Funciones(Context context) {
        
        pantalla = context.getResources().getDisplayMetrics();
        density = pantalla.density;
        
	}
	
	public DisplayMetrics pantalla(){
        return pantalla;   
    }
	
	public float dpToPx(float dp){return dp*density;}
	
	public float pxToDp(float px){  return px/density;}
    
    /**
     * The size is a percentage of screen height; for example, 10 on a 1920 px tall screen gives
     * 192 px.
     */
    public float sizeBaseH(float size){  return size*(pantalla.heightPixels/100f);}
    
    public float sizeBaseW(float size){  return size*(pantalla.widthPixels/100f);}

    public static DisplayMetrics staticPantalla;
	static float staticDensity = 1;
	/**
	 * Must be called after App.onCreate; until then staticDensity is 1 and staticPantalla is null,
	 * so staticSizeBase* throws.
	 */
	public static void Init(){
		staticPantalla = App.getContext().getResources().getDisplayMetrics();
		staticDensity = staticPantalla.density;
	}

	public static float staticDpToPx(float dp){return dp*staticDensity;}
	
	public static float staticPxToDp(float px){  return px/staticDensity;}

	public static float staticSizeBaseW(float size){  return size*(staticPantalla.widthPixels/100f);}
	    
    public static float staticSizeBaseH(float size){  return size*(staticPantalla.heightPixels/100f);}
    
    public static boolean isInteger(String s) {
        try { 
            Integer.parseInt(s); 
        } catch(NumberFormatException e) { 
            return false; 
        }
        // only got here if we didn't return false
        return true;
    }
    
    
    // Dados dos angulos en grados, positivo o negativo obtenemos el angulo mas corto en grados.
    public static float signedAngularDistance(float a2, float a1){
      
        // The result of the modulus operation has the sign of the dividend, so 360 is added again
        // to keep it in 0 to 360 before shifting to -180 to 180.
        return ((a1-a2+540)%360+360)%360-180;
    }

}
