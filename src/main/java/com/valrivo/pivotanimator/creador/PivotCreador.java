/*
 * Extends the figure model with editing handles: the setters keep each vector's paints and stored
 * values in step, seleccionarPunto and puntoPrincipalReset move the marker points onto vector
 * ends, and draw paints the figure first and the handles over it.
 */
package com.valrivo.pivotanimator.creador;

import android.graphics.Canvas;

import com.valrivo.pivotanimator.general.PivotPoints;
import com.valrivo.pivotanimator.pivot.Pivot;
import com.valrivo.pivotanimator.pivot.PivotShape;
import com.valrivo.pivotanimator.pivot.PivotVector;

public class PivotCreador extends Pivot {

    public PivotPoints points;

    public PivotCreador(float radio) {
        super();

        points= new PivotPoints(radio);
    }


    public void setGrosor(PivotVector v, float grosor) {
        v.paint.setStrokeWidth(grosor);
        v.setGrosor(grosor);
        // The border paint is derived from the width, so it follows it.
        setBorderGrosor(v, v.getBordeGrosorOriginal());
    }

    public void setBorderGrosor(PivotVector v, float border_grosor) {
        // The border stroke is the vector width plus the border width, e.g. 6 + 2 gives 8, so the
        // border shows 1 px beyond each side of the line.
        v.borde_paint.setStrokeWidth(v.getGrosor()+border_grosor);
        v.setBorderGrosor(border_grosor);


        // Circles use half of size plus border as the radius, e.g. size 40 and border 4 give 22.
        if (v.getTipo() == PivotShape.TIPO_CIRCULO) { v.borde_radio=(v.getTamano()+v.getBordeGrosor())/2; }
    }

    public void setColor(PivotVector v, int color, int borde_color) {
        v.paint.setColor(color);
        v.color = color;
        v.borde_color=borde_color;
        v.borde_paint.setColor(v.borde_color);
    }


    /**
     * extremo 2 selects end x2,y2 with x1,y1 as base; any other value selects end 1 with end 2 as
     * base.
     */
    public void seleccionarPunto(PivotVector v, int extremo) {
        if(extremo==2) {
            points.punto_seleccionado.reset(v.x2,v.y2, v.id,2);
            points.punto_base.reset(v.x1,v.y1, v.id,1);
        } else {
            points.punto_seleccionado.reset(v.x1,v.y1, v.id,1);
            points.punto_base.reset(v.x2,v.y2, v.id,2);
        }

    }

    public void puntoPrincipalReset(PivotVector v) {
        points.punto_principal.reset(v.x1,v.y1,v.id,1);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        points.draw(canvas,vectores);
    }


}
