/*
 * Builds and paints grey ghost copies of one figure to show its motion from an earlier move to the
 * current frame. refrescar clears the ghost list, then adds one ghost per 20-degree step for each
 * rotated vector and one per 20-unit step of the figure's position change. Each vector's ghost
 * carries its dependents, attached by recursion over vector_dependencia, and ghosts are matched by
 * figure, vector id and step. When active is off, both refrescar and draw do nothing.
 */
package com.valrivo.pivotanimator.pivot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.valrivo.pivotanimator.Utilidades;
import com.valrivo.pivotanimator.animador.PivotAnimador;

import java.util.ArrayList;
import java.util.List;

public class PivotShadow {
    private Paint paint;
    private Paint paint_borde;
    private List<ShadowVectores> angulos = new ArrayList<>();
    private Utilidades utilidades = new Utilidades();
    public boolean active = true;

    /**
     * paint_borde copies every setting of paint, and only its colour differs.
     */
    public PivotShadow() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#555555"));

        paint_borde = new Paint();
        paint_borde.set(paint);
        paint_borde.setColor(Color.parseColor("#DDDDDD"));
    }

    /**
     * Returns with no ghosts when fotograma_actual is 0 or below or when no earlier move exists.
     * When f has no move for this figure, it returns after building the rotation ghosts, so only
     * those remain.
     */
    public void refrescar(PivotAnimador animador, final Fotograma f, int fotograma_actual, List<Fotograma> fotogramas) {
        if (!active) return;
        angulos.clear();
        if (fotograma_actual <= 0) return;
        MovePivot mp = utilidades.getMovePivotAnterior(animador, fotograma_actual, fotogramas);
        if (mp == null) return;

        //Movimiento de vectores
        int cont_ele = 0;
        for (int i = 0; i < f.lista_movimiento_vectores.size(); i++) {
            MoveVector mv = f.lista_movimiento_vectores.get(i);
            if (mv.pivot != animador) continue;
            MoveVector m = utilidades.getMoveVectorAnterior(mv.vector, fotograma_actual, fotogramas);
            int nfotogramas = 0;
            //Angulo
            if (mv.move_type == 1) {
                nfotogramas = (int) (mv.angulo - m.angulo);
                if (nfotogramas < 0) nfotogramas += 360;
            } else if (mv.move_type == -1) {
                nfotogramas = (int) (m.angulo - mv.angulo);
                if (nfotogramas < 0) nfotogramas += 360;
            }

            // nfotogramas / 20 is the last step index: 45 degrees gives 2, so ghosts sit at 0, 20
            // and 40 degrees from the earlier angle.
            setShadowDependenciaAngulo(animador, mv, nfotogramas / 20, m.angulo, 20);
        }

        //Movimiento Transform
        MovePivot f_mp = utilidades.getMovePivot(animador, f);
        if (f_mp == null) return;
        int fx=(int) (Math.abs(f_mp.x - mp.x) / 20);
        int fy=(int) (Math.abs(f_mp.y - mp.y) / 20);
        cont_ele = 0;
        int final_recorrido=fx>fy?fx:fy;
        for (int i = 0; i <= final_recorrido; i++) {
            float cambio_x = 0;
            float cambio_y = 0;
            // Each axis advances 20 per step in its move_type direction, is clamped at the target,
            // and then becomes an offset. From (100, 100) to (150, 110) with both types 1, the
            // step count is 50/20 = 2 and the offsets go (0, 0), (20, 10), (40, 10). Any other
            // type keeps that axis still.
            if (f_mp.move_typex == 1) {
                cambio_x = mp.x + cont_ele * 20;
                if (cambio_x > f_mp.x) cambio_x = f_mp.x;
                cambio_x -= mp.x;
            } else if (f_mp.move_typex == -1) {
                cambio_x = mp.x - cont_ele * 20;
                if (cambio_x < f_mp.x) cambio_x = f_mp.x;
                cambio_x -= mp.x;
            }
            if (f_mp.move_typey == 1) {
                cambio_y = mp.y + cont_ele * 20;
                if (cambio_y > f_mp.y) cambio_y = f_mp.y;
                cambio_y -= mp.y;
            } else if (f_mp.move_typey == -1) {
                cambio_y = mp.y - cont_ele * 20;
                if (cambio_y < f_mp.y) cambio_y = f_mp.y;
                cambio_y -= mp.y;
            }
            // Position ghosts start from vector 0, and its dependents follow through the
            // recursion.
            setShadowDependenciaXY(animador, 0, cont_ele, mp.x, mp.y, cambio_x, cambio_y);
            cont_ele++;//similar fotograma+=20
        }
    }

    public void reset() {
        angulos.clear();
    }

    /**
     * Searches linearly for a ghost with the same figure object, vector id and step, and returns
     * null when none matches.
     */
    private ShadowVectores getAngulo(PivotAnimador pivot, int id, int ele) {
        for (int i = 0; i < angulos.size(); i++) {
            ShadowVectores a = angulos.get(i);
            if (a.pivotAnimador == pivot && a.id == id && a.secuencia == ele) {
                return a;
            }
        }
        return null;
    }

    /**
     * Starts the ghost of vector id at (x, y), adding the offset only for vector 0. A new ghost
     * copies the live vector's size, widths, type and angle; a ghost found by getAngulo keeps its
     * angle. Each vector whose vector_dependencia is id is then placed at this ghost's first end
     * when vector_dependencia_extremo is 1, and at its second end otherwise. Those vectors are
     * looked up by using their id as an index into vectores.
     */
    private void setShadowDependenciaXY(PivotAnimador pivot, int id, int ele, float x, float y, float cambio_x, float cambio_y) {
        PivotVector v = pivot.vectores.get(id);
        ShadowVectores a = getAngulo(pivot, id, ele);
        if (a == null) {
            a = new ShadowVectores(pivot);
            a.setGrosor(v.getGrosor());
            a.setBorderGrosor(v.getBordeGrosorOriginal());
            a.setTamano(v.getTamano());
            a.id = id;
            a.secuencia = ele;
            a.setTipo(v.getTipo());
            a.setAngulo(v.getAngulo());
            a.pivotAnimador = pivot;
        }
        if (id == 0) {
            x += cambio_x;
            y += cambio_y;
        }
        a.actualizar(x, y);
        angulos.add(a);
        for (int i = 1; i < pivot.vectores.size(); i++) {
            PivotVector p = pivot.vectores.get(i);
            if (p.vector_dependencia == id) {
                if (p.vector_dependencia_extremo == 1) {
                    setShadowDependenciaXY(pivot, p.id, ele, a.x1, a.y1, 0, 0);
                } else {
                    setShadowDependenciaXY(pivot, p.id, ele, a.x2, a.y2, 0, 0);
                }
            }
        }
    }

    //la direccion del cambio depende de move_type
    private void setShadowDependenciaAngulo(PivotAnimador pivot, MoveVector mv, int maximo_nivel_ele, float ang, float cambio) {
        // Ghost ele is rotated ele * cambio from ang, adding for move_type 1 and subtracting
        // otherwise, and is anchored at the live vector's first end. A ghost already made for this
        // vector and step is re-angled instead of duplicated.
        for (int ele = 0; ele <= maximo_nivel_ele; ele++) {
            ShadowVectores a = getAngulo(pivot, mv.vector.id, ele);
            if (a == null) {
                a = new ShadowVectores(pivot);
                a.setGrosor(mv.vector.getGrosor());
                a.setTamano(mv.vector.getTamano());
                a.setBorderGrosor(mv.vector.getBordeGrosorOriginal());
                a.id = mv.vector.id;
                a.pivotAnimador = pivot;
                a.secuencia = ele;
                a.setTipo(mv.vector.getTipo());
                angulos.add(a);
            }
            if (mv.move_type == 1) {
                a.setAngulo(ang + ele * cambio);
            } else {
                a.setAngulo(ang - ele * cambio);
            }

            a.actualizar(mv.vector.x1, mv.vector.y1);
            for (int j = 1; j < pivot.vectores.size(); j++) {
                PivotVector p = pivot.vectores.get(j);
                if (p.vector_dependencia == a.id) {
                    if (p.vector_dependencia_extremo == 1) {
                        setShadowDependenciaXY(pivot, p.id, ele, a.x1, a.y1, 0, 0);
                    } else {
                        setShadowDependenciaXY(pivot, p.id, ele, a.x2, a.y2, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Paints each ghost's border light grey and its body dark grey, using the same matrices as
     * Pivot.draw. It then writes the step + 1 at the ghost's second end with the ghost's own
     * paint, after the matrix is restored.
     */
    public void draw(Canvas canvas) {
        if (!active) return;
        for (int i = 0; i < angulos.size(); i++) {
            ShadowVectores p = angulos.get(i);
            if (p.getTipo() == PivotShape.TIPO_INVICIBLE || p.shape == null) continue;
            if (p.getBordeGrosorOriginal() > 0) {
                canvas.save();
                canvas.setMatrix(p.bordePathMatrix);
                canvas.drawPath(p.shape.path, paint_borde);
                canvas.restore();
            }
            canvas.save();
            canvas.setMatrix(p.pathMatrix);
            canvas.drawPath(p.shape.path, paint);
            canvas.restore();
            canvas.drawText((p.secuencia + 1) + "", p.x2, p.y2, p.paint);
        }
    }
}
