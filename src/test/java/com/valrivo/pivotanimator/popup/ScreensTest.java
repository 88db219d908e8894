/*
 * Robolectric tests of popups shown over Main. They cover store purchases and the figure library
 * link, panning and zooming in the figure viewer within its limits, the alert's OK callback, and
 * the new-animation dialog, which reads its defaults from the settings and stores what is typed
 * back into them. server() runs before Main is built. touch sends events with one finger for each
 * x,y pair.
 */
package com.valrivo.pivotanimator.popup;

import static com.valrivo.pivotanimator.Harness.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.valrivo.library.manager.AdmobManager;
import com.valrivo.pivotanimator.App;
import com.valrivo.pivotanimator.Configuracion;
import com.valrivo.pivotanimator.Main;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.pivot.Pivot;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    Main main;

    @Before
    public void start() throws Exception {
        server();
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void storeBuysOnlyWhenPaidAndOpensTheFigureLibrary() {
        // Without a paid flow, neither purchase button sets its flag.
        PopupTienda tienda = new PopupTienda(main);
        tienda.show();
        assertTrue(tienda.isShowing());
        View store = tienda.getContentView();
        store.findViewById(R.id.btn_admob).performClick();
        store.findViewById(R.id.btn_video).performClick();
        assertFalse(App.get().configuracion.getAdmobBuy());
        assertFalse(App.get().configuracion.getVideoBuy());

        // payNextFlow makes the next purchase succeed. That sets the ad-free flag, turns the
        // banner flag off, and disables the ad-free button.
        BillingClient.payNextFlow();
        store.findViewById(R.id.btn_admob).performClick();
        assertTrue(App.get().configuracion.getAdmobBuy());
        assertFalse(AdmobManager.activeBanner);
        assertFalse(store.findViewById(R.id.btn_admob).isEnabled());
        store.findViewById(R.id.btn_aceptar).performClick();
        assertFalse(tienda.isShowing());

        // A new store popup keeps the bought item disabled and the other enabled, and its figure
        // button opens the download popup in Main's container.
        tienda = new PopupTienda(main);
        tienda.show();
        assertFalse(tienda.getContentView().findViewById(R.id.btn_admob).isEnabled());
        assertTrue(tienda.getContentView().findViewById(R.id.btn_video).isEnabled());
        tienda.getContentView().findViewById(R.id.btn_pivot).performClick();
        assertNotNull(find(main.findViewById(R.id.contenedor), PopupDescargarPivots.class));
    }

    /**
     * Finger i gets id i and the i-th x,y pair; an odd last value is ignored by the integer
     * division.
     */
    static void touch(View view, int action, float... xy) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < p.length; i++) {
            p[i] = new MotionEvent.PointerProperties();
            p[i].id = i;
            c[i] = new MotionEvent.PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        MotionEvent e = MotionEvent.obtain(t, t, action, p.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void figureViewerPansAndZoomsWithinItsLimits() {
        seeded();
        Pivot pivot = App.get().dbfunciones.openPivot("Stickman1", 3, App.get().funciones);
        float size = pivot.vectores.get(0).getTamano();
        PopupVerPivot viewer = new PopupVerPivot(main);
        viewer.setPivot(main, pivot, "Stickman1");
        idleUntil(() -> true);
        View canvas = viewer.getContentView();
        assertTrue(viewer.isShowing());

        // A one-finger drag of 20 pixels to the right moves the figure's x by exactly 20.
        float x = pivot.x;
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 100);
        touch(canvas, MotionEvent.ACTION_MOVE, 120, 100);
        touch(canvas, MotionEvent.ACTION_UP, 120, 100);
        assertEquals(x + 20, pivot.x, 0.01f);

        // The action for a second finger (index 1) going down.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // Spreading two fingers from 120 to 480 and then to 1200 apart stops the root at 1.9 times
        // its starting size. A further spread to 1500 leaves it there.
        touch(canvas, MotionEvent.ACTION_DOWN, 0, 0);
        touch(canvas, second, 0, 0, 0, 120);
        touch(canvas, MotionEvent.ACTION_MOVE, 0, 0, 0, 480);
        touch(canvas, MotionEvent.ACTION_MOVE, 0, 0, 0, 1200);
        assertEquals(1.9f * size, pivot.vectores.get(0).getTamano(), 0.1f);
        touch(canvas, MotionEvent.ACTION_MOVE, 0, 0, 0, 1500);
        assertEquals(1.9f * size, pivot.vectores.get(0).getTamano(), 0.1f);
        // Each pinch starts 1200 apart and closes to 120, then to 12, and both times the size must
        // end at the starting size.
        for (float spread : new float[]{120, 12}) {
            touch(canvas, MotionEvent.ACTION_DOWN, 0, 0);
            touch(canvas, second, 0, 0, 0, 1200);
            touch(canvas, MotionEvent.ACTION_MOVE, 0, 0, 0, spread);
            assertEquals("back to 100%, never under 50%", size, pivot.vectores.get(0).getTamano(), 0.1f);
        }
    }

    @Test
    public void alertShowsItsTextAndOkCallsBack() {
        // The callback counter shows that OK calls back exactly once before the alert closes.
        AtomicInteger ok = new AtomicInteger();
        PopupAlerta alerta = new PopupAlerta(main);
        alerta.mostralAlert(main.findViewById(R.id.contenedor), "Saved", ok::incrementAndGet);
        assertTrue(alerta.isShowing());
        assertEquals("Saved", ((TextView) alerta.getContentView().findViewById(R.id.texto)).getText().toString());
        alerta.getContentView().findViewById(R.id.btn_ok).performClick();
        assertEquals(1, ok.get());
        assertFalse(alerta.isShowing());
    }

    @Test
    public void newAnimationFillsFromAndStoresToTheSettings() {
        Configuracion config = App.get().configuracion;
        PopupNuevaAnimacion nueva = new PopupNuevaAnimacion(main);
        float[] got = new float[3];
        nueva.show(main.findViewById(R.id.contenedor), config, (w, h, fps) -> { got[0] = w; got[1] = h; got[2] = fps; });
        EditText width = nueva.findViewById(R.id.width), height = nueva.findViewById(R.id.height), fps = nueva.findViewById(R.id.fps);
        // The fields start from the settings: 800 wide, 400 high and 1.0 fps.
        assertEquals("800", width.getText().toString());
        assertEquals("400", height.getText().toString());
        assertEquals("1.0", fps.getText().toString());
        width.setText("50");
        height.setText("");
        fps.setText("");
        // Width 50 and an empty height both become 100, and an empty fps becomes 1. Those values
        // reach both the callback and the settings, and the popup closes.
        nueva.findViewById(R.id.btn_aceptar).performClick();
        assertArrayEquals(new float[]{100, 100, 1}, got, 0);
        assertEquals(100, config.getAnimacionWidth());
        assertEquals(100, config.getAnimacionHeight());
        assertNull(nueva.getParent());

        nueva = new PopupNuevaAnimacion(main);
        // With a null callback, accepting still stores the typed width 640 and fps 12.
        nueva.show(main.findViewById(R.id.contenedor), config, null);
        ((EditText) nueva.findViewById(R.id.width)).setText("640");
        ((EditText) nueva.findViewById(R.id.fps)).setText("12");
        nueva.findViewById(R.id.btn_aceptar).performClick();
        assertEquals(640, config.getAnimacionWidth());
        assertEquals(12, config.getAnimacionFPS(), 0);
    }
}
