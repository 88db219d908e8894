package com.valrivo.pivotanimator.creador;

import static com.valrivo.pivotanimator.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valrivo.pivotanimator.App;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.pivot.PivotShape;
import com.valrivo.pivotanimator.pivot.PivotVector;
import com.valrivo.pivotanimator.popup.PopupConfirm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CreadorTest {
    ActivityController<Creador> controller;
    Creador creador;

    @Before
    public void start() throws Exception {
        App.get().configuracion.setMostrarAyuda(false);
        controller = Robolectric.buildActivity(Creador.class).setup();
        creador = controller.get();
    }

    static void touch(View view, int action, float... xy) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e;
        if (xy.length == 2) {
            e = MotionEvent.obtain(t, t, action, xy[0], xy[1], 0);
        } else {
            MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            p[1].id = 1;
            MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            c[0].x = xy[0]; c[0].y = xy[1]; c[1].x = xy[2]; c[1].y = xy[3];
            e = MotionEvent.obtain(t, t, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
        }
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger down at (x1, y1), moves there and to (x2, y2), and up there. */
    void drag(float x1, float y1, float x2, float y2) {
        touch(creador.canvas_view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(creador.canvas_view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(creador.canvas_view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(creador.canvas_view, MotionEvent.ACTION_UP, x2, y2);
    }

    @Test
    public void draggingDrawsVectorsFromTheSelectedPointInTheChosenShape() {
        drag(100, 200, 100, 150);
        assertEquals(1, creador.pivot.vectores.size());
        PivotVector root = creador.pivot.vectores.get(0);
        assertEquals(100, creador.pivot.x, 1);
        assertEquals(200, root.y1, 1);
        assertEquals(90, root.getAngulo(), 1);
        assertEquals(50, root.getTamano(), 1);

        creador.findViewById(R.id.btn_shape).performClick();
        assertEquals(PivotShape.getShapes().get(1).type, creador.tipo_vector);
        drag(100, 150, 150, 150);
        PivotVector second = creador.pivot.vectores.get(1);
        assertEquals(creador.tipo_vector, second.getTipo());
        assertEquals(0, second.vector_dependencia);
        assertEquals(2, second.vector_dependencia_extremo);
        assertEquals(150, second.x2, 1);
    }

    /** Three vectors: the root up from (100, 300), one right from its top, one up from that end. */
    void drawFigure() {
        drag(100, 300, 100, 250);
        drag(100, 250, 150, 250);
        drag(150, 250, 150, 200);
        assertEquals(3, creador.pivot.vectores.size());
    }

    void mode(int button, int sub) {
        creador.findViewById(button).performClick();
        ((ViewGroup) creador.findViewById(R.id.sub_botones)).getChildAt(sub).performClick();
    }

    @Test
    public void editingToolsChangeTheFigureAndUndoRestoresEachStep() {
        drawFigure();
        mode(R.id.btn_move, 0);
        drag(150, 200, 200, 200);
        PivotVector last = creador.pivot.vectores.get(2);
        assertEquals(200, last.x2, 1);
        assertEquals(45, last.getAngulo(), 1);
        creador.findViewById(R.id.btn_deshacer).performClick();
        assertEquals(90, creador.pivot.vectores.get(2).getAngulo(), 1);

        mode(R.id.btn_resize, 0);
        float grosor = creador.pivot.vectores.get(2).getGrosor();
        touch(creador.canvas_view, MotionEvent.ACTION_DOWN, 150, 200);
        touch(creador.canvas_view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 150, 250);
        touch(creador.canvas_view, MotionEvent.ACTION_MOVE, 150, 200, 150, 300);
        touch(creador.canvas_view, MotionEvent.ACTION_UP, 150, 200);
        assertTrue(creador.pivot.vectores.get(2).getGrosor() > grosor);

        creador.findViewById(R.id.btn_mover_pivot).performClick();
        drag(10, 10, 30, 50);
        assertEquals(120, creador.pivot.x, 1);
        assertEquals(340, creador.pivot.vectores.get(0).y1, 1);
        creador.findViewById(R.id.btn_deshacer).performClick();
        assertEquals(100, creador.pivot.vectores.get(0).x1, 1);

        creador.findViewById(R.id.btn_orientacion).performClick();
        assertEquals(50, creador.pivot.vectores.get(1).x1 - creador.pivot.vectores.get(1).x2, 1);

        PivotVector one = creador.pivot.vectores.get(1);
        mode(R.id.btn_bloquear, 0);
        drag(one.x2, one.y2, one.x2, one.y2);
        assertTrue(one.bloqueado_ext2);
        mode(R.id.btn_bloquear, 1);
        drag(one.x2, one.y2, one.x2, one.y2);
        assertFalse(one.bloqueado_ext2);

        creador.findViewById(R.id.btn_delete).performClick();
        drag(one.x2, one.y2, one.x2, one.y2);
        assertEquals(1, creador.pivot.vectores.size());
    }
}
