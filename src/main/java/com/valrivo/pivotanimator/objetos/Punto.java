/*
 * Draws a filled circle marker tagged with a vector id and which end of it the marker shows; x at
 * -1000 keeps it off screen until reset.
 */
package com.valrivo.pivotanimator.objetos;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Punto {

	private Paint paint;
	private float radio = 3;
	public float x = -1000;
	public float y = 0;
	public int id_vector = 0;
	public int extremo = 0;

	public Punto(int color, float lienzo_tamano_ciento) {
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(color);
		// The radius comes from the constructor argument, replacing the default of 3.
		radio = lienzo_tamano_ciento;
	}

	public void reset(float x, float y, int id_vector, int extremo) {
		this.x = x;
		this.y = y;
		this.id_vector = id_vector;
		this.extremo = extremo;
	}

	public void dehabilitar() {
		this.x = -1000;
		this.id_vector = -1;
	}

	public void draw(Canvas canvas) {
		canvas.drawCircle(x, y, radio, paint);
	}
}
