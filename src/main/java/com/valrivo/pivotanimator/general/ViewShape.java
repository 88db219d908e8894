/*
 * Renders one PivotShape as a small icon scaled to the view's height. A gray silhouette is drawn
 * at full size, then a slightly shrunk black copy on top of it, so a thin gray rim shows around
 * the black. setShape can be called off the UI thread because it redraws through postInvalidate.
 */
package com.valrivo.pivotanimator.general;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valrivo.pivotanimator.Funciones;
import com.valrivo.pivotanimator.pivot.PivotShape;

public class ViewShape extends View {

    PivotShape pivotShape;

    public ViewShape(Context context) {
        super(context);
        init();
    }

    public ViewShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewShape(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false); // Necesario para que onDraw funcione correctamente
    }

    public void setShape(int shape) {
        pivotShape = PivotShape.getShape(shape);
        postInvalidate(); // Llama a invalidate asincrónicamente
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws nothing until setShape has found a shape with a path.
        if(pivotShape==null || pivotShape.path==null) {
            return;
        }

        // Configurar Paint
        Paint rellenoPaint = new Paint();
        rellenoPaint.setStyle(Paint.Style.FILL);
        rellenoPaint.setAntiAlias(true);
        rellenoPaint.setColor(Color.BLACK);

        Paint bordePaint = new Paint();
        bordePaint.setStyle(Paint.Style.FILL);
        bordePaint.setAntiAlias(true);
        bordePaint.setColor(Color.parseColor("#AAAAAA"));

        // Escalar y centrar el path

        float width = getWidth();
        // The path's units are scaled by the shape's sizeW and sizeH times 98% of the view height,
        // centred horizontally; its origin sits 1 dp below the vertical centre, offset by the top
        // padding.
        float height = getHeight()*0.98f;

        float pathWidth= pivotShape.sizeW*height;
        float pathHeight=pivotShape.sizeH*height;

        float xOffset = (width/2.0f)-(pathWidth/2.0f);
        float yOffset = getPaddingTop()+(height/2f) + Funciones.staticDpToPx(1);

        // The fill shrinks by 8% of the path height in each direction and moves 4% right; without
        // bordeE1 it shrinks by 4% and stays put. E.g. height 49 with sizes 1 and 0.5 gives a
        // 49×24.5 outline and a 47.04×22.54 fill.
        float borde=pathHeight*0.04f;
        float borde2=pathHeight*0.08f;

        float pathWidth_r=pathWidth-borde2;
        float pathHeight_r=pathHeight-borde2;
        float xOffset_r=xOffset+borde;

        if(!pivotShape.bordeE1) {
            pathWidth_r=pathWidth-borde;
            pathHeight_r=pathHeight-borde;
            xOffset_r=xOffset;
        }


        // save and restore undo each translate and scale, so the fill starts from the
        // untransformed canvas.
        canvas.save();
        canvas.translate(xOffset, yOffset);
        canvas.scale(pathWidth,pathHeight);
        canvas.drawPath(pivotShape.path, bordePaint);
        canvas.restore();
        canvas.save();
        canvas.translate(xOffset_r, yOffset);
        canvas.scale(pathWidth_r,pathHeight_r);
        canvas.drawPath(pivotShape.path, rellenoPaint);
        canvas.restore();
    }
}
