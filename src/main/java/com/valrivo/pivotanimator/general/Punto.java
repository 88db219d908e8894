/*
 * A filled marker circle tied to a vector end, with its vector id and end number. It starts at x
 * -1000, and dehabilitar moves it back there with id -1 while leaving y; on an untranslated canvas
 * that is left of the visible area.
 */
package com.valrivo.pivotanimator.general;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Punto {

    private Paint paint;
    private float radio=3;
    public float x = -1000, y = 0;
    public int id_vector=0;
    public int extremo=0;

    public Punto(int color, float radio) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);
        this.radio=radio;
    }

    public void reset(float x_v, float y_v, int id, int extremo) {
        x=x_v;
        y=y_v;
        id_vector=id;
        this.extremo=extremo;
    }

    public void dehabilitar() {
        x = -1000;
        id_vector = -1;
    }

    public void draw(Canvas canvas) {
        canvas.drawCircle(x, y, radio, paint);
    }
}
