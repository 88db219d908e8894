/*
 * Draws the editing handles over a figure's vectors. For each vector it rings and fills end 2, and
 * for the first vector it also does end 1, coloring a handle red when locked, magenta or cyan when
 * mirrored, and gray otherwise. It then draws the principal, selected and base markers last, so
 * they sit above every handle. The show flag turns the whole overlay off.
 */
package com.valrivo.pivotanimator.general;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.valrivo.pivotanimator.pivot.PivotVector;

import java.util.List;

public class PivotPoints {

    public  Punto punto_seleccionado;
    public  Punto punto_base;
    public  Punto punto_principal;

    public boolean show=true;

    Paint paint_punto;
    Paint paint_punto_bloqueado;
    Paint paint_punto_reflejo1;
    Paint paint_punto_reflejo2;
    Paint paint_borde;


    float punto_radio=10;
    float borde_radio=10;

    /**
     * From radio r, markers use 0.8r, handles r and rings 1.2r; e.g. r 9 gives 7.2, 9 and 10.8, so
     * each ring shows around its fill. The defaults of 10 above are always replaced here.
     */
    public PivotPoints(float radio) {
        punto_seleccionado = new Punto(Color.GREEN,radio*0.8f);
        punto_base = new Punto(Color.GRAY,radio*0.8f);
        punto_principal = new Punto(Color.BLUE,radio*0.8f);


        borde_radio=radio*1.2f;
        paint_borde = new Paint();
        paint_borde.setAntiAlias(true);
        paint_borde.setColor(Color.DKGRAY);


        punto_radio = radio;
        paint_punto = new Paint();
        paint_punto.setAntiAlias(true);
        paint_punto.setColor(Color.GRAY);

        paint_punto_bloqueado = new Paint();
        paint_punto_bloqueado.setAntiAlias(true);
        paint_punto_bloqueado.setColor(Color.RED);

        paint_punto_reflejo1 = new Paint();
        paint_punto_reflejo1.setAntiAlias(true);
        paint_punto_reflejo1.setColor(Color.MAGENTA);

        paint_punto_reflejo2 = new Paint();
        paint_punto_reflejo2.setAntiAlias(true);
        paint_punto_reflejo2.setColor(Color.CYAN);
    }

    /**
     * lista must be non-null; an empty list skips the handles but still draws the three markers.
     */
    public void draw(Canvas canvas, List<PivotVector> lista) {
        if(show==false) {return;}
        if (paint_punto == null) {return;}


        for (int i = 0; i < lista.size(); i++) {
            PivotVector v = lista.get(i);


                    // Each ring is drawn before its fill, so the fill covers its centre and leaves
                    // a dark outline.
                    canvas.drawCircle(v.x2, v.y2, borde_radio, paint_borde);


                //sólo dibuja el xy1 del primer PROPIO vector
                if (i == 0) {

                    canvas.drawCircle(v.x1, v.y1, borde_radio, paint_borde);
                    // A locked end 1 is red, otherwise gray; mirroring is not shown for end 1.
                    if (v.bloqueado_ext1) {
                        canvas.drawCircle(v.x1, v.y1, punto_radio, paint_punto_bloqueado);
                    } else {
                        canvas.drawCircle(v.x1, v.y1, punto_radio, paint_punto);
                    }
                }



                //prioridad bloqueado
                if (v.bloqueado_ext2) {
                    canvas.drawCircle(v.x2, v.y2, punto_radio, paint_punto_bloqueado);

                } else {

                    //si tiene reflejo
                    if (v.vector_reflejo != -1) {
                        // reflejo_tipo 1 paints magenta, and any other value paints cyan.
                        if (v.reflejo_tipo == 1) {
                            canvas.drawCircle(v.x2, v.y2, punto_radio, paint_punto_reflejo1);
                        } else {
                            canvas.drawCircle(v.x2, v.y2, punto_radio, paint_punto_reflejo2);
                        }
                    } else {
                        canvas.drawCircle(v.x2, v.y2, punto_radio, paint_punto);
                    }
                }
            }


            //dibuja borde de los puntos principal, seleccionado y base
            canvas.drawCircle(punto_principal.x, punto_principal.y, borde_radio, paint_borde);
            canvas.drawCircle(punto_seleccionado.x, punto_seleccionado.y, borde_radio, paint_borde);
            canvas.drawCircle(punto_base.x, punto_base.y, borde_radio, paint_borde);

            //dibuja los puntos principal, seleccionado y base
            punto_principal.draw(canvas);
            punto_seleccionado.draw(canvas);
            punto_base.draw(canvas);


    }


}
