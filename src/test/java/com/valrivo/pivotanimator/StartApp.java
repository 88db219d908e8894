package com.valrivo.pivotanimator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README), run by name only. Starts the server stand-in, then App and Main
 * from the manifest, draws the screen to target/start/main.png and prints its path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in at " + Harness.server());
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Waits for seeding so the drawn screen reflects a fully seeded database.
        Harness.seeded();
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing yields real pixels only under the native graphics mode set on the class.
        root.draw(new Canvas(bitmap));
        File out = new File("target/start/main.png").getAbsoluteFile();
        // Creates target/start if it is missing.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Main screen drawn to " + out);
    }
}
