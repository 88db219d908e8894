/*
 * A button that paints a PivotShape over its normal rendering. The shape comes from the shapeType
 * attribute or from setShape, and its scale from shapeSize. onDraw fills the shape's path twice:
 * first grey at full size, then black, inset by a thin margin, so the grey shows as a rim.
 */
package com.valrivo.pivotanimator.creador;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.valrivo.pivotanimator.Funciones;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.pivot.PivotShape;

public class BtnShape extends AppCompatButton {

    PivotShape ps;
    /**
     * Fraction of the view height used as the shape's base size; the shapeSize attribute replaces
     * the 0.55 default.
     */
    float size = 0.55f;

    public BtnShape(Context context) {
        super(context);
        init();
    }

    public BtnShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initAttrs(context, attrs);
    }

    public BtnShape(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        initAttrs(context, attrs);
    }

    private void init() {
        // Makes the view run onDraw, where the shape is painted.
        setWillNotDraw(false);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BtnShape);

        // -1 stands for a missing attribute, so the shape and size are left as they are.
        int tipo = typedArray.getInt(R.styleable.BtnShape_shapeType, -1);
        float size_attr = typedArray.getFloat(R.styleable.BtnShape_shapeSize, -1);

        if (tipo != -1)
            setShape(tipo);

        if (size_attr != -1)
            size = size_attr;


        typedArray.recycle();
    }

    /**
     * -----------------------------------
     * Set
     * -----------------------------------
     */
    public void setShape(int id) {
        ps = PivotShape.getShape(id);
        postInvalidate();
    }

    /**
     * -----------------------------------
     * DRAW
     * -----------------------------------
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (ps != null && ps.path != null) {
            //Paint
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);

            paint.setColor(Color.BLACK);

            //Paint Border externo
            Paint paint_border = new Paint();
            paint_border.setStyle(Paint.Style.FILL);
            paint_border.setAntiAlias(true);
            paint_border.setColor(Color.parseColor("#AAAAAA"));


            //Size
            float currentWidht = getWidth();
            float currentHeight = getHeight();

            // Width and height both come from the view height, so the shape keeps its proportions
            // whatever the button width; for a 100 px tall button, size 0.55 and sizeW 1, widht is
            // 55.
            float widht = currentHeight * this.size * ps.sizeW;
            float height = currentHeight * this.size * ps.sizeH;
            float left = (currentWidht / 2) - (widht / 2);
            // The shape starts half its base height below the top padding, plus 1 dp; a 100 px
            // button gives 27.5 px plus padding.
            float top = ((currentHeight * this.size) / 2) + getPaddingTop() + Funciones.staticDpToPx(1);
            // The rim is 4% of the shape height.
            float w_border = 0.04f * height;

            float current_w = widht - (2 * w_border);
            float current_h = height - (2 * w_border);
            float current_left = left + w_border;
            float current_top = top + w_border;

            // Without bordeE1 the inner shape keeps the outer top-left corner and shrinks by one
            // rim width, so grey shows only on the right and bottom.
            if (!ps.bordeE1) {
                current_w = widht - w_border;
                current_h = height - w_border;
                current_left = left;
                current_top = top;
            }

            //DRAW
            //Draw border externo
            canvas.save();
            canvas.translate(left, top);
            // Path coordinates are multiplied by the box size, so a path spanning 0..1 fills the
            // box exactly.
            canvas.scale(widht, height);
            canvas.drawPath(ps.path, paint_border);
            // Restoring keeps the grey pass's transform from compounding with the black pass.
            canvas.restore();

            //Draw
            canvas.save();
            canvas.translate(current_left, current_top);
            canvas.scale(current_w, current_h);
            canvas.drawPath(ps.path, paint);
            canvas.restore();
        }
    }
}
