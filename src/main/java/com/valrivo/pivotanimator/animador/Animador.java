/*
 * Runs the stick-figure animation editor screen, which holds a list of frames, each with its own
 * pivots and recorded pivot and vector moves. Selecting a frame replays the moves from frame one
 * up to that frame, so pivots take their pose for that frame; canvas edits then record moves into
 * the selected frame. Before an edit, deshacerAdd is meant to store a snapshot of every frame for
 * undo. Playback runs a timer that posts steps to the UI thread, and a second, per-minute timer
 * runs while the activity is resumed and shows ads and a rating prompt.
 */
package com.valrivo.pivotanimator.animador;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrivo.library.manager.AdmobManager;
import com.valrivo.pivotanimator.Configuracion;
import com.valrivo.pivotanimator.DB.DBFunciones;
import com.valrivo.pivotanimator.Funciones;
import com.valrivo.pivotanimator.LayoutAnimator;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.Utilidades;
import com.valrivo.pivotanimator.general.Rejillas;
import com.valrivo.pivotanimator.pivot.ClonListaFotogramas;
import com.valrivo.pivotanimator.pivot.Fotograma;
import com.valrivo.pivotanimator.pivot.MovePivot;
import com.valrivo.pivotanimator.pivot.MoveVector;
import com.valrivo.pivotanimator.pivot.PivotShadow;
import com.valrivo.pivotanimator.pivot.PivotVector;
import com.valrivo.pivotanimator.popup.PopupConfirm;
import com.valrivo.pivotanimator.popup.PopupGuardar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Animador extends Activity {

    public Activity actividad;
    /**
     * Holds one of the A_MODO_ constants; playAnimacion sets it to A_MODO_PLAY and stopAnimacion
     * sets it back to A_MODO_NORMAL, and frame buttons and the menu key check it.
     */
    public int modo_actual = A_MODO_NORMAL;
    public static final int A_MODO_NORMAL = 1;
    public static final int A_MODO_PLAY = 2;
    public static final int A_MODO_BLOQUEAR = 3;
    public static final int A_MODO_DESBLOQUEAR = 4;
    public static final int A_MODO_GIRAR = 5;
    public boolean modo_resize = false;
    /**
     * Milliseconds counted by the minute timer; it is not reset in onPause, so the count carries
     * across resumes.
     */
    int tiempo_transcurrido = 0;
    //class
    public Funciones funciones;
    public Utilidades utilidades;
    public Configuracion configuracion;
    public LayoutAnimator menu_flotante_ani;
    public CanvasView canvas_view;
    public BotonesMenu botones;
    public Rejillas rejillas;
    //Data
    public List<Fotograma> lista_fotogramas = new ArrayList<>();
    public Fotograma fotograma_seleccionado = null;
    public int fotograma_seleccionado_id = 0;
    /**
     * Points at the pivot list of the selected frame, because seleccionarFotograma assigns it, so
     * changes to it change that frame.
     */
    public List<PivotAnimador> pivots = new ArrayList<>();
    /**
     * Kept apart from the per-frame lists and passed to saving with the frames.
     */
    public List<PivotAnimador> lista_pivots = new ArrayList<>();
    public PivotAnimador pivot_seleccionado = null;
    //Shadow
    public PivotShadow shadow = new PivotShadow();
    //nombre
    public String animacion_nombre = "";
    //deshacer
    public List<ClonListaFotogramas> lista_clones = new ArrayList<>();
    /**
     * Set by deshacerAdd and cleared by reset; onBackPressed asks to save only while it is true.
     */
    public boolean modificado = false;
    // handler for running the playback steps on the UI thread
    final Handler play_handler = new Handler();
    //Time
    Timer timer;
    Timer play_timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actividad = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Created first because dpToPx and the screen size from it are needed by the menu animator
        // and the grid below.
        funciones = new Funciones(getBaseContext());
        utilidades = new Utilidades();
        configuracion = new Configuracion(this);

        setContentView(R.layout.animador);
        AdmobManager.set(this, findViewById(R.id.layoutAdmob));


        // A new activity starts with one empty frame, so seleccionarFotograma(1) at the end has an
        // index 0 to read.
        fotograma_seleccionado = new Fotograma();
        lista_fotogramas.add(fotograma_seleccionado);

        menu_flotante_ani = new LayoutAnimator(this, findViewById(R.id.menu_flotante), (int) funciones.dpToPx(2), 1);
        menu_flotante_ani.reset(0, -1);
        menu_flotante_ani.estado = -1;
        menu_flotante_ani.onExpant = () -> actividad.findViewById(R.id.btn_menu).setSelected(true);
        menu_flotante_ani.onContract = () -> actividad.findViewById(R.id.btn_menu).setSelected(false);

        // botones and canvas_view must exist before seleccionarFotograma runs, since it calls
        // botones.setSubOpciones and canvas_view.refrescar.
        botones = new BotonesMenu(this);
        // The same call with true is made in reset, while deshacerAdd passes false once a snapshot
        // exists.
        botones.setEstatusBoton(true, actividad.findViewById(R.id.btn_deshacer));
        canvas_view = new CanvasView(this);
        // rejillas stays null when the grid setting is off; onConfigurationChanged checks the same
        // setting before using it.
        if (configuracion.getMostralRejillas()) {
            rejillas = new Rejillas(funciones.pantalla.widthPixels, funciones.pantalla.heightPixels, configuracion.getRejillasTamano());
            rejillas.mostral = true;
        }
        seleccionarFotograma(1);
    }

    //fotograma functions
    public void seleccionarFotograma(int num) {
        if (num > 1) seleccionarFotograma(num - 1);
        pivots = lista_fotogramas.get(num - 1).pivots;

        fotograma_seleccionado_id = num - 1;
        fotograma_seleccionado = lista_fotogramas.get(num - 1);
        actualizarLayoutFotogramas(num - 1);

        botones.setSubOpciones();

        for (int i = 0; i < pivots.size(); i++) {
            //valor x y y
            PivotAnimador pivot = pivots.get(i);
            MovePivot move = utilidades.getMovePivot(pivot, fotograma_seleccionado);
            // A pivot with no move in this frame takes its position from the nearest earlier frame
            // that has one; with neither, it keeps its current position.
            if (move == null) move = utilidades.getMovePivotAnterior(pivot, fotograma_seleccionado_id, lista_fotogramas);

            if (move != null) {
                pivot.x = move.x;
                pivot.y = move.y;
                //angulos
                List<MoveVector> move_list = lista_fotogramas.get(fotograma_seleccionado_id).lista_movimiento_vectores;
                // Every vector angle recorded in this frame is reapplied, not only those of this
                // pivot, before the pivot recomputes its vectors.
                for (int n = 0; n < move_list.size(); n++) {
                    MoveVector move_vector = lista_fotogramas.get(fotograma_seleccionado_id).lista_movimiento_vectores.get(n);
                    move_vector.vector.setAngulo(move_vector.angulo, true);
                }

                pivot.actualizarVectores();
                pivot.puntoPrincipalReset(pivot.vectores.get(0));
            }
        }
        // With no pivots the loop below does not run, so the selection is cleared here.
        if (pivots.isEmpty()) disablePivotSeleccionado();
        // Keeps the selected pivot only if it belongs to this frame; then the shadow is rebuilt
        // and the same point is reselected. If the loop reaches the last pivot without a match,
        // the selection is cleared.
        for (int i = 0; i < pivots.size(); i++) {
            if (pivot_seleccionado == this.pivots.get(i)) {
                shadow.refrescar(pivot_seleccionado, fotograma_seleccionado, fotograma_seleccionado_id, lista_fotogramas);
                PivotVector vector_seleccioando = pivot_seleccionado.vectores.get(pivot_seleccionado.points.punto_seleccionado.id_vector);
                pivot_seleccionado.seleccionarPunto(vector_seleccioando, pivot_seleccionado.points.punto_seleccionado.extremo);
                break;
            }
            if (i + 1 == pivots.size()) disablePivotSeleccionado();
        }

        canvas_view.refrescar();
    }

    /**
     * Rebuilds the frame strip from scratch: one 32dp square button per frame, labelled with its
     * 1-based number, with a 2dp right margin. The button at index seleccionando gets the selected
     * style and no click listener.
     */
    public void actualizarLayoutFotogramas(int seleccionando) {
        int tamano = (int) funciones.dpToPx(32);
        int pixel_P = 0;
        int pixel_R = (int) funciones.dpToPx(2);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = params.height = tamano;
        params.setMargins(pixel_P, pixel_P, pixel_R, pixel_P);

        LinearLayout layout = findViewById(R.id.animaciones);
        layout.removeAllViews();
        for (int i = 0; i < lista_fotogramas.size(); i++) {
            Button btn = new Button(this);
            btn.setText(String.valueOf(i + 1));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, funciones.dpToPx(18));
            btn.setTextColor(Color.DKGRAY);
            btn.setPadding(0, 0, 0, 0);
            btn.setLayoutParams(params);

            if (i == seleccionando) {
                btn.setBackgroundResource(R.drawable.style_boton_selected);
            } else {
                btn.setBackgroundResource(R.drawable.style_boton);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(modo_actual != A_MODO_PLAY) {
                            // The label gives the 1-based frame number; tapping "3" calls
                            // seleccionarFotograma(3), which selects index 2. Taps do nothing
                            // during playback.
                            int n = Integer.parseInt(((Button) v).getText().toString());
                            seleccionarFotograma(n);
                        }
                    }
                });
            }
            layout.addView(btn);
        }
        layout.invalidate();
    }

    //lista pivots
    public void disablePivotSeleccionado() {
        pivot_seleccionado = null;
        for (int i = 0; i < pivots.size(); i++) {
            pivots.get(i).points.punto_seleccionado.x = -1000;
            pivots.get(i).points.punto_base.x = -1000;
        }
        this.shadow.reset();
    }

    /**
     * Stores a snapshot of all frames and the selected frame index. The snapshot's frames share
     * the same PivotAnimador objects, while the pivot, vector and reflected-vector move records
     * are cloned, so later edits to moves do not change it.
     */
    public void deshacerAdd() {
        ClonListaFotogramas clon = new ClonListaFotogramas();
        clon.fotograma_seleccionado = fotograma_seleccionado_id;

        botones.setEstatusBoton(false, actividad.findViewById(R.id.btn_deshacer));

        for (int i = 0; i < lista_fotogramas.size(); i++) {
            Fotograma f = lista_fotogramas.get(i);
            //aqui van los clones
            Fotograma fotograma_cln = new Fotograma();
            for (int n = 0; n < f.pivots.size(); n++) {
                PivotAnimador o = f.pivots.get(n);
                fotograma_cln.pivots.add(o);
            }

            for (int n = 0; n < f.lista_movimiento_pivots.size(); n++) {
                MovePivot o = f.lista_movimiento_pivots.get(n);
                try {
                    MovePivot def_copy = o.clone();
                    fotograma_cln.lista_movimiento_pivots.add(def_copy);
                } catch (CloneNotSupportedException e) {
                    // A move whose clone throws is printed and left out of the snapshot; the rest
                    // of the copy goes on.
                    e.printStackTrace();
                }
            }
            for (int n = 0; n < f.lista_movimiento_vectores.size(); n++) {
                MoveVector o = f.lista_movimiento_vectores.get(n);
                try {
                    MoveVector def_copy = o.clone();
                    fotograma_cln.lista_movimiento_vectores.add(def_copy);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            for (int n = 0; n < f.lista_movimiento_vectores_reflejo.size(); n++) {
                MoveVector o = f.lista_movimiento_vectores_reflejo.get(n);
                try {
                    MoveVector def_copy = o.clone();
                    fotograma_cln.lista_movimiento_vectores_reflejo.add(def_copy);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            clon.fotogramas.add(fotograma_cln);
        }

        lista_clones.add(clon);
        modificado = true;

        // When the 51st snapshot is added, the oldest one is dropped, so at most 50 undo steps are
        // kept.
        if (lista_clones.size() > 50) {
            lista_clones.remove(0);
        }
    }

    /**
     * Stops playback and empties frames, pivots, undo history, name and the modified flag. With
     * reset true it starts again with one empty selected frame; with false the frame list stays
     * empty.
     */
    public void reset(boolean reset) {
        if (play_timer != null) play_timer.cancel();
        botones.setEstatusBoton(true, actividad.findViewById(R.id.btn_deshacer));
        lista_clones.clear();
        lista_fotogramas.clear();
        lista_pivots.clear();
        pivots.clear();
        this.fotograma_seleccionado = null;
        this.fotograma_seleccionado_id = 0;
        this.pivot_seleccionado = null;
        this.shadow.reset();
        this.animacion_nombre = "";
        this.modificado = false;
        if (reset) {
            fotograma_seleccionado = new Fotograma();
            lista_fotogramas.add(fotograma_seleccionado);
            seleccionarFotograma(1);
        }
        canvas_view.refrescar();
    }

    //On Event Canvas
    public void setPivotMove(PivotAnimador pivot, float x, float y) {
        MovePivot move_anterior = utilidades.getMovePivotAnterior(pivot, fotograma_seleccionado_id, lista_fotogramas);

        int kx = 0;
        int ky = 0;
        if (move_anterior != null) {
            kx = x > move_anterior.x ? 1 : x < move_anterior.x ? -1 : 0;
            ky = y > move_anterior.y ? 1 : y < move_anterior.y ? -1 : 0;
        }
        MovePivot move = utilidades.getMovePivot(pivot, fotograma_seleccionado);
        if (move == null) {
            move = new MovePivot();
            move.pivot = pivot;
            fotograma_seleccionado.lista_movimiento_pivots.add(move);
        }
        move.x = x;
        move.y = y;
        move.move_typex = kx;
        move.move_typey = ky;

        shadow.refrescar(pivot, fotograma_seleccionado, fotograma_seleccionado_id, lista_fotogramas);
    }

    /**
     * Records the vector's angle and move type in list, reusing an existing move for it in the
     * selected frame. Each other vector of the pivot whose vector_reflejo equals this vector's id
     * also gets a move with its current angle, in the frame's reflected-vector list.
     */
    public void setVectorMove(PivotAnimador pivot, PivotVector vector, float angulo, int move_type, List<MoveVector> list) {
        MoveVector move = utilidades.getMoveVector(vector, fotograma_seleccionado);
        if (move == null) {
            move = new MoveVector();
            move.pivot = pivot;
            move.vector = vector;
            list.add(move);
        }
        move.angulo = angulo;
        move.move_type = move_type;

        for (int i = 0; i < pivot.vectores.size(); i++) {
            PivotVector vector_reflejado = pivot.vectores.get(i);
            if (vector.id != vector_reflejado.id && vector_reflejado.vector_reflejo == vector.id) {
                setVectorMove(pivot, vector_reflejado, vector_reflejado.getAngulo(), move_type, fotograma_seleccionado.lista_movimiento_vectores_reflejo);
            }
        }

        shadow.refrescar(pivot, fotograma_seleccionado, fotograma_seleccionado_id, lista_fotogramas);
    }

    /**
     * Only the frame's main vector list is searched; the shadow is refreshed even when no move was
     * found.
     */
    public void removeVectorMove(PivotAnimador pivot, PivotVector vector) {
        MoveVector move = utilidades.getMoveVector(vector, fotograma_seleccionado);
        if (move != null) {
            fotograma_seleccionado.lista_movimiento_vectores.remove(move);
        }
        shadow.refrescar(pivot, fotograma_seleccionado, fotograma_seleccionado_id, lista_fotogramas);
    }

    //play
    public void playAnimacion() {
        modo_actual = A_MODO_PLAY;
        botones.disableButtons(true);
        Button btn = findViewById(R.id.btn_play);
        btn.setText(R.string.stop);
        btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.stop), null, null);


        if (lista_fotogramas.size() > 1) {

            disablePivotSeleccionado();
            if (configuracion.getMostralPuntos()) {
                for (int i = 0; i < pivots.size(); i++) pivots.get(i).points.show = false;
            }

            // When the last frame is selected, playback starts from frame 1.
            if (fotograma_seleccionado_id + 1 == lista_fotogramas.size()) {
                seleccionarFotograma(1);
            }

            // The timer starts after 20 ms and ticks every 30 ms on its own thread; each tick is
            // posted to play_handler so pivots and the canvas change on the UI thread.
            play_timer = new Timer();
            play_timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    play_handler.post(new Runnable() {
                        public void run() {


                            // A step moves every pivot still animating; only once all have
                            // animacion_parar set does the frame advance.
                            boolean fin = true;
                            for (int i = 0; i < pivots.size(); i++) {
                                PivotAnimador pivot = pivots.get(i);
                                if (!pivot.animacion_parar) {
                                    pivot.actualizarAnimacion();
                                    fin = false;
                                }
                            }

                            if (fin) {
                                // After the last frame the loop starts again at frame 1. Otherwise
                                // every pivot is set to animate from the current frame to the next
                                // and the index moves on.
                                if (fotograma_seleccionado_id + 1 == lista_fotogramas.size()) {
                                    seleccionarFotograma(1);
                                    fotograma_seleccionado_id = 0;
                                } else {

                                    fotograma_seleccionado = lista_fotogramas.get(fotograma_seleccionado_id);
                                    Fotograma fotograma_final = lista_fotogramas.get(fotograma_seleccionado_id + 1);

                                    for (int i = 0; i < pivots.size(); i++) {
                                        PivotAnimador pivot = pivots.get(i);
                                        pivot.animar(fotograma_final, fotograma_seleccionado);
                                    }
                                    fotograma_seleccionado_id++;
                                }
                            }
                            // refrescar interfaz
                            canvas_view.refrescar();
                        }
                    });
                }
            }, 20, 30);
        }
    }

    /**
     * Selecting frame 1 after the timer stops puts pivots back at the first frame's pose; points
     * are shown again and pivots reset only when the show-points setting is on, matching where
     * playAnimacion hid them.
     */
    public void stopAnimacion() {
        modo_actual = A_MODO_NORMAL;
        botones.disableButtons(false);
        if (lista_fotogramas.size() > 1) {
            play_timer.cancel();
            seleccionarFotograma(1);

            if (configuracion.getMostralPuntos()) {
                for (int i = 0; i < pivots.size(); i++) {
                    PivotAnimador pivot = pivots.get(i);
                    pivot.points.show = true;
                    pivot.reset();
                }
            }
        }
        Button btn = findViewById(R.id.btn_play);
        btn.setText(R.string.play);
        btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.play), null, null);
    }

    //time
    public void timer() {
        // onPause cancels and nulls the timer; a cancelled java.util.Timer cannot take new tasks,
        // so a new one is made here.
        if (timer == null) timer = new Timer();
        // Each tick counts the minute that has passed before it, so a resume adds no time.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tiempo_transcurrido += DateUtils.MINUTE_IN_MILLIS;
                // 360000 ms is six minutes, so after ticks 6, 12 and 18 the interstitial is shown.
                // The rate prompt below comes every ten minutes until rated, so at minute 30 both
                // happen.
                if (tiempo_transcurrido % 360000 == 0) {
                    AdmobManager.showInterstitial();
                }
                if (tiempo_transcurrido % (DateUtils.MINUTE_IN_MILLIS * 10) == 0 && !configuracion.getRated()) {
                    // The timer runs off the UI thread, so the popup is built through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            PopupConfirm pc = new PopupConfirm(actividad);
                            pc.show(actividad.findViewById(R.id.contenedor_popup), getResources().getString(R.string.popup_rate), new PopupConfirm.IeventPC() {
                                @Override
                                public void event() {
                                    // Accepting marks the app as rated, which stops later prompts,
                                    // and opens the store page only if some activity can handle
                                    // the link.
                                    configuracion.setRated(true);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_web_market)));
                                    if (intent.resolveActivity(actividad.getPackageManager()) != null) {
                                        startActivity(intent);
                                    }
                                }
                            }, null);
                        }
                    });
                }
            }
        }, DateUtils.MINUTE_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grid for the new screen size, keeping its spacing; it runs only when the
        // grid setting is on, as in onCreate where rejillas was made.
        if (configuracion.getMostralRejillas()) {
            rejillas.reset(rejillas.espacio_g, funciones.pantalla.widthPixels, funciones.pantalla.heightPixels);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdmobManager.startBanner();
        // Each resume starts a new minute timer; tiempo_transcurrido keeps its value.
        timer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdmobManager.setPauseBanner(true);
        timer.cancel();
        timer = null;
    }

    /**
     * An open floating menu is closed first. Otherwise, with unsaved changes, the user is asked
     * whether to save: yes saves to the database under the current name, or asks for a name when
     * there is none, then closes; no closes without saving.
     */
    public void onBackPressed() {
        if (menu_flotante_ani.estado == 1) {
            menu_flotante_ani.contractWidth(null);
            menu_flotante_ani.iniciarAnimacion();
        } else {
            if (modificado) {
                PopupConfirm pc = new PopupConfirm(actividad);
                pc.show(actividad.findViewById(R.id.contenedor_popup), getString(R.string.confirm_cambios), new PopupConfirm.IeventPC() {
                    @Override
                    public void event() {
                        if (animacion_nombre.equalsIgnoreCase("")) {
                            PopupGuardar pg = new PopupGuardar(actividad);
                            pg.showAnimation(actividad.findViewById(R.id.contenedor_popup), lista_pivots, lista_fotogramas, new PopupGuardar.IeventAceptarPG() {
                                @Override
                                public void aceptar() {
                                    finish();
                                }
                            });
                        } else {
                            DBFunciones dbFunciones = new DBFunciones(getBaseContext());
                            // The screen width and height are saved with the animation.
                            dbFunciones.saveAnimacion(animacion_nombre, funciones.pantalla.widthPixels, funciones.pantalla.heightPixels, lista_pivots, lista_fotogramas);
                            finish();
                        }
                    }
                }, new PopupConfirm.IeventPC() {
                    @Override
                    public void event() {
                        finish();
                    }
                });
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The menu key stops playback first, then opens or closes the floating menu depending
            // on its current state.
            case KeyEvent.KEYCODE_MENU:
                if (modo_actual == A_MODO_PLAY) stopAnimacion();
                menu_flotante_ani.resetAnimacion();
                if (menu_flotante_ani.estado == 1) {
                    menu_flotante_ani.contractWidth(null);
                } else {
                    menu_flotante_ani.expanWidth(null);
                }
                menu_flotante_ani.iniciarAnimacion();
                return true;

            case KeyEvent.KEYCODE_BACK:
                return super.onKeyDown(keyCode, event);

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Playback steps stop with the activity.
        if (play_timer != null) play_timer.cancel();
        // Asks the runtime for a garbage collection before the activity is destroyed.
        System.gc();
        super.onDestroy();
    }
}
