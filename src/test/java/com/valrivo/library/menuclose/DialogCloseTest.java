/*
 * Exercises the app catalogue and the exit dialog through Main under Robolectric, against the test
 * server that Harness starts. Each test begins as a fresh install by clearing the preferences that
 * ValrivoApps holds in a static field. startAndCache waits until two apps are cached and
 * last_app_id reads 2. back presses back and returns the DialogClose found under R.id.contenedor.
 * The tests check the cached entries, the rows the dialog lists, its buttons and back key, and a
 * start while the server is down.
 */
package com.valrivo.library.menuclose;

import static com.valrivo.pivotanimator.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrivo.pivotanimator.Main;
import com.valrivo.pivotanimator.R;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogCloseTest {

    @Before
    public void freshInstall() throws Exception {
        // server() starts the server only once per JVM and otherwise just returns its URL, so
        // calling it before every test is cheap; it also restarts the server after serverDown.
        server();
        // ValrivoApps keeps the preferences of the first activity that asked, in a static field.
        Field data = ValrivoApps.class.getDeclaredField("data");
        data.setAccessible(true);
        // The null receiver is allowed because the field is static; clearing it lets this test's
        // activity be the one whose preferences are kept.
        data.set(null, null);
    }

    Main startAndCache() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The catalogue arrives after setup returns, so the looper is run until both apps are
        // cached and the stored id is 2, failing after ten seconds. Waiting on the id as well as
        // the count means the id write has landed too.
        idleUntil(() -> ValrivoApps.getApps(main).size() == 2 && main.getSharedPreferences("ValrivoApps", 0).getInt("last_app_id", 0) == 2);
        return main;
    }

    DialogClose back(Main main) {
        main.onBackPressed();
        // find returns null when no DialogClose was added, so a caller that then looks up a view
        // fails with a NullPointerException rather than an assertion.
        return find(main.findViewById(R.id.contenedor), DialogClose.class);
    }

    @Test
    public void startCachesTheCatalogueAndALaterStartAsksOnlyForNewerApps() {
        Main main = startAndCache();
        List<DataListVO> apps = ValrivoApps.getApps(main);
        // The test does not rely on the order of the two cached apps; it takes whichever has id 1.
        DataListVO paint = apps.get(0).getId() == 1 ? apps.get(0) : apps.get(1);
        assertEquals("Paint Pad", paint.getTitle());
        assertEquals("https://apps.example/paintpad", paint.getLink());
        // The image is kept as Base64 text, so decoding it to a non-empty byte array shows the
        // downloaded picture was stored.
        assertTrue(Base64.decode(paint.getImage(), Base64.DEFAULT).length > 0);

        // App 1 is renamed only in the local cache before a second Main starts.
        ValrivoApps.setApp(1, "Renamed", paint.getImage(), paint.getLink(), main);
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        // A condition that is already true runs the main looper just once, letting the second
        // start's pending work run.
        idleUntil(() -> true);
        // The renamed title is still cached, so the second start did not bring app 1 back from the
        // server.
        assertTrue(ValrivoApps.getApps(again).stream().anyMatch(app -> app.getTitle().equals("Renamed")));
    }

    @Test
    public void backListsTheCachedAppsAndDownloadCountsTheHitAndOpensTheLink() throws Exception {
        // Registers a browser for http, https and market, so the link the row opens has an
        // activity to resolve to.
        browserInstalled();
        Main main = startAndCache();
        DialogClose dialog = back(main);
        ViewGroup list = dialog.findViewById(com.valrivo.menuclose.R.id.mcp_list_view);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // Each row holds the image, the title and the button at child indices 0, 1 and 2, and
            // the image must carry a decoded bitmap.
            assertNotNull(((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap());
            if (((TextView) row.getChildAt(1)).getText().toString().equals("Flip Book")) {
                // The count is read before the click so that exactly one added hit is checked,
                // whatever earlier tests left on the server.
                int before = rankHits(102);
                ((Button) row.getChildAt(2)).performClick();
                // The hit can reach the server after the click returns, so the test waits for the
                // count instead of asserting at once.
                idleUntil(() -> rankHits(102) == before + 1);
                assertEquals("https://apps.example/flipbook", shadowOf(main).getNextStartedActivity().getDataString());
                return;
            }
        }
        // Reached only when no row shows that title.
        fail("Flip Book is not listed");
    }

    @Test
    public void noAndBackCloseTheDialogAndYesFinishes() {
        Main main = startAndCache();
        DialogClose dialog = back(main);
        dialog.findViewById(com.valrivo.menuclose.R.id.mcp_btn_no).performClick();
        // A null parent shows the dialog removed itself from the container.
        assertNull(dialog.getParent());
        DialogClose shown = back(main);
        idleUntil(shown::isLaidOut);
        dialog = shown;
        // Only the key-up of the back key is sent; it closes the dialog and leaves Main running.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(dialog.getParent());
        assertFalse(main.isFinishing());
        back(main).findViewById(com.valrivo.menuclose.R.id.mcp_btn_yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withAnEmptyCatalogueTheDialogStillWorks() throws Exception {
        // With the server stopped, Main's start gets no catalogue, so nothing is cached.
        serverDown();
        Main main;
        try {
            main = Robolectric.buildActivity(Main.class).setup().get();
        } finally {
            // Restarting the server in finally, on the same port, keeps it running for later tests
            // even if building the activity throws.
            server();
        }
        DialogClose dialog = back(main);
        assertEquals(0, ((ViewGroup) dialog.findViewById(com.valrivo.menuclose.R.id.mcp_list_view)).getChildCount());
        dialog.findViewById(com.valrivo.menuclose.R.id.mcp_btn_yes).performClick();
        assertTrue(main.isFinishing());
    }
}
