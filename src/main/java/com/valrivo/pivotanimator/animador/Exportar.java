package com.valrivo.pivotanimator.animador;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import com.valrivo.pivotanimator.Utilidades;
import com.valrivo.pivotanimator.pivot.Fotograma;
import com.valrivo.pivotanimator.pivot.MovePivot;
import com.valrivo.pivotanimator.pivot.MoveVector;
import com.valrivo.pivotanimator.popup.PopupBarraProgreso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Writes every frame, posed as the editor shows it, as the PNG file nombre_n.png (n from 1) in
 * ruta, on its own thread. The bar moves twice a frame, once drawn and once written; setting
 * finalizar stops it before the next frame, and files already written stay.
 */
public class Exportar {

    /**
     * Checked only before each frame, so a frame already started is still drawn and written.
     */
    public boolean finalizar = false;
    private List<Fotograma> fotogramas;

    public Exportar(Activity activity, String ruta, String nombre, int width, int height, List<Fotograma> fotogramas,
                    Utilidades utilidades, PopupBarraProgreso barra_progreso, IeventFinE event_fin) {
        this.fotogramas = fotogramas;
        new Thread(() -> {
            int paso = 0;
            // Setting finalizar ends the loop early, but the dismiss and event_fin below still
            // run.
            for (int i = 0; i < fotogramas.size() && !finalizar; i++) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                // Posed before drawing; poses carry over from earlier frames, so frames must go in
                // order from 0.
                posar(i, utilidades);
                for (PivotAnimador pivot : fotogramas.get(i).pivots) pivot.draw(canvas);
                // paso rises twice per frame, so three frames end the bar at 6.
                final int dibujado = ++paso;
                // Copied into a final local because the lambda runs later on the UI thread while
                // paso keeps changing.
                activity.runOnUiThread(() -> barra_progreso.refrescarBarra(dibujado));

                // Names count from 1: frame index 0 is written as nombre_1.png, and a file of the
                // same name is replaced.
                try (OutputStream out = new FileOutputStream(new File(ruta, nombre + "_" + (i + 1) + ".png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    Log.e("Exportar", e.toString());
                }
                // Each frame allocates a full width by height bitmap, so it is released once
                // written.
                bitmap.recycle();
                final int escrito = ++paso;
                activity.runOnUiThread(() -> barra_progreso.refrescarBarra(escrito));
            }
            activity.runOnUiThread(() -> {
                barra_progreso.dismiss();
                if (event_fin != null) event_fin.event();
            });
        }).start();
    }

    /**
     * Sets the frame's pivot positions and vector angles; frames are taken in order, so what
     * earlier frames set carries over, as in Animador.seleccionarFotograma.
     */
    private void posar(int num, Utilidades utilidades) {
        Fotograma fotograma = fotogramas.get(num);
        for (PivotAnimador pivot : fotograma.pivots) {
            MovePivot move = utilidades.getMovePivot(pivot, fotograma);
            // With no move in this frame, the last earlier move is used; with neither, the pivot
            // keeps its position.
            if (move == null) move = utilidades.getMovePivotAnterior(pivot, num, fotogramas);
            if (move != null) {
                pivot.x = move.x;
                pivot.y = move.y;
            }
        }
        // Angles are set before actualizarVectores so the endpoints follow both the new angles and
        // positions.
        for (MoveVector move_vector : fotograma.lista_movimiento_vectores) move_vector.vector.setAngulo(move_vector.angulo, true);
        for (PivotAnimador pivot : fotograma.pivots) pivot.actualizarVectores();
    }

    public int getFotogramas() {
        return fotogramas.size();
    }

    public interface IeventFinE {
        void event();
    }
}
