/*
 * Builds and draws a numbered grid over an area x wide and y high. reset fills the list with
 * horizontal lines, then vertical lines, at each multiple of the spacing strictly inside the area.
 * draw tells the two kinds apart by a zero x, then adds the right and bottom edges.
 */
package com.valrivo.pivotanimator.general;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class Rejillas {

    public boolean mostral=false;
    public float espacio_g=0;

    private List<ListaRejillas> lista = new ArrayList<ListaRejillas>();
    private Paint paint;
    private float x, y;

    public Rejillas(float x, float y, float espacio) {
        this.x = x;
        this.y = y;


        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#AAAAAA"));
        paint.setTextSize(12);


        reset(espacio);
    }


    public void reset(float espacio) {
        espacio_g = espacio;
        lista.clear();

        float tam_rejilla=1;
        int i=1;

        // E.g. a 1080×1920 area with spacing 100 gives horizontal lines from 100 to 1900 (19) and
        // vertical lines from 100 to 1000 (10).
        while(i<x) {
            tam_rejilla=espacio*i;
            if(tam_rejilla<y) {

                ListaRejillas item=new ListaRejillas();
                item.y=tam_rejilla;
                item.num=i+"";
                lista.add(item);
                i++;
            } else {break;}
        }



        i=1;
        while(i<y) {
            tam_rejilla=espacio*i;
            if(tam_rejilla<x) {
                ListaRejillas item=new ListaRejillas();
                item.x=tam_rejilla;
                item.num=i+"";
                lista.add(item);
                i++;
            } else {break;}
        }

    }

    public void reset(float espacio, float x, float y) {
        this.x = x;
        this.y = y;
        reset(espacio);
    }

    public void draw(Canvas canvas) {

        for (int i = 0; i < lista.size(); i++) {
            ListaRejillas item = lista.get(i);
            if (item == null) {
                break;
            }


            if (item.x == 0) {
                canvas.drawLine(0, item.y, x, item.y, paint);
                // Labels sit inside the cell past their line: horizontal ones at the left edge,
                // vertical ones in the top row.
                canvas.drawText(item.num, 1, item.y + espacio_g - 1, paint);
            } else {
                canvas.drawLine(item.x, 0, item.x, y, paint);
                canvas.drawText(item.num, item.x + 1, espacio_g - 1, paint);
            }
        }

        // Closes the grid along its bottom and right edges.
        canvas.drawLine(0, y, x, y, paint);
        canvas.drawLine(x, 0, x, y, paint);
    }
}
