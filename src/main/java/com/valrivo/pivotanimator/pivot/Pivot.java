/*
 * A figure made of vectors is kept in two lists: vectores in id order, and vectores_draw with the
 * same objects, which orderZIndex re-sorts to set painting order. agregarVector inserts into both
 * lists at one position and prepares the vector's paints. resize scales every vector and then
 * recomputes each one through actualizar. draw paints from vectores_draw in two passes, with
 * borders that belong behind the body drawn first and then the bodies. The extent getters scan the
 * vector endpoints.
 */
package com.valrivo.pivotanimator.pivot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Pivot {
    public float x = 0;
    public float y = 0;
    public List<PivotVector> vectores = new ArrayList<>();
    public List<PivotVector> vectores_draw = new ArrayList<>();
    public int id;
    public boolean bordes=true;
    public String name;
    /**
     * Size in percent of the figure as loaded, and the size Utilidades.resizePivot last scaled it
     * to.
     */
    public float zoom = 100;
    public float zoom_aplicado = 100;

    public Pivot() {}

    /**
     * Inserts at idx in both lists and sets the vector's id to idx. With expandir, every existing
     * id, vector_dependencia and vector_reflejo at or above idx goes up by one first, so links
     * still reach the same vectors: inserting at 2 turns a link to 3 into a link to 4. Without
     * expandir nothing is renumbered, so ids keep matching positions only when idx equals the
     * size. An idx past the size makes List.add throw.
     */
    public void agregarVector(PivotVector vector, int idx, boolean expandir) {
        if (expandir) {
            for (PivotVector p : vectores) {
                if (p.id >= idx) {
                    p.id++;
                }
                if (p.vector_dependencia >= idx) {
                    p.vector_dependencia++;
                }
                if (p.vector_reflejo >= idx) {
                    p.vector_reflejo++;
                }
            }
        }
        vector.id = idx;
        vectores.add(idx, vector);
        vectores_draw.add(idx, vector);
        vector.paint.setStyle(Paint.Style.FILL);
        vector.paint.setAntiAlias(true);
        vector.paint.setColor(vector.color);

        vector.borde_paint.setStyle(Paint.Style.FILL);
        vector.borde_paint.setAntiAlias(true);
        vector.borde_paint.setColor(vector.borde_color);
        if (vector.getBordeGrosor() == -1) vector.setBorderGrosor(5);

        vector.actualizar();
    }

    public void agregarVector(PivotVector vector) {
        // Appends at the end, where no renumbering is needed because no existing id can be at or
        // above the size.
        agregarVector(vector, vectores.size(), false);
    }

    public void actualizarVectores() {
        for (int i = 0; i < vectores.size(); i++) {
            PivotVector v = vectores.get(i);
            v.actualizar();
        }
    }

    /**
     * Sorts only the draw list, by ascending z_index, so lower values are painted first and end up
     * underneath. The sort is stable, so vectors with equal z_index keep their insertion order.
     */
    public void orderZIndex() {
        Collections.sort(vectores_draw, new Comparator<PivotVector>() {
            public int compare(PivotVector v1, PivotVector v2) {
                return (Integer.valueOf(v1.z_index).compareTo( v2.z_index));
            }
        });
    }

    /**
     * porcentaje is a change, not a target: the scale is 1 + porcentaje/100, so 50 gives 1.5, and
     * 0 returns early. A circle of size 40 with border 4 becomes size 60 with border 6, radio 30
     * and borde_radio (60 + 6) / 2 = 33. The border scales from its original width, while the
     * thickness scales from its current value.
     */
    public void resize(float porcentaje) {
        if (porcentaje == 0) return;
        for (int i = 0; i < vectores.size(); i++) {
            PivotVector v = vectores.get(i);
            float tam = v.getTamano();
            float escala=(porcentaje/100f)+1f;
            float grosor = v.getGrosor() * escala;
            float borde = v.getBordeGrosorOriginal() * escala;
            v.setTamano(tam * escala);
            v.setGrosor(grosor);
            v.setBorderGrosor(borde);
            if (v.getTipo() == PivotShape.TIPO_CIRCULO) {
                v.radio=v.getTamano()/2;
            }
            if (v.getTipo() == PivotShape.TIPO_CIRCULO) {
                v.borde_radio = (v.getTamano() + borde) / 2;
            }
        }
        actualizarVectores();
    }

    /** The figure's extent over its vectors' ends; the pivot point when it has none. */
    public float getLeft() {
        float v = x;
        for (PivotVector p : vectores) v = Math.min(v, Math.min(p.x1, p.x2));
        return v;
    }

    public float getRight() {
        float v = x;
        for (PivotVector p : vectores) v = Math.max(v, Math.max(p.x1, p.x2));
        return v;
    }

    public float getTop() {
        float v = y;
        for (PivotVector p : vectores) v = Math.min(v, Math.min(p.y1, p.y2));
        return v;
    }

    public float getBottom() {
        float v = y;
        for (PivotVector p : vectores) v = Math.max(v, Math.max(p.y1, p.y2));
        return v;
    }

    /**
     * Pass one draws only the borders of vectors that have bordeDrawFirst set and a positive
     * original width. Pass two draws every visible body together with the remaining borders.
     * Bodies use pathMatrix and borders use bordePathMatrix, both on the same shape path.
     */
    public void draw(Canvas canvas) {
        int idx;
        canvas.save();
        for (idx = 0; idx < vectores_draw.size(); idx++) {
            PivotVector p = vectores_draw.get(idx);
            //Aqui se verifica si borde esta debajo/atras o encima/frente
            if (p.bordeDrawFirst && p.getBordeGrosorOriginal()>0) {
                int clip = canvas.save();
                // Over a translucent body, the body's area is clipped out so the border does not
                // show through it.
                if (p.paint.getAlpha() < 255) {
                    // The body's area is where the body is drawn, under its own matrix.
                    canvas.setMatrix(p.pathMatrix);
                    // clipOutPath needs API 26; older versions get the same clip from clipPath
                    // with Region.Op.DIFFERENCE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        canvas.clipOutPath(p.shape.path);
                    } else {
                        canvas.clipPath(p.shape.path, Region.Op.DIFFERENCE);
                    }
                    canvas.setMatrix(p.bordePathMatrix);
                    canvas.drawPath(p.shape.path, p.borde_paint);
                } else {
                    canvas.setMatrix(p.bordePathMatrix);
                    canvas.drawPath(p.shape.path, p.borde_paint);
                }
                canvas.restoreToCount(clip);
            }
        }

        // Dibujar el vetor en el canvas
        for (idx = 0; idx < vectores_draw.size(); idx++) {
            PivotVector p = vectores_draw.get(idx);
            if (p.getTipo() == PivotShape.TIPO_INVICIBLE || p.shape == null || p.shape.path == null) continue;//vector invicible
                int clip = canvas.save();

                // Translucent body: the body is drawn first, then the border only outside it,
                // clipped as in pass one.
                if (p.paint.getAlpha() < 255) {
                    canvas.setMatrix(p.pathMatrix);
                    canvas.drawPath(p.shape.path, p.paint);
                    if (!p.bordeDrawFirst && p.getBordeGrosorOriginal()>0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            canvas.clipOutPath(p.shape.path);
                        } else {
                            canvas.clipPath(p.shape.path, Region.Op.DIFFERENCE);
                        }
                        canvas.setMatrix(p.bordePathMatrix);
                        canvas.drawPath(p.shape.path, p.borde_paint);
                    }
                    canvas.restoreToCount(clip);
                } else {
                    //draw bordes
                    if (!p.bordeDrawFirst && p.getBordeGrosorOriginal()>0) {
                        canvas.setMatrix(p.bordePathMatrix);
                        canvas.drawPath(p.shape.path, p.borde_paint);
                        canvas.restoreToCount(clip);
                    }
                    canvas.setMatrix(p.pathMatrix);
                    canvas.drawPath(p.shape.path, p.paint);
                    canvas.restoreToCount(clip);
                }
        }
       canvas.restore();
    }
    /**
     * Multiplying degrees by MPI gives radians; COSMPI and SINMPI are the cosine and sine of one
     * degree, computed once when the class loads.
     */
    public static float MPI=0.017453292f;//PI/180
    public static float COSMPI=(float)Math.cos(MPI);
    public static float SINMPI=(float)Math.sin(MPI);
}
