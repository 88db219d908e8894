/*
 * Edits a figure's vectors: three Punto markers show the selected end (green), the other end
 * (gray) and the main point (blue). Setters change a vector's width, border width or colours while
 * keeping its paints and derived radii in step with the stored values.
 */
package com.valrivo.pivotanimator.pivot;

import android.graphics.Color;

import com.valrivo.pivotanimator.objetos.Punto;

public class PivotCreador extends Pivot {

	public Punto punto_seleccionado;
	public Punto punto_base;
	public Punto punto_principal;
	public float tamano_ciento = 100;

	public PivotCreador(float lienzo_tamano_ciento) {
		punto_seleccionado = new Punto(Color.GREEN, lienzo_tamano_ciento);
		punto_base = new Punto(Color.GRAY, lienzo_tamano_ciento);
		punto_principal = new Punto(Color.BLUE, lienzo_tamano_ciento);
		
		setPuntos(lienzo_tamano_ciento);
	}
	
	
	public void setGrosor(PivotVector vector, float grosor) {
		vector.paint.setStrokeWidth(grosor);
		
		vector.grosor = grosor;
		vector.grosor_original = grosor;
		
		// The border paint is the line width plus the border width, so width 6 with border 2 gives
		// 8.
		vector.borde_paint.setStrokeWidth(vector.grosor+vector.borde_grosor);
		
		vector.borde_paint.setStrokeWidth(vector.grosor + vector.borde_grosor);
		// Types 0 and 4 get a border radius from tamano: size 20 with border 2 gives 11. Types 1
		// and 3 get end-cap radii: width 6 gives 3, and border 2 adds 1 for 4.
		if (vector.tipo == 0 || vector.tipo == 4) {
			vector.borde_radio = (vector.tamano+vector.borde_grosor)/2;
		}
		if (vector.tipo == 3 || vector.tipo == 1) {
			vector.extremo_radio = vector.grosor / 2;
			vector.extremo_borde_radio = vector.extremo_radio+(vector.borde_grosor/2);
		}
		resetZoom();
	}
	
	
	public void setBorderGrosor(PivotVector vector, float grosor) {
		// Uses the new border with the current width, since the field is only assigned below.
		vector.borde_paint.setStrokeWidth(vector.grosor+grosor);
		
		vector.borde_grosor = grosor;
		vector.borde_grosor_original = grosor;
		
		if (vector.tipo == 0 || vector.tipo == 4) {
			vector.borde_radio = (vector.tamano+vector.borde_grosor)/2;
		}
		if (vector.tipo == 3 || vector.tipo == 1) {
			vector.extremo_radio = vector.grosor / 2;
			vector.extremo_borde_radio = vector.extremo_radio+(vector.borde_grosor/2);
		}
		resetZoom();
	}

	
	/**
	 * Paints and fields are set together so drawing and stored values agree.
	 */
	public void setColor(PivotVector vector, int color, int colorBorder) {
		vector.paint.setColor(color);
		vector.color = color;
		vector.borde_color = colorBorder;
		vector.borde_paint.setColor(vector.borde_color);
	}


	public void seleccionarPunto(PivotVector vector, int extremo) {
		if (extremo == 2) {
			punto_seleccionado.reset(vector.x2, vector.y2, vector.id, 2);
			punto_base.reset(vector.x1, vector.y1, vector.id, 1);
		} else {
			punto_seleccionado.reset(vector.x1, vector.y1, vector.id, 1);
			punto_base.reset(vector.x2, vector.y2, vector.id, 2);
		}
	}


	public void puntoPrincipalReset(PivotVector vector) {
		punto_principal.reset(vector.x1, vector.y1, vector.id, 1);
	}
}
