/*
 * Drives the Animador editor under Robolectric. touch dispatches one MotionEvent to canvas_view,
 * and drag presses, moves through the midpoint to the end, and lifts. Popups are found under
 * R.id.contenedor. The tests cover placing figures into frames, posing them, undo, the rotate,
 * block, orientation and delete tools, and opening and playing the seeded "A1". They also cover
 * saving, reopening and deleting animations, the options, and the timed rating prompt. Each test
 * first waits for the seeding and turns help off, then builds a fresh activity.
 */
package com.valrivo.pivotanimator.animador;

import static com.valrivo.pivotanimator.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.valrivo.pivotanimator.App;
import com.valrivo.pivotanimator.Funciones;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.pivot.Fotograma;
import com.valrivo.pivotanimator.pivot.MovePivot;
import com.valrivo.pivotanimator.pivot.MoveVector;
import com.valrivo.pivotanimator.pivot.PivotVector;
import com.valrivo.pivotanimator.popup.PopupAbrir;
import com.valrivo.pivotanimator.popup.PopupConfirm;
import com.valrivo.pivotanimator.popup.PopupGuardar;
import com.valrivo.pivotanimator.popup.PopupOpciones;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnimadorTest {
    ActivityController<Animador> controller;
    Animador animador;

    @Before
    public void start() {
        seeded();
        // Help is switched off before setup, so the setting is already in place when the activity
        // starts.
        App.get().configuracion.setMostrarAyuda(false);
        controller = Robolectric.buildActivity(Animador.class).setup();
        animador = controller.get();
    }

    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the meta state is 0; recycling after
        // dispatch hands the event back to the pool.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        animador.canvas_view.dispatchTouchEvent(e);
        e.recycle();
    }

    void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // The move through the midpoint gives the editor one in-between position before the end
        // point.
        touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    <T extends View> T popup(Class<T> type) {
        return find(animador.findViewById(R.id.contenedor), type);
    }

    /** Taps the row of an open PopupAbrir that shows the name, then its accept button. */
    void open(PopupAbrir abrir, String name) {
        row(abrir, name).performClick();
        abrir.findViewById(R.id.btn_aceptar).performClick();
    }

    PivotAnimador addStickman() {
        animador.findViewById(R.id.btn_add_pivot).performClick();
        open(popup(PopupAbrir.class), "Stickman1");
        // The figure just added is the last entry of lista_pivots.
        return animador.lista_pivots.get(animador.lista_pivots.size() - 1);
    }

    @Test
    public void addedFigureGoesIntoTheCurrentAndLaterFramesWithItsBaseRecorded() {
        animador.findViewById(R.id.btn_add_animacion).performClick();
        animador.findViewById(R.id.btn_add_animacion).performClick();
        ((ViewGroup) animador.findViewById(R.id.animaciones)).getChildAt(1).performClick();
        // Two added frames make three, and tapping the second thumbnail selects index 1.
        assertEquals(1, animador.fotograma_seleccionado_id);
        PivotAnimador stickman = addStickman();
        assertEquals(20, stickman.vectores.size());
        // The figure goes into the selected frame and the ones after it, never into an earlier
        // frame.
        assertFalse(animador.lista_fotogramas.get(0).pivots.contains(stickman));
        assertTrue(animador.lista_fotogramas.get(1).pivots.contains(stickman));
        assertTrue(animador.lista_fotogramas.get(2).pivots.contains(stickman));
        // Adding a figure records a move at its starting position in the selected frame.
        MovePivot base = animador.utilidades.getMovePivot(stickman, animador.lista_fotogramas.get(1));
        assertEquals(stickman.x, base.x, 0.01f);
        assertEquals(stickman.y, base.y, 0.01f);
        // A frame without the figure ends the search for its earlier move.
        animador.lista_fotogramas.add(2, new Fotograma());
        // The frames are now 0 without the figure, 1 with its base move, 2 empty and 3 with the
        // figure. Searching back from 4, the empty frame at 2 comes before frame 1, so the result
        // is null.
        assertNull(animador.utilidades.getMovePivotAnterior(stickman, 4, animador.lista_fotogramas));
    }

    @Test
    public void posingRecordsMovesForTheFrameAndUndoRestoresThem() throws Exception {
        PivotAnimador stickman = addStickman();
        animador.findViewById(R.id.btn_add_animacion).performClick();
        assertEquals(1, animador.fotograma_seleccionado_id);
        assertTrue(animador.pivots.contains(stickman));

        PivotVector leg = stickman.vectores.get(6);
        // The leg's outer end is dragged 40 px left of its inner end, which gives an angle of 180
        // degrees.
        drag(leg.x2, leg.y2, leg.x1 - 40, leg.y1);
        assertSame(stickman, animador.pivot_seleccionado);
        assertEquals(180, leg.getAngulo(), 1);
        // Turning is measured the short way round, however many turns the angles hold.
        assertEquals(0, Funciones.signedAngularDistance(720, 0), 0.01f);
        MoveVector turn = animador.utilidades.getMoveVector(leg, animador.fotograma_seleccionado);
        assertEquals(180, turn.angulo, 1);
        assertEquals(-1, turn.move_type);
        // PivotShadow keeps its angles in a private list, read here by reflection; posing must
        // have added to it.
        java.lang.reflect.Field ghosts = com.valrivo.pivotanimator.pivot.PivotShadow.class.getDeclaredField("angulos");
        ghosts.setAccessible(true);
        assertFalse(((java.util.List<?>) ghosts.get(animador.shadow)).isEmpty());

        float x = stickman.x, y = stickman.y;
        // Dragging from the figure's own point moves the whole figure, checked to half a pixel.
        drag(x, y, x + 60, y + 10);
        assertEquals(x + 60, stickman.x, 0.5f);
        MovePivot move = animador.utilidades.getMovePivot(stickman, animador.fotograma_seleccionado);
        assertEquals(x + 60, move.x, 0.5f);
        assertEquals(1, move.move_typex);
        EditText fpsX = animador.findViewById(R.id.so_edit_fps_x);
        fpsX.setText("7");
        // The field is applied on a key-up event, which the test sends after setText.
        fpsX.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7));
        assertEquals(7, move.fps_x, 0);
        // A lone sign, typed on the way to a negative number, is not a number yet.
        fpsX.setText("-");
        fpsX.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MINUS));
        assertEquals(7, move.fps_x, 0);

        // Undo goes back one edit at a time: the first undo restores the position and keeps the
        // leg at 180, and the second removes the recorded turn.
        animador.findViewById(R.id.btn_deshacer).performClick();
        assertEquals(x, animador.pivots.get(0).x, 0.5f);
        assertEquals(180, animador.pivots.get(0).vectores.get(6).getAngulo(), 1);
        animador.findViewById(R.id.btn_deshacer).performClick();
        assertNull(animador.utilidades.getMoveVector(leg, animador.fotograma_seleccionado));

        ((ViewGroup) animador.findViewById(R.id.animaciones)).getChildAt(0).performClick();
        // Frame 0 still shows the leg as it was before the turn, at 240.
        assertEquals(240, leg.getAngulo(), 1);
        ((ViewGroup) animador.findViewById(R.id.animaciones)).getChildAt(1).performClick();
        animador.findViewById(R.id.btn_delete_animacion).performClick();
        assertEquals(1, animador.lista_fotogramas.size());
        animador.findViewById(R.id.btn_delete_animacion).performClick();
        // Deleting the second frame leaves one; deleting again with one frame left keeps it.
        assertEquals(1, animador.lista_fotogramas.size());
    }

    @Test
    public void rotateBlockOrientationAndDeleteActOnTheSelectedFigure() {
        PivotAnimador stickman = addStickman();
        PivotVector root = stickman.vectores.get(0);
        float angle = root.getAngulo();
        animador.findViewById(R.id.btn_girar).performClick();
        assertEquals(Animador.A_MODO_GIRAR, animador.modo_actual);
        PivotVector arm = stickman.vectores.get(3);
        float r = (float) Math.hypot(arm.x2 - stickman.x, arm.y2 - stickman.y);
        float a = (float) Math.atan2(-(arm.y2 - stickman.y), arm.x2 - stickman.x);
        // r and a are the arm end's distance and angle from the figure's point, with y negated
        // because screen y grows downwards. The end is dragged to angle a plus a quarter turn at
        // the same distance, so the root must turn 90 degrees, compared modulo 360 within 3.
        drag(arm.x2, arm.y2, stickman.x + r * (float) Math.cos(a + Math.PI / 2), stickman.y - r * (float) Math.sin(a + Math.PI / 2));
        assertEquals((angle + 90) % 360, root.getAngulo() % 360, 3);
        animador.findViewById(R.id.btn_girar).performClick();
        assertEquals(Animador.A_MODO_NORMAL, animador.modo_actual);

        Button block = animador.findViewById(R.id.btn_bloquear);
        block.performClick();
        assertEquals(Animador.A_MODO_BLOQUEAR, animador.modo_actual);
        PivotVector leg = stickman.vectores.get(9);
        // In block mode a tap on the leg's outer end, a drag to the same point, blocks that end.
        drag(leg.x2, leg.y2, leg.x2, leg.y2);
        assertTrue(leg.bloqueado_ext2);
        block.performClick();
        // A second press stays in block mode but flips the button to unblock, so the next tap
        // clears the block.
        assertEquals(animador.getString(R.string.unblock), block.getText().toString());
        drag(leg.x2, leg.y2, leg.x2, leg.y2);
        assertFalse(leg.bloqueado_ext2);
        block.performClick();
        assertEquals(Animador.A_MODO_NORMAL, animador.modo_actual);

        // A tap on the figure's point selects it for the orientation button.
        touch(MotionEvent.ACTION_DOWN, stickman.x, stickman.y);
        touch(MotionEvent.ACTION_UP, stickman.x, stickman.y);
        float x2 = stickman.vectores.get(3).x2 - stickman.x;
        animador.findViewById(R.id.btn_orientacion).performClick();
        // Orientation mirrors the arm end about the figure's x, and the change is recorded with
        // move_type 2.
        assertEquals(-x2, stickman.vectores.get(3).x2 - stickman.x, 1);
        assertEquals(2, animador.utilidades.getMoveVector(stickman.vectores.get(3), animador.fotograma_seleccionado).move_type);

        animador.findViewById(R.id.btn_delete).performClick();
        assertTrue(animador.pivots.isEmpty());
        assertNull(animador.pivot_seleccionado);
    }

    @Test
    public void openingA1AndPlayingStepsTheFigureAcrossItsFramesAndLoops() throws Exception {
        animador.findViewById(R.id.btn_open).performClick();
        open(popup(PopupAbrir.class), "A1");
        assertEquals("A1", animador.animacion_nombre);
        assertEquals(4, animador.lista_fotogramas.size());
        assertEquals(4, ((ViewGroup) animador.findViewById(R.id.animaciones)).getChildCount());
        PivotAnimador figure = animador.pivots.get(0);
        // "A1" puts the figure at 80 in its first frame and 204 in its fourth.
        assertEquals(80, figure.x, 0.01f);
        ((ViewGroup) animador.findViewById(R.id.animaciones)).getChildAt(3).performClick();
        assertEquals(204, figure.x, 0.01f);
        ((ViewGroup) animador.findViewById(R.id.animaciones)).getChildAt(0).performClick();

        Button play = animador.findViewById(R.id.btn_play);
        play.performClick();
        assertEquals(animador.getString(R.string.stop), play.getText().toString());
        // The figure is first seen between the first two frames' positions, which shows that play
        // steps through in-between values and does not jump from frame to frame.
        idleUntil(() -> figure.x > 81 && figure.x < 118);
        idleUntil(() -> animador.fotograma_seleccionado_id == 3);
        idleUntil(() -> figure.x > 200);
        // Returning below 100 in frame 0 or 1 after reaching frame 3 shows that play loops.
        idleUntil(() -> figure.x < 100 && animador.fotograma_seleccionado_id < 2);
        play.performClick();
        assertEquals(animador.getString(R.string.play), play.getText().toString());
        assertEquals(Animador.A_MODO_NORMAL, animador.modo_actual);
        // Stopping shows the selected frame's pose again, back at 80.
        assertEquals(80, figure.x, 0.01f);

        // Leaving while it plays stops the steps.
        play.performClick();
        idleUntil(() -> figure.x > 81);
        controller.pause().stop().destroy();
        Thread.sleep(50);
        idleUntil(() -> true);
        float x = figure.x;
        Thread.sleep(200);
        idleUntil(() -> true);
        // x is sampled after the activity is destroyed; 200 ms later it has not changed, so no
        // further steps ran.
        assertEquals(x, figure.x, 0);
    }

    @Test
    public void savedAnimationOpensTheSameAndDeletesAfterConfirm() {
        PivotAnimador stickman = addStickman();
        animador.findViewById(R.id.btn_add_animacion).performClick();
        drag(stickman.x, stickman.y, stickman.x + 50, stickman.y);
        PivotVector leg = stickman.vectores.get(6);
        drag(leg.x2, leg.y2, leg.x1 - 40, leg.y1);

        animador.findViewById(R.id.btn_save).performClick();
        PopupGuardar guardar = popup(PopupGuardar.class);
        ((EditText) guardar.findViewById(R.id.edit_text)).setText("Walk");
        guardar.findViewById(R.id.btn_aceptar).performClick();
        assertEquals("Walk", animador.animacion_nombre);
        // Saving names the animation and clears modificado.
        assertFalse(animador.modificado);

        drag(leg.x2, leg.y2, leg.x1, leg.y1 + 40);
        animador.findViewById(R.id.btn_new).performClick();
        // The unsaved leg change makes New ask first; answering no discards it and leaves one
        // empty frame.
        popup(PopupConfirm.class).findViewById(R.id.btn_no).performClick();
        assertEquals(1, animador.lista_fotogramas.size());
        assertTrue(animador.pivots.isEmpty());

        animador.findViewById(R.id.btn_open).performClick();
        open(popup(PopupAbrir.class), "Walk");
        // The reopened "Walk" has both frames, and its second frame holds the moved position and
        // the turned leg.
        assertEquals(2, animador.lista_fotogramas.size());
        PivotAnimador opened = animador.pivots.get(0);
        assertEquals(20, opened.vectores.size());
        ((ViewGroup) animador.findViewById(R.id.animaciones)).getChildAt(1).performClick();
        assertEquals(stickman.x, opened.x, 0.5f);
        assertEquals(180, opened.vectores.get(6).getAngulo(), 1);

        animador.findViewById(R.id.btn_save_as).performClick();
        guardar = popup(PopupGuardar.class);
        ((EditText) guardar.findViewById(R.id.edit_text)).setText("Walk");
        guardar.findViewById(R.id.btn_aceptar).performClick();
        // Saving as an existing name asks to overwrite, and yes closes the save popup.
        popup(PopupConfirm.class).findViewById(R.id.btn_yes).performClick();
        assertNull(guardar.getParent());

        animador.findViewById(R.id.btn_open).performClick();
        PopupAbrir abrir = popup(PopupAbrir.class);
        ViewGroup list = abrir.findViewById(R.id.list);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        abrir.findViewById(R.id.btn_borrar).performClick();
        // This confirm is searched under R.id.contenedor_popup, not R.id.contenedor.
        find(animador.findViewById(R.id.contenedor_popup), PopupConfirm.class).findViewById(R.id.btn_yes).performClick();
        // After the second row is deleted, verificarAnimacion still returns 1 for "Walk".
        assertEquals(1, App.get().dbfunciones.verificarAnimacion("Walk"));
        abrir.findViewById(R.id.btn_popup_closet).performClick();

        drag(opened.x, opened.y, opened.x + 10, opened.y);
        animador.onBackPressed();
        popup(PopupConfirm.class).findViewById(R.id.btn_no).performClick();
        // An unsaved move makes back ask; answering no finishes the activity without saving.
        assertTrue(animador.isFinishing());
    }

    @Test
    public void optionsTogglesHelpAndCreator() throws Exception {
        browserInstalled();
        PivotAnimador stickman = addStickman();
        animador.findViewById(R.id.btn_option).performClick();
        PopupOpciones opciones = popup(PopupOpciones.class);
        ((ToggleButton) opciones.findViewById(R.id.mostral_puntos)).setChecked(false);
        ((ToggleButton) opciones.findViewById(R.id.mostral_bordes)).setChecked(false);
        opciones.findViewById(R.id.btn_aceptar).performClick();
        // Turning the options off and accepting hides points and borders on the figure already
        // placed.
        assertFalse(stickman.points.show);
        assertFalse(stickman.bordes);

        animador.findViewById(R.id.btn_puntos).performClick();
        assertTrue(stickman.points.show);
        // The points button turns them on again and also stores the setting.
        assertTrue(App.get().configuracion.getMostralPuntos());
        boolean grid = App.get().configuracion.getMostralRejillas();
        animador.findViewById(R.id.btn_rej).performClick();
        assertEquals(!grid, App.get().configuracion.getMostralRejillas());
        // The grid button flips both the stored setting and the grid's own flag.
        assertEquals(!grid, animador.rejillas.mostral);

        animador.findViewById(R.id.btn_help).performClick();
        // Only the help URL's prefix is checked, up to the language parameter.
        assertTrue(shadowOf(animador).getNextStartedActivity().getDataString().startsWith("https://www.help-site.example/pivot_animator_help/animator/index.php?lg="));
        animador.findViewById(R.id.btn_creador).performClick();
        assertEquals(com.valrivo.pivotanimator.creador.Creador.class.getName(), shadowOf(animador).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyTenthMinuteAsksForARatingUntilRated() throws Exception {
        browserInstalled();
        // Minute 30: the interstitial (every sixth minute) and the rate prompt (every tenth) are due.
        // A pause and resume adds no time: the next minute is counted a minute later.
        animador.tiempo_transcurrido = 29 * 60000;
        controller.pause().resume();
        Thread.sleep(300);
        // After a pause and resume, 300 ms later the elapsed time is unchanged, so resuming did
        // not count time.
        assertEquals(29 * 60000, animador.tiempo_transcurrido);
        // The wait is up to 70 seconds, longer than the minute until the next count.
        idleUntil(() -> popup(PopupConfirm.class) != null, 70000);
        PopupConfirm rate = popup(PopupConfirm.class);
        rate.findViewById(R.id.btn_yes).performClick();
        // Yes stores the app as rated and opens the market page from app_web_market.
        assertTrue(App.get().configuracion.getRated());
        assertEquals(animador.getString(R.string.app_web_market), shadowOf(animador).getNextStartedActivity().getDataString());
    }
}
