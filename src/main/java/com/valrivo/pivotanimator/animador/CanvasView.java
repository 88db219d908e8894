/*
 * Draws the animation canvas and turns touch gestures into edits of the figures held by the owning
 * Animador activity. onDraw paints the grid, the shadow and each pivot. onTouch selects the
 * nearest point when a finger goes down, then drags a point, moves or rotates the whole figure, or
 * pinch-resizes it, depending on the activity's current mode; on release it locks or unlocks
 * vectors. Selection, the current frame and the frame list live in the activity and are shared
 * with these methods, while this view's fields carry gesture state between events and are reset on
 * lift. Every touch event ends by requesting a redraw.
 */
package com.valrivo.pivotanimator.animador;

import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.valrivo.pivotanimator.Funciones;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.pivot.MoveVector;
import com.valrivo.pivotanimator.pivot.PivotVector;
import com.valrivo.pivotanimator.popup.PopupConfirm;

import java.util.Locale;

public class CanvasView extends View implements View.OnTouchListener {

    /**
     * Owning activity, read and written on every draw and touch; it holds the pivot list, the
     * selection, the current frame and the helper objects.
     */
    Animador actividad;
    RelativeLayout layout_canvas;

    /**
     * Finger spacing at the previous pinch event, measured in units of touchSensibility, so each
     * resize step is the change in spacing since then.
     */
    float resizePorciento;
    /**
     * Pinch divisor: 12 dp in pixels, so each 12 dp of change in finger distance counts as one
     * resize unit.
     */
    float touchSensibility= Funciones.staticDpToPx(12);
    /**
     * Hit radius of 30 dp in pixels, used when picking a point on touch-down and when locking or
     * unlocking vectors on release.
     */
    float sencibilidad;


    /**
     * Angle from the pivot origin to the finger at the previous rotate event; rotation is applied
     * as the difference from it.
     */
    float angulo_giral1 = 0;
    /**
     * Signed running total of angle changes; getMoveTypeAngular reads its sign as the rotation
     * direction and it is zeroed on each finger lift.
     */
    float angulo_contador = 0;
    /**
     * Set after the help popup is first shown, so it appears at most once per view instance.
     */
    boolean popup_ayuda = false;
    /**
     * Counts touch events since the last lift; rotate mode records moves only when it is a
     * multiple of four.
     */
    int touch_contador=0;

    //==========================================================================
    public CanvasView(Animador actividad) {
        // The view adds itself to the activity's canvas layout, so that layout must already be
        // inflated when this is built.
        super(actividad.getApplicationContext());
        this.actividad=actividad;
        sencibilidad =actividad.funciones.dpToPx(30);

        layout_canvas = this.actividad.findViewById(R.id.canvas);
        layout_canvas.addView(this);
        // Configuramos los listeners de eventos.
        this.setOnTouchListener(this);
    }
    //==========================================================================
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Paint order sets the layering: grid if present and shown, then the shadow, then pivots
        // in list order, each drawn over the earlier ones.
        if(this.actividad.rejillas!=null) {
            if (this.actividad.rejillas.mostral)
                this.actividad.rejillas.draw(canvas);
        }

        //sombra
        this.actividad.shadow.draw(canvas);

        //todos los dibujos
        for(int t=0;t<this.actividad.pivots.size();t++) {
            PivotAnimador pivot_animador = this.actividad.pivots.get(t);
            // Each pivot is drawn while holding its own lock, so drawing cannot interleave with
            // other code that synchronizes on the same pivot.
            synchronized (pivot_animador) {
                pivot_animador.draw(canvas);
            }
        }
    }
    //==========================================================================
    private void getPivotPunto(float x_f, float y_f,int auto_seleccionado){
        // Picks the first pivot in list order that has a point within sencibilidad of the touch;
        // later pivots are not checked once one matches.
        for(int t=0;t<this.actividad.pivots.size();t++) {
            PivotAnimador pivot_animador = this.actividad.pivots.get(t);
            // The returned array carries the vector index at position 2 and the chosen end of that
            // vector at position 3; null means no point of this pivot is close enough.
            float[] g_punto = this.actividad.utilidades.getVectorPunto(x_f, y_f, 3, pivot_animador, sencibilidad, -1);
            if(g_punto!=null) {
                //desseleccionar pivot anterior
                this.actividad.disablePivotSeleccionado();

                this.actividad.pivot_seleccionado = pivot_animador;
                // Only after the old selection is cleared is the new pivot stored, its point
                // marked, the shadow rebuilt for it and the sub-option buttons updated.
                PivotVector vector_act = this.actividad.pivot_seleccionado.vectores.get((int) g_punto[2]);

                this.actividad.pivot_seleccionado.seleccionarPunto(vector_act, (int) g_punto[3]);
                this.actividad.shadow.refrescar(this.actividad.pivot_seleccionado,this.actividad.fotograma_seleccionado,this.actividad.fotograma_seleccionado_id,this.actividad.lista_fotogramas);
                this.actividad.botones.setSubOpciones();



                break;
            }
        }
    }
    //==========================================================================
    private int getMoveTypeAngular(float angulo1, float angulo2, int tipo_/*0 automatico,1 derecha, otro izquierda*/){
        // Returns +1, -1 or 0 as the sign of angulo_contador after adding this step. In automatic
        // mode a raw difference above 300 degrees is treated as the short way across 0: from 10 to
        // 350 the difference is 340, so the step becomes -20 and the result is -1, while from 10
        // to 40 the step is +30 and the result is +1.
        float angulo_fin=0;
        float angulo_=0;
        int sent=0;

        if(tipo_==0) {//automatico
            float angulo=Math.abs(angulo2-angulo1);
            if(angulo>360-60){
                angulo_=360-angulo;
                if(angulo1<angulo2)angulo_=-angulo_;
            }else{
                angulo_=angulo;
                if(angulo1>angulo2)angulo_=-angulo_;

            }
            this.angulo_contador+=angulo_;
        }else if(tipo_==1){//derecha
            // Forced clockwise: the counter restarts from the forward distance, so 350 to 10 gives
            // 360 - 340 = 20 and the result is +1; equal angles give 0.
            float angulo=Math.abs(angulo2-angulo1);
            float angulo_num=0;
            if(angulo1>angulo2)angulo_num=360-angulo;
            else angulo_num=angulo;
            this.angulo_contador=0;
            this.angulo_contador+=angulo_num;
        }else {//izquierda
            // Forced counter-clockwise: 10 to 350 gives 360 - 340 = 20, stored as -20, so the
            // result is -1.
            float angulo=Math.abs(angulo2-angulo1);
            float angulo_num=0;
            if(angulo1<angulo2)angulo_num=360-angulo;
            else angulo_num=angulo;
            this.angulo_contador=0;
            this.angulo_contador-=angulo_num;
        }
        angulo_fin=this.angulo_contador;

            // Only one full turn is removed, and only when the total is strictly beyond 360 or
            // -360 degrees.
            if(angulo_fin>360) this.angulo_contador-=360;
            else if(angulo_fin<-360) this.angulo_contador+=360;
            angulo_fin=this.angulo_contador;
        if (angulo_fin>0)sent=1;
        else if (angulo_fin<0)sent=-1;
        else sent=0;

        return sent;
    }
    //==========================================================================
    private float spacio(MotionEvent event) {
        // Distance between the first two pointers, or 0 with fewer than two; for pointers at (0,0)
        // and (30,40) it is 50.
        float x=0,y=0;
        if(event.getPointerCount()>=2) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        }
        return (float)Math.sqrt(x * x + y * y);
    }
    //============================================================================
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        touch_contador++;

        // On the first touch while help is enabled, a confirm popup offers the help page; the
        // first handler turns help off only when a browser activity resolves for the intent, the
        // second handler turns it off directly.
        if(popup_ayuda==false && this.actividad.configuracion.getMostrarAyuda()) {
            popup_ayuda=true;
            PopupConfirm popupConfirm = new PopupConfirm(this.actividad);
            popupConfirm.show(this.actividad.findViewById(R.id.contenedor),getResources().getString(R.string.popup_ayuda),new PopupConfirm.IeventPC() {
                @Override
                public void event() {
                    String language = Locale.getDefault().getLanguage();
                    // The query parameter carries the device's language code so the help page can
                    // match it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.help-site.example/pivot_animator_help/animator/index.php?lg="+language));
                    if (browserIntent.resolveActivity(actividad.getPackageManager()) != null) {
                        actividad.startActivity(browserIntent);
                        actividad.configuracion.setMostrarAyuda(false);
                    }
                }
            },new PopupConfirm.IeventPC() {
                @Override
                public void event() {
                    actividad.configuracion.setMostrarAyuda(false);
                }
            });
        }

        int action = event.getAction() & MotionEvent.ACTION_MASK;


        // A first finger down always leaves resize mode; a second pointer going down enters it and
        // records the starting spacing, so a pinch lasts until the next first-finger down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.actividad.modo_resize=false;
        }

        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            this.actividad.modo_resize=true;
            resizePorciento=spacio(event)/touchSensibility;
        }



        // Pinch resizing applies only in normal and rotate modes; in every other mode, events fall
        // through to the single-finger handling below.
        if(this.actividad.modo_resize && (this.actividad.modo_actual==Animador.A_MODO_NORMAL || this.actividad.modo_actual==Animador.A_MODO_GIRAR)){
            if(spacio(event)!=0 && this.actividad.pivot_seleccionado!=null) {
                if(spacio(event)!=0) {
                    // Resize by the change in units since the previous event: with a 36 px
                    // divisor, spacing going from 180 to 216 px moves from 5 to 6 units, so resize
                    // gets 1.
                    float sp = (spacio(event) / touchSensibility) - resizePorciento;
                    this.actividad.pivot_seleccionado.resize(sp);
                    resizePorciento = spacio(event) / touchSensibility;
                    // The selected point is re-selected on its own vector and end after resizing,
                    // and the shadow is rebuilt, so both follow the new size.
                    this.actividad.pivot_seleccionado.seleccionarPunto(this.actividad.pivot_seleccionado.vectores.get(this.actividad.pivot_seleccionado.points.punto_seleccionado.id_vector), this.actividad.pivot_seleccionado.points.punto_seleccionado.extremo);
                    this.actividad.shadow.refrescar(this.actividad.pivot_seleccionado, this.actividad.fotograma_seleccionado, this.actividad.fotograma_seleccionado_id, this.actividad.lista_fotogramas);
                }
            }
            // Lifting the fingers ends the gesture here too, so the next one starts from zero.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.angulo_contador=0;
                this.touch_contador=0;
            }
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {


                // Touch-down in normal or rotate mode first selects the nearest point, which drag
                // and rotate handling then rely on.
                if(this.actividad.modo_actual==Animador.A_MODO_NORMAL || this.actividad.modo_actual==Animador.A_MODO_GIRAR) {

                    //seleccionar el pivot y el punto mas cercano
                    this.getPivotPunto(x, y,0);

                    if (this.actividad.pivot_seleccionado != null){
                        //comprobar si se ha seleccionado algo
                        if(this.actividad.pivot_seleccionado.points.punto_seleccionado != null) {
                            // Called once for each touch-down that lands on a point, before any
                            // drag changes the pivot.
                            this.actividad.deshacerAdd();
                            PivotVector vector_act = this.actividad.pivot_seleccionado.vectores.get(this.actividad.pivot_seleccionado.points.punto_seleccionado.id_vector);
                            // When the vector has a move in an earlier frame, the angle counter is
                            // seeded from that earlier angle to the current one, using the current
                            // frame's move type or automatic mode if this frame has none.
                            MoveVector move_auto = this.actividad.utilidades.getMoveVectorAnterior(vector_act, this.actividad.fotograma_seleccionado_id, this.actividad.lista_fotogramas);

                            if (move_auto != null) {
                                MoveVector move_act = this.actividad.utilidades.getMoveVector(vector_act, this.actividad.fotograma_seleccionado);
                                int gm_type=0;

                                if (move_act != null)
                                    gm_type = move_act.move_type;
                                int sent_angulo = this.getMoveTypeAngular(move_auto.angulo, vector_act.getAngulo(), gm_type);
                            }
                        }

                    }
                }
                // Rotate mode records the starting angle from the pivot origin to the finger, so
                // the first move rotates only by how far the finger has turned since then.
                if(this.actividad.modo_actual==Animador.A_MODO_GIRAR) {
                    if(this.actividad.pivot_seleccionado!=null) {
                        angulo_giral1 = this.actividad.utilidades.getAnguloAndSize(this.actividad.pivot_seleccionado.x, this.actividad.pivot_seleccionado.y, x, y)[0];
                    }
                }
            }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                if(this.actividad.modo_actual==Animador.A_MODO_NORMAL) {
                    if (this.actividad.pivot_seleccionado != null) {
                        PivotVector vector_act = this.actividad.pivot_seleccionado.vectores.get(this.actividad.pivot_seleccionado.points.punto_seleccionado.id_vector);
                        float angulo=0;
                        //calcular angulos
                        if (this.actividad.pivot_seleccionado.points.punto_seleccionado.id_vector == 0 && this.actividad.pivot_seleccionado.points.punto_seleccionado.extremo == 1) {
                            this.actividad.pivot_seleccionado.x = x;
                            this.actividad.pivot_seleccionado.y = y;
                            this.actividad.pivot_seleccionado.actualizarVectores();
                            this.actividad.pivot_seleccionado.seleccionarPunto(vector_act, 1);
                            //cambio en el primer punto
                            this.actividad.pivot_seleccionado.puntoPrincipalReset(vector_act);

                            this.actividad.setPivotMove(this.actividad.pivot_seleccionado, this.actividad.pivot_seleccionado.x, this.actividad.pivot_seleccionado.y);

                        } else {
                            // Any other point turns its vector to face the finger from the
                            // vector's start (x1, y1), and the move is recorded in the current
                            // frame with the direction taken from the angle counter.
                            angulo = this.actividad.utilidades.getAnguloAndSize(vector_act.x1, vector_act.y1, x, y)[0];
                            int sent_angulo = this.getMoveTypeAngular(vector_act.getAngulo(), angulo, 0);
                            vector_act.setAngulo(angulo);
                            this.actividad.setVectorMove(this.actividad.pivot_seleccionado, vector_act, vector_act.getAngulo(), sent_angulo, this.actividad.fotograma_seleccionado.lista_movimiento_vectores);
                            this.actividad.pivot_seleccionado.actualizarVectores();

                            //avisar del cambio
                            this.actividad.pivot_seleccionado.seleccionarPunto(vector_act, 2);
                        }
                        this.actividad.botones.setSubOpciones();
                    }
                }else if(this.actividad.modo_actual==Animador.A_MODO_GIRAR) {
                    if (this.actividad.pivot_seleccionado != null) {
                        PivotVector vector_act = this.actividad.pivot_seleccionado.vectores.get(this.actividad.pivot_seleccionado.points.punto_seleccionado.id_vector);
                        float grados[] = this.actividad.utilidades.getAnguloAndSize(this.actividad.pivot_seleccionado.x, this.actividad.pivot_seleccionado.y, x, y);
                        // Incremental rotation since the last event: if the previous angle was 30
                        // and the finger is now at 45, the figure turns by 15.
                        float rotacion_giro = grados[0] - angulo_giral1;

                        // solo se registra el movimiento cada cuatro eventos
                        if(touch_contador%4==0) {
                            // Each vector gets a move entry at its angle plus this step, in the
                            // current frame's movement list.
                            for (int iv = 0; iv < this.actividad.pivot_seleccionado.vectores.size(); iv++) {
                                PivotVector vector = this.actividad.pivot_seleccionado.vectores.get(iv);
                                int sent_angulo = this.getMoveTypeAngular(vector.getAngulo(), vector.getAngulo() + rotacion_giro, 0);
                                this.actividad.setVectorMove(this.actividad.pivot_seleccionado, vector, vector.getAngulo() + rotacion_giro, sent_angulo, this.actividad.fotograma_seleccionado.lista_movimiento_vectores);
                            }
                        }
                        this.actividad.utilidades.girarPivot(this.actividad.pivot_seleccionado, rotacion_giro);
                        this.actividad.pivot_seleccionado.actualizarVectores();
                        this.actividad.pivot_seleccionado.seleccionarPunto(vector_act, this.actividad.pivot_seleccionado.points.punto_seleccionado.extremo);

                        // Storing the new angle makes the next event rotate only by its own
                        // increment, not the total since touch-down.
                        angulo_giral1=grados[0];
                        this.actividad.botones.setSubOpciones();
                    }
                }
            }else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Lock and unlock act on release: the selection is cleared, then vectors of all
                // pivots near the lift point are set locked (true) or unlocked (false).
                if(this.actividad.modo_actual==Animador.A_MODO_BLOQUEAR) {
                    if (this.actividad.pivot_seleccionado != null)
                        this.actividad.pivot_seleccionado.points.punto_seleccionado.dehabilitar();
                    this.actividad.pivot_seleccionado = null;
                    this.actividad.utilidades.bloquearDesVectores(x, y, this.actividad.lista_pivots, sencibilidad,true);
                }else if(this.actividad.modo_actual==Animador.A_MODO_DESBLOQUEAR) {
                    if (this.actividad.pivot_seleccionado != null)
                        this.actividad.pivot_seleccionado.points.punto_seleccionado.dehabilitar();
                    this.actividad.pivot_seleccionado = null;
                    this.actividad.utilidades.bloquearDesVectores(x, y, this.actividad.lista_pivots, sencibilidad,false);
                }

                // Lifting the finger ends the gesture, so the next touch starts with a zero angle
                // counter and event count.
                this.angulo_contador=0;
                this.touch_contador=0;
            }

        }

        // Every handled event asks for a redraw, and returning true keeps the following events of
        // the gesture coming to this listener.
        this.refrescar();

        return true;
    }
    //==========================================================================
    public void refrescar(){
        // Invalidates the activity's canvas view, which queues a call to its onDraw.
        this.actividad.canvas_view.invalidate();
    }
    //==========================================================================
}
