/*
 * Robolectric tests of the figure creator. They draw vectors by dragging on its canvas, pick tools
 * with a main button plus a sub-button, undo steps, mirror vectors, and edit colour, size, angle,
 * border and shape. They also cover the save, save-as, open, delete, new and back flows, the
 * options, and the timed rating prompt. touch builds one- or two-finger MotionEvents, and drag,
 * pinch and mode combine them into gestures and tool choices. Each test starts from a new activity
 * with help switched off, driven through the stored controller.
 */
package com.valrivo.pivotanimator.creador;

import static com.valrivo.pivotanimator.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valrivo.pivotanimator.App;
import com.valrivo.pivotanimator.Configuracion;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.pivot.PivotShape;
import com.valrivo.pivotanimator.pivot.PivotVector;
import com.valrivo.pivotanimator.popup.PopupAbrir;
import com.valrivo.pivotanimator.popup.PopupConfirm;
import com.valrivo.pivotanimator.popup.PopupGuardar;
import com.valrivo.pivotanimator.popup.PopupOpciones;
import com.jaredrummler.android.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreadorTest {
    /**
     * Kept so the rating test can pause and resume the activity.
     */
    ActivityController<Creador> controller;
    Creador creador;

    @Before
    public void start() throws Exception {
        App.get().configuracion.setMostrarAyuda(false);
        controller = Robolectric.buildActivity(Creador.class).setup();
        creador = controller.get();
    }

    /**
     * With two values, sends a one-finger event. Any other length is read as four values and sent
     * as two fingers with ids 0 and 1. The event is recycled after it is dispatched.
     */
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
        // The new vector starts at the down point and ends at the last move; a drag with equal
        // ends acts as a tap on that point.
        touch(creador.canvas_view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(creador.canvas_view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(creador.canvas_view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(creador.canvas_view, MotionEvent.ACTION_UP, x2, y2);
    }

    @Test
    public void draggingDrawsVectorsFromTheSelectedPointInTheChosenShape() {
        // A drag from (100, 200) up to (100, 150) makes the root vector. It is 50 long, points up
        // (angle 90, since screen y grows downward), and sets the figure's x to 100.
        drag(100, 200, 100, 150);
        assertEquals(1, creador.pivot.vectores.size());
        PivotVector root = creador.pivot.vectores.get(0);
        assertEquals(100, creador.pivot.x, 1);
        assertEquals(200, root.y1, 1);
        assertEquals(90, root.getAngulo(), 1);
        assertEquals(50, root.getTamano(), 1);

        // The shape button moves on to the second shape in PivotShape's list, and new vectors take
        // that type.
        creador.findViewById(R.id.btn_shape).performClick();
        assertEquals(PivotShape.getShapes().get(1).type, creador.tipo_vector);
        // Starting on the root's upper end (100, 150) hangs the new vector from vector 0 at its
        // second end (2), and it ends at x 150.
        drag(100, 150, 150, 150);
        PivotVector second = creador.pivot.vectores.get(1);
        assertEquals(creador.tipo_vector, second.getTipo());
        assertEquals(0, second.vector_dependencia);
        assertEquals(2, second.vector_dependencia_extremo);
        assertEquals(150, second.x2, 1);
    }

    /** Three vectors: the root up from (100, 300), one right from its top, one up from that end. */
    void drawFigure() {
        // The base of vector 2 is (150, 250), and its free end is (150, 200).
        drag(100, 300, 100, 250);
        drag(100, 250, 150, 250);
        drag(150, 250, 150, 200);
        assertEquals(3, creador.pivot.vectores.size());
    }

    /** Two fingers on (x, y) and below it, spread from 50 to 100 pixels apart. */
    void pinch(float x, float y) {
        // The second finger goes down 50 pixels below the first and moves to 100 pixels below it,
        // so the spread doubles.
        touch(creador.canvas_view, MotionEvent.ACTION_DOWN, x, y);
        touch(creador.canvas_view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x, y + 50);
        touch(creador.canvas_view, MotionEvent.ACTION_MOVE, x, y, x, y + 100);
        touch(creador.canvas_view, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Clicks a tool button, then the sub-button at index sub in the strip that tool shows.
     */
    void mode(int button, int sub) {
        creador.findViewById(button).performClick();
        ((ViewGroup) creador.findViewById(R.id.sub_botones)).getChildAt(sub).performClick();
    }

    @Test
    public void editingToolsChangeTheFigureAndUndoRestoresEachStep() throws Exception {
        drawFigure();
        // Sub-mode 0 moves the end freely: from the base (150, 250) to (200, 200) gives angle 45,
        // and one undo brings back 90.
        mode(R.id.btn_move, 0);
        drag(150, 200, 200, 200);
        PivotVector last = creador.pivot.vectores.get(2);
        assertEquals(200, last.x2, 1);
        assertEquals(45, last.getAngulo(), 1);
        creador.findViewById(R.id.btn_deshacer).performClick();
        assertEquals(90, creador.pivot.vectores.get(2).getAngulo(), 1);
        // Sub-mode 1 keeps the direction and changes the length: the end at (150, 180) is 70 from
        // the base.
        mode(R.id.btn_move, 1);
        drag(150, 200, 150, 180);
        assertEquals(70, creador.pivot.vectores.get(2).getTamano(), 1);
        // Sub-mode 2 keeps the length and turns toward the finger: (200, 250) lies level with the
        // base, so the angle is 0 and the length stays 70.
        mode(R.id.btn_move, 2);
        drag(150, 180, 200, 250);
        assertEquals(0, creador.pivot.vectores.get(2).getAngulo(), 1);
        assertEquals(70, creador.pivot.vectores.get(2).getTamano(), 1);
        creador.findViewById(R.id.btn_deshacer).performClick();
        creador.findViewById(R.id.btn_deshacer).performClick();

        // Pinching on the vector's end makes its line thicker in sub-mode 0 and its border thicker
        // in sub-mode 1.
        mode(R.id.btn_resize, 0);
        float grosor = creador.pivot.vectores.get(2).getGrosor();
        pinch(150, 200);
        assertTrue(creador.pivot.vectores.get(2).getGrosor() > grosor);
        mode(R.id.btn_resize, 1);
        float borde = creador.pivot.vectores.get(2).getBordeGrosorOriginal();
        pinch(150, 200);
        assertTrue(creador.pivot.vectores.get(2).getBordeGrosorOriginal() > borde);
        // A wider line widens its border's paint too.
        mode(R.id.btn_resize, 0);
        pinch(150, 200);
        PivotVector wide = creador.pivot.vectores.get(2);
        assertEquals(wide.getGrosor() + wide.getBordeGrosorOriginal(), wide.borde_paint.getStrokeWidth(), 0.01f);
        // An undo copy draws apart from the vector.
        Matrix drawn = new Matrix(wide.pathMatrix);
        wide.clone().setAngulo(wide.getAngulo() + 30);
        assertEquals(drawn, wide.pathMatrix);
        // The whole-figure resize tool scales the root above 50, and undo brings back 50.
        creador.findViewById(R.id.btn_resize_pivot).performClick();
        pinch(150, 200);
        assertTrue(creador.pivot.vectores.get(0).getTamano() > 50);
        creador.findViewById(R.id.btn_deshacer).performClick();
        assertEquals(50, creador.pivot.vectores.get(0).getTamano(), 1);

        // Moving the figure shifts it by the drag, wherever the drag starts. A drag of (20, 40)
        // puts x at 100 + 20 = 120 and the root's base y at 300 + 40 = 340.
        creador.findViewById(R.id.btn_mover_pivot).performClick();
        drag(10, 10, 30, 50);
        assertEquals(120, creador.pivot.x, 1);
        assertEquals(340, creador.pivot.vectores.get(0).y1, 1);
        creador.findViewById(R.id.btn_deshacer).performClick();
        assertEquals(100, creador.pivot.vectores.get(0).x1, 1);

        // The orientation button flips the figure horizontally. Vector 1 ran from x 100 to 150, so
        // afterwards x1 − x2 is +50.
        creador.findViewById(R.id.btn_orientacion).performClick();
        assertEquals(50, creador.pivot.vectores.get(1).x1 - creador.pivot.vectores.get(1).x2, 1);

        PivotVector one = creador.pivot.vectores.get(1);
        // In the lock tool, a tap on vector 1's free end locks that end in sub-mode 0 and unlocks
        // it in sub-mode 1.
        mode(R.id.btn_bloquear, 0);
        drag(one.x2, one.y2, one.x2, one.y2);
        assertTrue(one.bloqueado_ext2);
        mode(R.id.btn_bloquear, 1);
        drag(one.x2, one.y2, one.x2, one.y2);
        assertFalse(one.bloqueado_ext2);

        // Deleting vector 1 also removes vector 2, which hangs from it, so only the root is left.
        creador.findViewById(R.id.btn_delete).performClick();
        drag(one.x2, one.y2, one.x2, one.y2);
        assertEquals(1, creador.pivot.vectores.size());
    }

    @Test
    public void mirrorColourAndSubOptionsChangeTheSelectedVector() {
        // Both arms start at the root's top, (100, 250). The right arm is vector 1, and the left
        // arm, drawn last, is vector 2.
        drag(100, 300, 100, 250);
        drag(100, 250, 150, 250);
        drag(100, 250, 50, 200);
        PivotVector right = creador.pivot.vectores.get(1), left = creador.pivot.vectores.get(2);
        // In mirror sub-mode 0, a tap on the right arm's end links the left arm to vector 1 and
        // gives it the same angle. A second tap on the same pair removes the link (-1).
        mode(R.id.btn_reflejar, 0);
        touch(creador.canvas_view, MotionEvent.ACTION_DOWN, 150, 250);
        touch(creador.canvas_view, MotionEvent.ACTION_UP, 150, 250);
        assertEquals(1, left.vector_reflejo);
        assertEquals(right.getAngulo(), left.getAngulo(), 0.1f);
        // The same pair again removes the mirror.
        touch(creador.canvas_view, MotionEvent.ACTION_DOWN, 150, 250);
        touch(creador.canvas_view, MotionEvent.ACTION_UP, 150, 250);
        assertEquals(-1, left.vector_reflejo);

        // The root hangs from nothing: it can't mirror a vector that hangs from it.
        creador.findViewById(R.id.btn_shape).performClick();
        // A tap on the root's end makes vector 0 the selected one.
        touch(creador.canvas_view, MotionEvent.ACTION_DOWN, 100, 250);
        touch(creador.canvas_view, MotionEvent.ACTION_UP, 100, 250);
        assertEquals(0, creador.pivot.points.punto_seleccionado.id_vector);
        // Sub-mode 1 sets tipo_mirror to 2. Because vector 1 hangs from the root, pointing at it
        // shows an error toast and leaves the root unmirrored.
        mode(R.id.btn_reflejar, 1);
        assertEquals(2, creador.tipo_mirror);
        touch(creador.canvas_view, MotionEvent.ACTION_DOWN, 150, 250);
        assertEquals(creador.getString(R.string.tooltip_error_pivot_reflejo), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, creador.pivot.vectores.get(0).vector_reflejo);

        // The first tab of the colour popup sets the fill and the second sets the border.
        // Accepting applies both to the selected root.
        creador.findViewById(R.id.btn_color).performClick();
        ViewGroup popups = creador.findViewById(R.id.contenedor_popup);
        ColorPickerView fill = find(popups.findViewById(R.id.tab1), ColorPickerView.class);
        ColorPickerView border = find(popups.findViewById(R.id.tab2), ColorPickerView.class);
        fill.setColor(0xFFFF0000, true);
        border.setColor(0xFF00FF00, true);
        popups.findViewById(R.id.btn_aceptar).performClick();
        assertEquals(0xFFFF0000, creador.pivot.vectores.get(0).color);
        assertEquals(0xFF00FF00, creador.pivot.vectores.get(0).borde_paint.getColor());

        // The size field is applied on a key-up event, and the newest undo entry still holds the
        // old size, 50.
        EditText size = creador.findViewById(R.id.so_edit_tamano);
        size.setText("80");
        size.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
        assertEquals(80, creador.pivot.vectores.get(0).getTamano(), 0.01f);
        // Undo keeps the size from before the edit.
        assertEquals(50, creador.lista_clones.get(creador.lista_clones.size() - 1).get(0).getTamano(), 0.01f);
        EditText angle = creador.findViewById(R.id.so_edit_angulo);
        angle.setText("45");
        angle.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
        assertEquals(45, creador.pivot.vectores.get(0).getAngulo(), 0.01f);
        CheckBox end1 = creador.findViewById(R.id.so_edit_borderE1);
        end1.setChecked(!end1.isChecked());
        assertEquals(end1.isChecked(), creador.pivot.vectores.get(0).isBordeE1);
        // A spinner selection is applied later, so the test waits for the shape type to change
        // instead of checking at once.
        Spinner shapes = creador.findViewById(R.id.so_edit_shape_type);
        shapes.setSelection(1);
        idleUntil(() -> creador.pivot.vectores.get(0).getTipo() == PivotShape.getShapes().get(1).type);
    }

    <T extends View> T popup(Class<T> type) {
        // Searches only the creator's popup container for the first view of the given type.
        return find(creador.findViewById(R.id.contenedor_popup), type);
    }

    @Test
    public void saveSaveAsOpenDeleteAndNewAskAboutUnsavedChanges() {
        // Accepting with an empty name keeps the save popup open. verificarPivot("Fig") gives 1
        // here, and the same value after the delete further down.
        seeded();
        drawFigure();
        creador.findViewById(R.id.btn_save).performClick();
        PopupGuardar guardar = popup(PopupGuardar.class);
        guardar.findViewById(R.id.btn_aceptar).performClick();
        assertNotNull(guardar.getParent());
        assertEquals(1, App.get().dbfunciones.verificarPivot("Fig"));
        ((EditText) guardar.findViewById(R.id.edit_text)).setText("Fig");
        // After saving under "Fig", the creator takes that name and counts as unmodified.
        guardar.findViewById(R.id.btn_aceptar).performClick();
        assertNull(guardar.getParent());
        assertEquals("Fig", creador.pivot_nombre);
        assertFalse(creador.modificado);

        // Each drag from here on is a new change. Save-as onto the existing "Fig" row asks before
        // overwriting, and Yes closes the popup.
        drag(150, 200, 200, 200);
        creador.findViewById(R.id.btn_save_as).performClick();
        guardar = popup(PopupGuardar.class);
        row(guardar, "Fig").performClick();
        guardar.findViewById(R.id.btn_aceptar).performClick();
        PopupConfirm overwrite = popup(PopupConfirm.class);
        assertEquals(creador.getString(R.string.save_pivot_guardar_como), ((TextView) overwrite.findViewById(R.id.texto)).getText().toString());
        overwrite.findViewById(R.id.btn_yes).performClick();
        assertNull(guardar.getParent());

        drag(200, 200, 250, 200);
        // New asks about the unsaved change, and No drops it and leaves an empty figure.
        creador.findViewById(R.id.btn_new).performClick();
        popup(PopupConfirm.class).findViewById(R.id.btn_no).performClick();
        assertTrue(creador.pivot.vectores.isEmpty());

        creador.findViewById(R.id.btn_open).performClick();
        PopupAbrir abrir = popup(PopupAbrir.class);
        // The reopened "Fig" has the four vectors from the save-as. The fourth runs from (150,
        // 200) to (200, 200), so its angle is 0, and it hangs from vector 2. The later unsaved
        // drag is absent.
        row(abrir, "Fig").performClick();
        abrir.findViewById(R.id.btn_aceptar).performClick();
        assertEquals(4, creador.pivot.vectores.size());
        assertEquals(200, creador.pivot.vectores.get(3).x2, 1);
        assertEquals(0, creador.pivot.vectores.get(3).getAngulo(), 1);
        assertEquals(2, creador.pivot.vectores.get(3).vector_dependencia);
        assertEquals("Fig", creador.pivot_nombre);

        creador.findViewById(R.id.btn_open).performClick();
        abrir = popup(PopupAbrir.class);
        row(abrir, "Fig").performClick();
        // Deleting "Fig" after confirming leaves one row in the open list.
        abrir.findViewById(R.id.btn_borrar).performClick();
        popup(PopupConfirm.class).findViewById(R.id.btn_yes).performClick();
        assertEquals(1, App.get().dbfunciones.verificarPivot("Fig"));
        assertEquals(1, ((ViewGroup) abrir.findViewById(R.id.list)).getChildCount());
        abrir.findViewById(R.id.btn_popup_closet).performClick();

        // Back with an unsaved change asks first, and No finishes the activity.
        drag(100, 250, 60, 250);
        creador.onBackPressed();
        popup(PopupConfirm.class).findViewById(R.id.btn_no).performClick();
        assertTrue(creador.isFinishing());
    }

    @Test
    public void optionsTogglesAndHelp() throws Exception {
        browserInstalled();
        creador.findViewById(R.id.btn_option).performClick();
        PopupOpciones opciones = popup(PopupOpciones.class);
        ((ToggleButton) opciones.findViewById(R.id.mostral_rejillas)).setChecked(false);
        ((EditText) opciones.findViewById(R.id.tamano_rejillas)).setText("5");
        ((ToggleButton) opciones.findViewById(R.id.mostral_bordes)).setChecked(false);
        ((ToggleButton) opciones.findViewById(R.id.mostral_puntos)).setChecked(false);
        // The typed grid size of 5 is stored as 10. Turning grids, borders and points off reaches
        // both the stored settings and the creator's views.
        opciones.findViewById(R.id.btn_aceptar).performClick();
        Configuracion config = App.get().configuracion;
        assertFalse(config.getMostralRejillas());
        assertEquals(10, config.getRejillasTamano(), 0);
        assertFalse(config.getMostralBorde());
        assertFalse(creador.rejillas.mostral);
        assertFalse(creador.pivot.bordes);
        assertFalse(creador.pivot.points.show);

        // The toolbar buttons turn points and grids back on, and the grid comes back at the stored
        // spacing of 10.
        creador.findViewById(R.id.btn_puntos).performClick();
        assertTrue(config.getMostralPuntos());
        assertTrue(creador.pivot.points.show);
        creador.findViewById(R.id.btn_rej).performClick();
        assertTrue(config.getMostralRejillas());
        assertTrue(creador.rejillas.mostral);
        assertEquals(10, creador.rejillas.espacio_g, 0);

        // Help starts an activity whose data is the creator help page with a language parameter.
        creador.findViewById(R.id.btn_help).performClick();
        assertTrue(shadowOf(creador).getNextStartedActivity().getDataString().startsWith("https://help.example/pivot_animator_help/creator/index.php?lg="));
    }

    @Test
    public void everyTenthMinuteAsksForARatingUntilRated() throws Exception {
        browserInstalled();
        // Minute 30: the interstitial (every sixth minute) and the rate prompt (every tenth) are due.
        // A pause and resume adds no time: the next minute is counted a minute later.
        creador.tiempo_transcurrido = 29 * 60000;
        // Starts at 29 minutes, so the next counted minute is 30. The sleep checks that a pause
        // and resume left the elapsed time unchanged.
        controller.pause().resume();
        Thread.sleep(300);
        assertEquals(29 * 60000, creador.tiempo_transcurrido);
        // Waits up to 70000 ms for the confirm popup to appear.
        idleUntil(() -> popup(PopupConfirm.class) != null, 70000);
        PopupConfirm rate = popup(PopupConfirm.class);
        assertEquals(creador.getString(R.string.popup_rate), ((TextView) rate.findViewById(R.id.texto)).getText().toString());
        // Yes records that the user has rated and opens the store page from app_web_market.
        rate.findViewById(R.id.btn_yes).performClick();
        assertTrue(App.get().configuracion.getRated());
        assertEquals(creador.getString(R.string.app_web_market), shadowOf(creador).getNextStartedActivity().getDataString());
    }
}
