/*
 * Robolectric tests, run with native graphics, of exporting an animation as one PNG per frame.
 * Setup seeds the data, opens the first saved animation in the animator, and checks that it has
 * four frames. export() starts watching the popup container and then opens the file explorer. Each
 * test then drives the explorer and waits with idleUntil before checking the files on disk, a
 * toast, or how far a cancelled export got. The last test skips the export and draws one figure
 * straight onto a bitmap.
 */
package com.valrivo.pivotanimator.animador;

import static com.valrivo.pivotanimator.Harness.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrivo.pivotanimator.App;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.pivot.Fotograma;
import com.valrivo.pivotanimator.pivot.PivotVector;
import com.valrivo.pivotanimator.popup.PopupAbrir;
import com.valrivo.pivotanimator.popup.PopupBarraProgreso;
import com.valrivo.pivotanimator.popup.PopupCrearDirectorio;
import com.valrivo.pivotanimator.popup.PopupExploradorArchivos;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {
    Animador animador;
    PopupExploradorArchivos explorador;

    /**
     * Help is switched off before the activity is built. Then the first row of the open popup is
     * accepted, which loads the animation every test starts from.
     */
    @Before
    public void openA1AndExport() {
        seeded();
        App.get().configuracion.setMostrarAyuda(false);
        animador = Robolectric.buildActivity(Animador.class).setup().get();
        animador.findViewById(R.id.btn_open).performClick();
        PopupAbrir abrir = find(animador.findViewById(R.id.contenedor), PopupAbrir.class);
        ((ViewGroup) abrir.findViewById(R.id.list)).getChildAt(0).performClick();
        abrir.findViewById(R.id.btn_aceptar).performClick();
        // Four frames is the count the first test relies on when it expects walk_1 to walk_4 and
        // no walk_5.
        assertEquals(4, animador.lista_fotogramas.size());
    }

    /** The progress popup, caught as it is added: the export may end before a test looks. */
    PopupBarraProgreso barra;

    /**
     * Installs the hierarchy listener before the export click, so the progress popup is caught
     * even if it is added and removed before the test polls. It replaces any listener the
     * container had, and it leaves barra null if no progress popup ever appears.
     */
    void export() {
        ((ViewGroup) animador.findViewById(R.id.contenedor)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override public void onChildViewAdded(View parent, View child) {
                // Any other child, such as the explorer or a dialog, is ignored.
                if (child instanceof PopupBarraProgreso) barra = (PopupBarraProgreso) child;
            }

            @Override public void onChildViewRemoved(View parent, View child) {}
        });
        animador.findViewById(R.id.btn_exportar).performClick();
        explorador = find(animador.findViewById(R.id.contenedor), PopupExploradorArchivos.class);
    }

    /**
     * The folder the explorer is showing right now, read from its path label; paths below it are
     * built by appending "/name".
     */
    String ruta() {
        return ((TextView) explorador.findViewById(R.id.ruta_actual)).getText().toString();
    }

    /**
     * Selects the third frame before exporting, so the test can later check that the export puts
     * that selection back.
     */
    @Test
    public void exportWritesOnePngPerFrameInTheChosenFolder() throws Exception {
        ((ViewGroup) animador.findViewById(R.id.animaciones)).getChildAt(2).performClick();
        export();
        View contenedor = animador.findViewById(R.id.contenedor);
        // Once the explorer is laid out, it must cover the whole container.
        idleUntil(() -> !explorador.isLayoutRequested());
        assertArrayEquals(new int[] {contenedor.getWidth(), contenedor.getHeight()}, new int[] {explorador.getWidth(), explorador.getHeight()});
        String root = ruta();
        // Makes a "movies" folder, then checks navigation: entering adds "/movies" to the path and
        // ".." removes it again, before the test goes back in to export there.
        explorador.findViewById(R.id.btn_crear_directorio).performClick();
        PopupCrearDirectorio crear = find(animador.findViewById(R.id.contenedor), PopupCrearDirectorio.class);
        ((EditText) crear.findViewById(R.id.edit_directorio)).setText("movies");
        crear.findViewById(R.id.btn_ok).performClick();
        row(explorador, "movies").performClick();
        assertEquals(root + "/movies", ruta());
        row(explorador, "..").performClick();
        assertEquals(root, ruta());
        row(explorador, "movies").performClick();

        ((EditText) explorador.findViewById(R.id.edit_file_name)).setText("walk");
        // The export writes into the folder the explorer is showing, using the typed base name
        // followed by _n.png.
        explorador.findViewById(R.id.btn_exportar).performClick();
        // Waits until the progress popup has been added and then removed; the null check covers
        // the time before the listener has caught it.
        idleUntil(() -> barra != null && barra.getParent() == null);
        assertEquals(100, ((ProgressBar) barra.findViewById(R.id.progress_bar)).getProgress());
        assertEquals(2, animador.fotograma_seleccionado_id);

        // Each PNG must match the canvas view's size, so that size must be known and non-zero.
        int width = animador.canvas_view.getWidth(), height = animador.canvas_view.getHeight();
        assertTrue(width > 0 && height > 0);
        for (int n = 1; n <= 4; n++) {
            byte[] png = Files.readAllBytes(new File(root + "/movies", "walk_" + n + ".png").toPath());
            Bitmap frame = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertEquals(width, frame.getWidth());
            assertEquals(height, frame.getHeight());
            // The corner pixel is opaque white, so frames are drawn over a white background.
            assertEquals(0xFFFFFFFF, frame.getPixel(1, 1));
            int dark = 0;
            // Samples every second pixel along both axes and counts those whose low byte (blue) is
            // under 0x80. For example, a 100×60 canvas gives 50×30 = 1500 samples, and more than
            // 50 dark ones means the figure was drawn.
            for (int x = 0; x < width; x += 2) for (int y = 0; y < height; y += 2) if ((frame.getPixel(x, y) & 0xFF) < 0x80) dark++;
            assertTrue("frame " + n + " shows the figure", dark > 50);
        }
        assertFalse(new File(root + "/movies", "walk_5.png").exists());
    }

    @Test
    public void anEmptyFileNameExportsNothing() {
        // Exporting with the name field left empty shows a toast, starts no progress popup, and
        // leaves the explorer open.
        export();
        explorador.findViewById(R.id.btn_exportar).performClick();
        assertEquals(animador.getString(R.string.nombre_archivo_vacio), ShadowToast.getTextOfLatestToast());
        idleUntil(() -> true);
        assertNull(find(animador.findViewById(R.id.contenedor), PopupBarraProgreso.class));
        assertNotNull(explorador.getParent());
    }

    @Test
    public void cancelStopsTheExportEarly() {
        // Adds 56 frames that share the current figures, making 60 in all. That gives the export
        // enough work to still be running when cancel is pressed.
        for (int i = 0; i < 56; i++) {
            Fotograma frame = new Fotograma();
            frame.pivots.addAll(animador.pivots);
            animador.lista_fotogramas.add(frame);
        }
        export();
        String root = ruta();
        ((EditText) explorador.findViewById(R.id.edit_file_name)).setText("long");
        // With no folder chosen, the files go to the explorer's starting folder, which root holds.
        explorador.findViewById(R.id.btn_exportar).performClick();
        // Cancels as soon as the progress popup exists, and the popup must be gone at once.
        idleUntil(() -> barra != null);
        barra.findViewById(R.id.btn_cancel).performClick();
        assertNull(barra.getParent());
        // Waits for at least the first frame, so the count below is not trivially zero, then
        // requires that fewer than all 60 were written.
        idleUntil(() -> new File(root, "long_1.png").exists());
        long written = new File(root).list((dir, name) -> name.startsWith("long_")).length;
        assertTrue(written + " of 60 frames", written < 60);
    }

    @Test
    public void aTranslucentBodyShowsNoBorderThroughIt() {
        // Draws only vector 1 of the first figure: a red fill at alpha 0x80, a blue border, and
        // the border drawn first.
        PivotAnimador figure = animador.pivots.get(0);
        PivotVector body = figure.vectores.get(1);
        body.paint.setColor(0x80FF0000);
        body.borde_paint.setColor(Color.BLUE);
        body.bordeDrawFirst = true;
        figure.vectores_draw.retainAll(Collections.singletonList(body));
        Bitmap image = Bitmap.createBitmap(animador.canvas_view.getWidth(), animador.canvas_view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        figure.draw(canvas);
        // Over white, the half-transparent red leaves green near 0x80 in the middle, within 2. The
        // blue border has no green, so if it showed through the fill, the green would be lower.
        int middle = image.getPixel((int) ((body.x1 + body.x2) / 2), (int) ((body.y1 + body.y2) / 2));
        assertEquals(Integer.toHexString(middle), 0x80, Color.green(middle), 2);
    }
}
