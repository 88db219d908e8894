/*
 * Runs Robolectric tests of the popup that lists figures and downloads them, started from the Main
 * screen. Each test gets a fresh Main built after the harness's server() call; openList opens the
 * popup through its button and waits for the loading bar to hide, entry finds a grid item by its
 * title, and scrolled sends the scroll notification that Robolectric never sends on its own. The
 * tests cover the new-figures marker, paging with images, types and badges, storing a downloaded
 * figure, a wider screen, a server that is down, and HTTP callbacks on failure.
 */
package com.valrivo.pivotanimator.webservice;

import static com.valrivo.pivotanimator.Harness.*;
import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrivo.pivotanimator.App;
import com.valrivo.pivotanimator.DB.DB;
import com.valrivo.pivotanimator.Funciones;
import com.valrivo.pivotanimator.Main;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.animador.Animador;
import com.valrivo.pivotanimator.creador.PivotCreador;
import com.valrivo.pivotanimator.popup.PopupAbrir;
import com.valrivo.pivotanimator.popup.PopupDescargarPivots;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Rebuilt by start() before every test, so no test sees another test's activity.
     */
    Main main;

    @Before
    public void start() throws Exception {
        // Runs before the activity is built, so whatever server() sets up is already in place when
        // Main's start-up runs.
        server();
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are laid out when the tests use them.
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    /**
     * Opens the popup the way a user does, expects it inside R.id.contenedor right after the
     * click, and returns once the first load has finished.
     */
    PopupDescargarPivots openList() {
        main.findViewById(R.id.btn_descargar_pivot).performClick();
        PopupDescargarPivots popup = find(main.findViewById(R.id.contenedor), PopupDescargarPivots.class);
        // Waiting on the progress bar rather than on a child count means an empty answer, as with
        // the server down, also ends the wait.
        idleUntil(() -> popup.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return popup;
    }

    /**
     * Scans the grid's children by the text of each one's title view and returns null when no
     * title matches exactly, so a caller that uses the result then fails with a
     * NullPointerException rather than an assertion.
     */
    View entry(PopupDescargarPivots popup, String name) {
        ViewGroup list = popup.findViewById(R.id.pivot_lista);
        for (int i = 0; i < list.getChildCount(); i++) {
            View entry = list.getChildAt(i);
            if (((TextView) entry.findViewById(R.id.title)).getText().toString().equals(name)) return entry;
        }
        return null;
    }

    /** What the window's draw pass does after a scroll; Robolectric doesn't draw. */
    static void scrolled(View view) throws Exception {
        // dispatchOnScrollChanged is not public, so reflection reaches it; calling it notifies
        // every scroll listener on the view's tree observer, which is what the popup's paging
        // reacts to.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(view.getViewTreeObserver());
    }

    /** Every item lies inside the list: the columns counted from the screen's width fit the grid. */
    void assertItemsFit(PopupDescargarPivots popup) {
        ViewGroup list = popup.findViewById(R.id.pivot_lista);
        // A pending layout is waited out first, or getRight and getWidth could still hold values
        // from before the last children were added.
        idleUntil(() -> !list.isLayoutRequested());
        // For example, in a list 300 px wide a child whose right edge is at 310 fails the test.
        for (int i = 0; i < list.getChildCount(); i++) assertTrue(list.getChildAt(i).getRight() <= list.getWidth());
    }

    @Test
    public void newMarkerShowsWhenTheLibraryHasNewerFiguresAndHidesOnOpening() {
        View nuevo = main.findViewById(R.id.nuevo);
        // The marker must first turn visible on its own; the click then has to hide it at once,
        // with no idling, so the hiding happens inside the click handler.
        idleUntil(() -> nuevo.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_descargar_pivot).performClick();
        assertEquals(View.INVISIBLE, nuevo.getVisibility());
    }

    @Test
    public void listPagesThroughTheLibraryWithImagesTypesAndNewBadges() throws Exception {
        // Sets the threshold that the NEW badges are judged against; the check further down
        // expects it raised to 7 once the pages have loaded.
        App.get().configuracion.setPivotWebListaUltimoId(1);
        PopupDescargarPivots first = openList();
        // popup is assigned again when the list is reopened, so it is not effectively final and
        // the lambdas must use first instead.
        PopupDescargarPivots popup = first;
        // Pages load until the list is taller than the popup, the next one when scrolled to the bottom.
        ViewGroup list = popup.findViewById(R.id.pivot_lista);
        // Six entries are expected at once, before any scrolling; the seventh can only come from
        // the scroll below.
        assertEquals(6, list.getChildCount());
        ScrollView scroll = popup.findViewById(R.id.scroll);
        idleUntil(() -> list.getBottom() > scroll.getHeight());
        // scrollTo alone never notifies scroll listeners under Robolectric, hence the explicit
        // scrolled call; ScrollView clamps the target to its range, so this lands at the lowest
        // position.
        scroll.scrollTo(0, list.getBottom());
        scrolled(scroll);
        // The new count together with a hidden bar means the next page has both arrived and
        // finished loading.
        idleUntil(() -> list.getChildCount() == 7 && first.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        View ball = entry(popup, "Ball"), robot = entry(popup, "Robot");
        // A bitmap, not just some drawable, shows that the thumbnail data became an image; the
        // cast throws if the image view holds another drawable type.
        assertNotNull(((BitmapDrawable) ((ImageView) ball.findViewById(R.id.image)).getDrawable()).getBitmap());
        assertEquals(main.getString(R.string.pivot_tipo_simple), ((TextView) ball.findViewById(R.id.tipo)).getText().toString());
        assertEquals(main.getString(R.string.pivot_tipo_complex), ((TextView) robot.findViewById(R.id.tipo)).getText().toString());
        assertEquals(View.GONE, ball.findViewById(R.id.text_new).getVisibility());
        assertEquals(View.VISIBLE, robot.findViewById(R.id.text_new).getVisibility());
        // The stored id has moved to the highest one seen, so once the list is reopened Robot no
        // longer counts as new.
        assertEquals(7, App.get().configuracion.getPivotWebListaUltimoId());
        assertItemsFit(popup);

        // Closing and reopening builds new views, so the badge check below reads state built from
        // the stored id, not the old item.
        popup.findViewById(R.id.btn_popup_closet).performClick();
        popup = openList();
        assertEquals(View.GONE, entry(popup, "Robot").findViewById(R.id.text_new).getVisibility());
    }

    @Test
    public void downloadAfterTheRewardedAdStoresTheFigureScaledForThisScreen() {
        seeded();
        PopupDescargarPivots popup = openList();
        View download = entry(popup, "Robot").findViewById(R.id.btn_descargar);
        download.performClick();
        // Checked straight after the click, with no idling, so the button must be disabled inside
        // the click handler, before the download completes.
        assertFalse(download.isEnabled());
        idleUntil(() -> main.getString(R.string.tooltip_descargado).equals(ShadowToast.getTextOfLatestToast()));
        entry(popup, "Ball").findViewById(R.id.btn_descargar).performClick();
        // Counting toasts tells the second download apart from the first, whose toast had the same
        // text.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);

        PivotCreador robot = App.get().dbfunciones.openPivot("Robot", 3, App.get().funciones);
        assertEquals(5, robot.vectores.size());
        // The expected size and thickness go through Funciones.staticSizeBaseH, so they follow the
        // screen size Robolectric reports.
        assertEquals(Funciones.staticSizeBaseH(10), robot.vectores.get(0).getTamano(), 0.01f);
        assertEquals(Funciones.staticSizeBaseH(2), robot.vectores.get(0).getGrosor(), 0.01f);
        assertEquals(0xFF43A047, robot.vectores.get(2).color);
        assertEquals(3, robot.vectores.get(4).vector_reflejo);

        // Downloading again replaces the figure of the same name.
        entry(popup, "Robot").findViewById(R.id.btn_descargar).performClick();
        // The third toast marks the repeated Robot download as finished before the stored rows are
        // checked.
        idleUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(1, new DB(main).select("pivots", "id_pivot", "name = 'Robot'", null, null, null, null).length);

        // A separate Animador activity opens PopupAbrir through its add button; its list has to
        // name each stored figure once, so a replaced Robot must not show up twice.
        Animador animador = Robolectric.buildActivity(Animador.class).setup().get();
        animador.findViewById(R.id.btn_add_pivot).performClick();
        PopupAbrir abrir = find(animador.findViewById(R.id.contenedor_popup), PopupAbrir.class);
        ViewGroup names = abrir.findViewById(R.id.list);
        StringBuilder listed = new StringBuilder();
        // Each child must be a TextView or the cast throws; the space appended after every name is
        // part of the expected string.
        for (int i = 0; i < names.getChildCount(); i++) listed.append(((TextView) names.getChildAt(i)).getText()).append(' ');
        assertEquals("Ball Robot Stickman1 ", listed.toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void onAWiderScreenTheLastColumnFitsAndDownloads() {
        seeded();
        PopupDescargarPivots popup = openList();
        GridLayout list = popup.findViewById(R.id.pivot_lista);
        assertEquals(3, list.getColumnCount());
        assertItemsFit(popup);
        // With three columns and rows filled first, index 2 is the rightmost item of the first
        // row.
        list.getChildAt(2).findViewById(R.id.btn_descargar).performClick();
        idleUntil(() -> main.getString(R.string.tooltip_descargado).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withTheServerDownTheListEndsEmptyAndTheAppGoesOn() throws Exception {
        // The finally block calls server() even when an assertion fails, so the state set by
        // serverDown() does not outlive this test.
        serverDown();
        try {
            PopupDescargarPivots popup = openList();
            assertEquals(0, ((ViewGroup) popup.findViewById(R.id.pivot_lista)).getChildCount());
            popup.findViewById(R.id.btn_popup_closet).performClick();
            // isShown needs the button and all its ancestors to be visible, so the main screen
            // must be usable again after the close.
            assertTrue(main.findViewById(R.id.btn_animador).isShown());
            // A closed list no longer loads on the screen's scrolling.
            scrolled(main.findViewById(R.id.contenedor));
            // If the closed popup still listened, the scroll would start a load and show its
            // progress bar again.
            assertEquals(View.GONE, popup.findViewById(R.id.progress_bar).getVisibility());
        } finally {
            server();
        }
    }

    @Test
    public void requestsThatFailStillCallBackWithAnEmptyAnswer() throws Exception {
        // One count for each of the four requests, made through two HttpManager classes in
        // different packages; "no address" is not a URL, so each request fails.
        CountDownLatch answered = new CountDownLatch(4);
        StringBuilder answers = new StringBuilder();
        com.valrivo.library.manager.HttpManager.IEventHttp library = (connection, response) -> { answers.append(response); answered.countDown(); };
        com.valrivo.HttpManager.IEventHttp other = (connection, response) -> { answers.append(response); answered.countDown(); };
        com.valrivo.library.manager.HttpManager.sendPostRequest("no address", "", library);
        com.valrivo.library.manager.HttpManager.sendGetRequest("no address", library);
        com.valrivo.HttpManager.sendPostRequest("no address", "", other);
        com.valrivo.HttpManager.sendGetRequest("no address", other);
        // await returns false after ten seconds without all four callbacks, which fails the test
        // instead of hanging it.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // A null response would have been appended as "null", so the empty result shows that all
        // four callbacks got an empty string.
        assertEquals("", answers.toString());
    }
}
