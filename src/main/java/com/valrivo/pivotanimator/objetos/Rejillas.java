/*
 * Builds and draws a numbered grid with lines spaced espacio_g apart inside an area lx by ly, plus
 * its bottom and right edges. reset rebuilds the list of lines, and draw tells a horizontal line
 * by its x being 0.
 */
package com.valrivo.pivotanimator.objetos;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class Rejillas {
	
	private List<ListaRejillas> lista = new ArrayList<ListaRejillas>();
	
	private Paint paint;
	private float x;
	private float y;
	
	public boolean mostral = false;
	public float espacio_g = 0;
	
	
	public Rejillas(float lx, float ly, float espacio_gn) {
		this.x = lx;
		this.y = ly;
		
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setColor(Color.parseColor("#AAAAAA"));
		this.paint.setTextSize(12);
		
		reset(espacio_gn);
	}
	
	
	public void reset(float espacio_gn) {
		this.espacio_g = espacio_gn;
		
		// Reset
		this.lista.clear();
		
		// Líneas horizontales
		for (int i=1; i<this.x; i++) {
			float px = i*espacio_gn;
			if (px < this.y) {
				ListaRejillas rejilla = new ListaRejillas();
				rejilla.y = px;
				rejilla.num = ""+i;
				this.lista.add(rejilla);
			} else {
				break;
			}
		}
		
		// Líneas verticales
		for (int i=1; i<this.y; i++) {
			float py = i*espacio_gn;
			if (py < this.x) {
				ListaRejillas rejilla = new ListaRejillas();
				rejilla.x = py;
				rejilla.num = ""+i;
				this.lista.add(rejilla);
			} else {
				break;
			}
		}
	}
	
	
	public void reset(float espacio_s, float lx, float ly) {
		this.x = lx;
		this.y = ly;
		this.reset(espacio_s);
	}

	
	public void draw(Canvas canvas) {
		for (int i=0; i<this.lista.size(); i++) {
			ListaRejillas rejilla = this.lista.get(i);
			if (rejilla == null) {
				break;
			}
			
			if (rejilla.x == 0) {
				canvas.drawLine(0, rejilla.y, this.x, rejilla.y, this.paint);
				
				// The label is drawn one spacing below its line, inside the cell under it.
				canvas.drawText(rejilla.num, 1, (rejilla.y+this.espacio_g)-1, this.paint);
			} else {
				canvas.drawLine(rejilla.x, 0, rejilla.x, this.y, this.paint);
				
				// Vertical labels sit in the top row, just right of their line.
				canvas.drawText(rejilla.num, rejilla.x+1, this.espacio_g-1, this.paint);
			}
		}
		
		canvas.drawLine(0, this.y, this.x, this.y, this.paint);
		canvas.drawLine(this.x, 0, this.x, this.y, this.paint);
	}
}
