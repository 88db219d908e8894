package com.valrivo.pivotanimator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import standin.StandInServer;

/** What the tests share: the server stand-in, waiting on the main looper, finding views. */
public final class Harness {
    private static StandInServer server;
    /**
     * Kept across serverDown so the next server() reuses the port; it is 0 before the first start.
     */
    private static int port;

    private Harness() {}

    /** Starts the server stand-in once for the JVM and points the app's URL settings at it. */
    public static synchronized String server() throws Exception {
        if (server == null) {
            server = new StandInServer(port, Paths.get("stubs/data").toAbsolutePath());
            // The port is read from the URL after its last colon, e.g. a URL ending in :8123 gives
            // 8123.
            port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
            // Set before any activity starts, since the app takes its URLs from these properties.
            System.setProperty("pivotweb.url", server.url() + "/pivot_animator/index.php");
            System.setProperty("valrivoapps.url", server.url());
            System.setProperty("ranking.url", server.url());
        }
        return server.url();
    }

    /** The rank hits the stand-in has counted for the application id. */
    public static synchronized int rankHits(int application) {
        // Needs the server running; after serverDown it is null until server() runs again.
        return server.hits(String.valueOf(application));
    }

    /** Stops the stand-in until the next server() call, which starts it on the same port. */
    public static synchronized void serverDown() {
        server.stop();
        server = null;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        idleUntil(condition, 10000);
    }

    /** Runs the main looper until the condition holds, or fails after the given milliseconds. */
    public static void idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idling first means posted work runs at least once even when the condition already
            // holds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Checked after the condition, so the last poll still counts even past the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Sleeps between polls so background threads can make progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for App's seeding thread: the animation "A1" is its last row. */
    public static void seeded() {
        // Read-only and raw, so that no second helper creates the tables under the seeding thread.
        String path = App.get().getDatabasePath("PivotAnimator.sql").getPath();
        idleUntil(() -> {
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                 Cursor c = db.rawQuery("SELECT id FROM animacion WHERE nombre = ?", new String[]{"A1"})) {
                return c.getCount() == 1;
            } catch (RuntimeException notYet) {
                return false;
            }
        });
    }

    /** Lets browser intents for http, https and market links resolve, as a phone's browser would. */
    public static void browserInstalled() throws Exception {
        // Any component works; only its intent filter has to match.
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : new String[]{"http", "https", "market"}) filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(browser, filter);
    }

    /** The row of a popup's R.id.list (PopupAbrir, PopupGuardar, the folder list) that shows the label. */
    public static Button row(View popup, String label) {
        ViewGroup list = popup.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child of the list must be a Button; any other view throws ClassCastException.
            Button row = (Button) list.getChildAt(i);
            if (row.getText().toString().equals(label)) return row;
        }
        throw new AssertionError(label + " is not listed");
    }

    /** The first descendant (or the view itself) of the given class. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth first in child order, so the first match in that order is returned; null when
        // there is none.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
