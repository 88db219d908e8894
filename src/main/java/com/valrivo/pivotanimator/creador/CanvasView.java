/*
 * Editing surface of the Creador activity; it turns touches into edits of actividad.pivot. ini
 * must run first: it binds the activity, reads stroke settings and adds the view to the canvas
 * layout. onTouch picks its action from modo_actual and the event phase: points grabbed on down
 * are kept in vectores for later moves and the up. The fields grosor and resizePorciento hold the
 * baselines for two-finger sizing. Most edits call deshacerAdd before changing the pivot so they
 * can be undone, and every event ends with a redraw: white background, optional grid, then the
 * pivot.
 */
package com.valrivo.pivotanimator.creador;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valrivo.pivotanimator.App;
import com.valrivo.pivotanimator.Funciones;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.Utilidades;
import com.valrivo.pivotanimator.pivot.PivotVector;
import com.valrivo.pivotanimator.popup.PopupConfirm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CanvasView extends View implements View.OnTouchListener {

    Creador actividad;
    Utilidades utilidades;
    LinearLayout layout_canvas;
    /**
     * Rows of {vector index, extremo} for every end found at the grabbed point in move mode; rows
     * with extremo 0 are skipped, and the array is cleared after a deletion because indexes shift.
     */
    public int[][] vectores = null;
    /**
     * Gesture phase: 1 after down, 2 after move, 3 after up; in line mode the first move after a
     * down (value 1) creates a new vector.
     */
    int touch_event = 0;
    /**
     * Position of the previous event of any kind, used as the origin of pivot-move deltas.
     */
    float last_touchx = 0;
    float last_touchy = 0;
    /**
     * Divisor turning finger spread into sizing units; with fingers 120 dp apart the spread reads
     * as 10 units.
     */
    float touchSensibility = Funciones.staticDpToPx(12);    //Sencibilidad para el resize

    /**
     * Keeps the help prompt to at most one showing per view instance.
     */
    boolean popup_ayuda = false;

    /**
     * Hit radius of 30 dp passed to every point search.
     */
    float sencibilidad;

    //Funcionalidades
    float grosor = 0;


    /**
     * Style applied to newly created vectors; the resize gestures also update the two thickness
     * values, so later vectors inherit the last thickness set.
     */
    int vector_color;
    int borde_color;
    float grosor_vector = 0;
    float grosor_borde = 0;
    /**
     * Spread baseline for resizing the whole pivot.
     */
    float resizePorciento = 0;    //Porciento de spacio


    public CanvasView(Context context) {
        super(context);
        this.setOnTouchListener(this);
    }

    public void ini(Creador actividad) {
        this.actividad = actividad;
        // Until this runs actividad is null, so touches or draws before ini fail.
        this.utilidades = this.actividad.utilidades;

        //Sencibilidad para seleccionar
        sencibilidad = this.actividad.funciones.dpToPx(30);

        //Grosor del vector
        this.grosor_vector = this.actividad.funciones.dpToPx(App.get().configuracion.getGrosor());
        this.vector_color = App.get().configuracion.getColor();
        this.borde_color = App.get().configuracion.getBordeColor();

        //Grosor del borde
        this.grosor_borde = this.actividad.funciones.sizeBaseH(0.4f);

        //Vista contenedor padre layout
        layout_canvas = actividad.findViewById(R.id.canvas);

        //Añadir a la vista padre
        layout_canvas.addView(this);
    }

    /**
     * ------------------------------------
     * Vector Eliminar
     * ------------------------------------
     */
    private boolean vectorEliminar(int remover, boolean show) {
        // Removes vector remover and, recursively, every vector that depends on it, then renumbers
        // all ids to match list positions. Index 0 is the root and is never removed, which returns
        // false. Only the outer call passes show true, so one undo snapshot covers the whole
        // cascade.
        boolean result = false;

        //El primer vector no se elimina por que es el pivot inicial
        if (remover != 0) {
            if (show)
                actividad.deshacerAdd();    //Guardamos el estado para deshacer

            //Eliminamos los vectores adjuntos a esta selección
            List<PivotVector> vectores_remover = new ArrayList<>();
            // Children are collected before recursing so the list is not changed while it is being
            // scanned.
            for (int i = 0; i < actividad.pivot.vectores.size(); i++) {
                PivotVector temp = actividad.pivot.vectores.get(i);
                if (temp.vector_dependencia == remover) {
                    vectores_remover.add(temp);
                }
            }

            //Llamar esta función por cada vector que está adjunto a este vector
            for (int i = 0; i < vectores_remover.size(); i++) {
                // The id is read after earlier recursive calls have renumbered, so it is the
                // child's current index.
                int v_remover = vectores_remover.get(i).id;

                vectorEliminar(v_remover, false);
            }

            //Eliminar el vector desde aquí
            PivotVector pivot_seleccion = actividad.pivot.vectores.get(actividad.pivot.vectores.get(remover).vector_dependencia);
            PivotVector vector_remover = actividad.pivot.vectores.get(remover);
            actividad.pivot.vectores.remove(vector_remover);
            actividad.pivot.vectores_draw.remove(vector_remover);

            //reordenar
            for (int i = 0; i < actividad.pivot.vectores.size(); i++) {
                PivotVector temp = actividad.pivot.vectores.get(i);

                //Reordenar las dependencias
                for (int k = 0; k < actividad.pivot.vectores.size(); k++) {
                    PivotVector temp_dep = actividad.pivot.vectores.get(k);
                    if (temp_dep.vector_dependencia == temp.id)
                        temp_dep.vector_dependencia = i;
                }

                //Reordenar el id del vector
                temp.id = i;
            }

            //Seleccionar punto del vector dependencia
            actividad.pivot.seleccionarPunto(pivot_seleccion, 2);

            result = true;
        }

        return result;
    }

    /**
     * ------------------------------------
     * SPACIO
     * ------------------------------------
     */
    private float spacio(MotionEvent event) {
        // Distance between the first two pointers, or 0 with one finger; pointers at (0,0) and
        // (30,40) give 50.
        float x = 0, y = 0;

        if (event.getPointerCount() >= 2) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        }

        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * ------------------------------------
     * ONTOUCH
     * ------------------------------------
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Coordinates of the first pointer only.
        final float x = event.getX();
        final float y = event.getY();

        //AYUDA
        if (!popup_ayuda && App.get().configuracion.getMostrarAyuda()) {
            popup_ayuda = true;     //Mostrar solo una vez

            //Ayuda
            PopupConfirm popupConfirm = new PopupConfirm(actividad);
            popupConfirm.show(actividad.findViewById(R.id.contenedor_popup), getResources().getString(R.string.popup_ayuda), new PopupConfirm.IeventPC() {
                @Override
                public void event() {
                    // The device language code selects the help page language.
                    String lg = Locale.getDefault().getLanguage();

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.animator-help.example/pivot_animator_help/creador/index.php?lg=" + lg));
                    if (intent.resolveActivity(actividad.getPackageManager()) != null) {
                        actividad.startActivity(intent);

                        App.get().configuracion.setMostrarAyuda(false);
                    }
                }
            }, new PopupConfirm.IeventPC() {
                @Override
                public void event() {
                    App.get().configuracion.setMostrarAyuda(false);
                }
            });
        }


        // The masked action is needed to see a second finger landing (ACTION_POINTER_DOWN). The
        // raw checks below only match first-pointer down and up, and move.
        int action = event.getAction() & MotionEvent.ACTION_MASK;


        //----------------------------------------
        // Acciones GROSOR y RESIZE
        //----------------------------------------
        if (actividad.modo_actual == Creador.C_MODO_RESIZE || actividad.modo_actual == Creador.C_MODO_PIVOT_RESIZE) {
            // When the second finger lands in a sizing mode, the current spread becomes the
            // baseline, so the first move changes size only by how far the fingers then spread.
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                actividad.deshacerAdd();

                grosor = spacio(event) / touchSensibility;
                resizePorciento = spacio(event) / touchSensibility;

                if (spacio(event) != 0 && actividad.pivot.vectores.size() > 0 && actividad.pivot.points.punto_seleccionado != null) {
                    actividad.deshacerAdd();
                }
            }
        }

        //----------------------------------------
        // Accion ACTION DOWN
        //----------------------------------------
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // Touch down picks what the gesture will act on. The searches return an array whose
            // [2] is a vector index and [3] the end.
            switch (actividad.modo_actual) {
                case Creador.C_MODO_LINEA:
                    // Line mode selects the nearby point a new vector will grow from.
                    float[] vector2 = utilidades.getVectorPunto(x, y, 3, actividad.pivot, sencibilidad, -1);
                    if (vector2 != null) {
                        PivotVector vector = actividad.pivot.vectores.get((int) vector2[2]);
                        actividad.pivot.seleccionarPunto(vector, (int) vector2[3]);
                    }
                    break;
                case Creador.C_MODO_MOVER:
                    float[] vector = null;

                    //Model
                    if (actividad.tipo_mover == 1) {
                        vector = utilidades.getVectorPunto(x, y, 1, actividad.pivot, sencibilidad, -1);
                        //Validar vector escala
                        if (vector == null)
                            vector = utilidades.getVectorPunto(x, y, 2, actividad.pivot, sencibilidad, -1);
                    }
                    //Rotate
                    else
                        vector = utilidades.getVectorPunto(x, y, 3, actividad.pivot, sencibilidad, -1);

                    if (vector != null) {

                        PivotVector pivotVector = actividad.pivot.vectores.get((int) vector[2]);
                        actividad.pivot.seleccionarPunto(pivotVector, (int) vector[3]);

                        //Obtenemos el vector correcto
                        vectores = utilidades.getVectoresPunto(actividad.pivot.points.punto_seleccionado.x, actividad.pivot.points.punto_seleccionado.y, actividad.pivot, false);

                        actividad.deshacerAdd();    //Guardamos el estado para deshacer
                    }
                    break;
                // Mirror mode needs a point already selected. The tapped vector is accepted when
                // it differs from the selected one and either the selected one depends on it or
                // neither depends on the other. Otherwise a toast explains the error.
                case Creador.C_MODO_MIRROR:
                    //Pivot seleccionar para crear el reflejo
                    if (actividad.pivot.points.punto_seleccionado != null) {
                        float[] vector_pivot = utilidades.getVectorPunto(x, y, 2, actividad.pivot, sencibilidad, -1);

                        if (vector_pivot != null) {
                            PivotVector vector_selected = actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector);        //Vector hijo
                            PivotVector vector_pivot_point = actividad.pivot.vectores.get((int) vector_pivot[2]);                                   //Vector pivot

                            if (vector_selected.id != vector_pivot_point.id
                                    && (utilidades.vectorDependiente(vector_selected, vector_pivot_point, actividad.pivot.vectores)
                                    || (!utilidades.vectorDependiente(vector_selected, vector_pivot_point, actividad.pivot.vectores) &&
                                    !utilidades.vectorDependiente(vector_pivot_point, vector_selected, actividad.pivot.vectores)))) {
                                actividad.deshacerAdd();

                                //Si ya existe se eliminará
                                if (vector_selected.vector_reflejo == vector_pivot_point.id)
                                    vector_selected.vector_reflejo = -1;
                                else if (vector_selected != vector_pivot_point) {
                                    vector_selected.vector_reflejo = vector_pivot_point.id;      //Vector pivote
                                    vector_selected.reflejo_tipo = actividad.tipo_mirror;
                                    // Type 1 re-applies the pivot vector's current angle through
                                    // setAngulo before the update.
                                    if (actividad.tipo_mirror == 1)
                                        vector_pivot_point.setAngulo(vector_pivot_point.getAngulo());

                                    //Actualizar
                                    actividad.pivot.actualizarVectores();
                                    actividad.pivot.seleccionarPunto(vector_selected, 2);
                                }
                            } else
                                Toast.makeText(actividad, R.string.tooltip_error_pivot_reflejo, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case Creador.C_MODO_PIVOT_MOVE:
                    actividad.deshacerAdd();
                    break;
                default:
                    break;
            }

            // Marks the down so the next line-mode move creates a vector.
            touch_event = 1;
        }
        //----------------------------------------
        //ACCTION MOVE
        //----------------------------------------
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves change nothing unless a point is selected.
            if (actividad.pivot.points.punto_seleccionado != null) {
                PivotVector vector_selected;
                float ax, ay, amp;

                switch (actividad.modo_actual) {
                    //CREATE
                    case Creador.C_MODO_LINEA:
                        if (touch_event == 1) {
                            actividad.deshacerAdd();    //Guardar el estado anterior al deshacer

                            PivotVector v_add = new PivotVector(actividad.pivot);
                            v_add.setTipo(actividad.tipo_vector);
                            v_add.color = vector_color;
                            v_add.borde_color = borde_color;
                            v_add.setGrosor(grosor_vector);
                            v_add.setBorderGrosor(grosor_borde);

                            // The first vector becomes the root: the pivot origin moves to the
                            // touch, and the vector has id 0, depends on itself and attaches at
                            // end 1.
                            if (actividad.pivot.vectores.isEmpty()) {
                                actividad.pivot.x = x;
                                actividad.pivot.y = y;

                                v_add.id = 0;
                                v_add.vector_dependencia = 0;
                                v_add.vector_dependencia_extremo = 1;
                                v_add.x1 = x;
                                v_add.y1 = y;

                                actividad.pivot.puntoPrincipalReset(v_add);
                            } else {
                                // New vectors are appended, so the id equals the list index. They
                                // attach to the point found near the selected position by a kind-3
                                // search.
                                v_add.id = actividad.pivot.vectores.size();

                                //Generar punto para encontrar el vector
                                float[] vector_validacion = utilidades.getVectorPunto(actividad.pivot.points.punto_seleccionado.x, actividad.pivot.points.punto_seleccionado.y, 3, actividad.pivot, sencibilidad, -1);
                                if (vector_validacion != null) {
                                    PivotVector pivotVector = actividad.pivot.vectores.get((int) vector_validacion[2]);
                                    actividad.pivot.seleccionarPunto(pivotVector, (int) vector_validacion[3]);
                                }

                                v_add.vector_dependencia = actividad.pivot.points.punto_seleccionado.id_vector;
                                v_add.vector_dependencia_extremo = actividad.pivot.points.punto_seleccionado.extremo;
                            }

                            //Agregar a la lista de vectores
                            actividad.pivot.agregarVector(v_add);

                            //Actualizar Bordes
                            v_add.isBordeE1 = v_add.shape.bordeE1;
                            v_add.isBordeE2 = v_add.shape.bordeE2;

                            //Angle Y Size
                            float[] angulo = utilidades.getAnguloAndSize(v_add.x1, v_add.y1, x, y);
                            int angle = (int) angulo[0];
                            int tamano = (int) angulo[1];

                            v_add.setAngulo(angle);
                            v_add.setTamano(tamano);

                            actividad.pivot.actualizarVectores();
                            // Selecting end 2 makes later moves (touch_event 2) take the branch
                            // below, which stretches this vector.
                            actividad.pivot.seleccionarPunto(v_add, 2);
                        } else {
                            // Skipped when the selected point carries id_vector -1.
                            if (actividad.pivot.points.punto_seleccionado.id_vector != -1) {
                                vector_selected = actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector);

                                float[] angulo = utilidades.getAnguloAndSize(vector_selected.x1, vector_selected.y1, x, y);
                                int angle = (int) angulo[0];
                                int tamano = (int) angulo[1];


                                vector_selected.setAngulo(angle);
                                vector_selected.setTamano(tamano);

                                actividad.pivot.actualizarVectores();
                                actividad.pivot.seleccionarPunto(vector_selected, actividad.pivot.points.punto_seleccionado.extremo);
                            }
                        }
                        break;

                    //DRAW MOVE
                    case Creador.C_MODO_MOVER:
                        if (actividad.pivot.vectores.size() > 0 && actividad.pivot.points.punto_seleccionado != null) {
                            vector_selected = actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector);

                            //Extremo
                            if (actividad.pivot.points.punto_seleccionado.extremo == 2) {

                                // OBTENER ANGULO and SIZE
                                float[] angulo = utilidades.getAnguloAndSize(vector_selected.x1, vector_selected.y1, x, y);
                                int angle = (int) angulo[0];
                                int tamano = (int) angulo[1];


                                vector_selected.setAngulo(angle);

                                if (actividad.tipo_mover != 3)
                                    vector_selected.setTamano(tamano);

                                actividad.pivot.actualizarVectores();
                                actividad.pivot.seleccionarPunto(vector_selected, actividad.pivot.points.punto_seleccionado.extremo);
                            }
                            //Items
                            else if (vectores != null) {
                                //Actualizar cada punto
                                for (int i = 0; i < vectores.length; i++) {
                                    if (vectores[i] != null && vectores[i][1] != 0) {
                                        PivotVector vector_item = actividad.pivot.vectores.get(vectores[i][0]);

                                        int extremo = vectores[i][1];

                                        //Selección de extremo
                                        if (extremo == 1) {
                                            //Validación de mover
                                            if (actividad.tipo_mover != 3) {
                                                vector_item.x1 = x;
                                                vector_item.y1 = y;
                                            }
                                        } else {
                                            vector_item.x2 = x;
                                            vector_item.y2 = y;
                                        }

                                        // OBTENER ANGULO and SIZE
                                        float[] angulo = utilidades.getAnguloAndSize(vector_item.x1, vector_item.y1, vector_item.x2, vector_item.y2);
                                        vector_item.setAngulo(angulo[0]);
                                        vector_item.setTamano(angulo[1]);

                                        vector_item.actualizar();

                                        if (vector_item.id == 0 && extremo == 1) {
                                            if (actividad.tipo_mover != 3) {
                                                //Actualizar XY si es extremo
                                                actividad.pivot.x = x;
                                                actividad.pivot.y = y;
                                                actividad.pivot.actualizarVectores();

                                                actividad.pivot.puntoPrincipalReset(vector_item);
                                            }
                                        }
                                    }
                                }

                                actividad.pivot.seleccionarPunto(vector_selected, actividad.pivot.points.punto_seleccionado.extremo);
                            }
                        }
                        break;
                    //GROSOR
                    case Creador.C_MODO_RESIZE:
                        if (spacio(event) != 0 && actividad.pivot.vectores.size() > 0 && actividad.pivot.points.punto_seleccionado != null) {
                            vector_selected = actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector);

                            //RESIZE VECTOR
                            if (actividad.tipo_resize == 1) {

                                amp = spacio(event) / touchSensibility;
                                ax = amp - grosor;

                                float gr_vector = vector_selected.getGrosor() + ax;

                                if (gr_vector > 0) {
                                    grosor_vector = gr_vector;
                                    actividad.pivot.setGrosor(vector_selected, grosor_vector);
                                    grosor = spacio(event) / touchSensibility;
                                }
                            }
                            //RESIZE BORDE
                            else if (actividad.tipo_resize == 2) {

                                amp = spacio(event) / touchSensibility;
                                ax = amp - grosor;

                                float gr_vector = vector_selected.getBordeGrosorOriginal() + ax;

                                if (gr_vector > 0) {
                                    grosor_borde = gr_vector;
                                    actividad.pivot.setBorderGrosor(vector_selected, grosor_borde);
                                    grosor = spacio(event) / touchSensibility;
                                }
                            }
                        }
                        break;
                    //MOVER
                    case Creador.C_MODO_PIVOT_MOVE:
                        // Shifts the whole figure by the finger's travel since the previous event;
                        // the down also updates last_touch, so the first step measures from there.
                        if (!actividad.pivot.vectores.isEmpty()) {
                            //MOVER POSICIÓN
                            actividad.pivot.x += (x - last_touchx);
                            actividad.pivot.y += (y - last_touchy);

                            //Actualizar todo
                            actividad.pivot.actualizarVectores();
                            actividad.pivot.seleccionarPunto(actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector), actividad.pivot.points.punto_seleccionado.extremo);

                            //Resetear puntos
                            actividad.pivot.puntoPrincipalReset(actividad.pivot.vectores.get(0));
                        }
                        break;
                    //Resize
                    case Creador.C_MODO_PIVOT_RESIZE:
                        if (spacio(event) != 0 && !actividad.pivot.vectores.isEmpty()) {
                            // Passes the spread change, in units, to resize, then moves the
                            // baseline so each move applies only its increment.
                            ay = (spacio(event) / touchSensibility) - resizePorciento;
                            actividad.pivot.resize(ay);

                            resizePorciento = spacio(event) / touchSensibility;

                            actividad.pivot.seleccionarPunto(actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector), actividad.pivot.points.punto_seleccionado.extremo);
                        }
                        break;
                    default:
                        break;
                }
            }

            touch_event = 2;
        }
        //----------------------------------------
        //ACCTION UP
        //----------------------------------------
        else if (event.getAction() == MotionEvent.ACTION_UP) {

            // On release in move mode, angle and length are recomputed, without truncation, for
            // every grabbed vector.
            switch (actividad.modo_actual) {
                case Creador.C_MODO_MOVER:
                    if (vectores != null) {
                        float[] angulo;

                        //Actualizar cada punto
                        for (int i = 0; i < vectores.length; i++) {
                            if (vectores[i] != null && vectores[i][1] != 0) {
                                PivotVector vector_selected = actividad.pivot.vectores.get(vectores[i][0]);

                                //Get angle
                                angulo = utilidades.getAnguloAndSize(vector_selected.x1, vector_selected.y1, vector_selected.x2, vector_selected.y2);

                                vector_selected.setAngulo(angulo[0]);
                                vector_selected.setTamano(angulo[1]);
                            }
                        }

                        actividad.pivot.actualizarVectores();
                    }
                    break;
                case Creador.C_MODO_RESIZE:
                    //SELECCIONAR PUNTO ANTERIOR
                    float[] vector = utilidades.getVectorPunto(x, y, 2, actividad.pivot, sencibilidad, -1);
                    //Validar vector escala
                    if (vector == null)
                        vector = utilidades.getVectorPunto(x, y, 1, actividad.pivot, sencibilidad, -1);

                    if (vector != null) {
                        PivotVector pivotVector = actividad.pivot.vectores.get((int) vector[2]);
                        actividad.pivot.seleccionarPunto(pivotVector, (int) vector[3]);
                    }
                    break;
                case Creador.C_MODO_BORRAR:
                    vector = utilidades.getVectorPunto(x, y, 2, actividad.pivot, sencibilidad, -1);

                    if (vector != null) {
                        // Deletes the vector under the finger and its dependents. vectores is
                        // cleared because its indexes are now stale.
                        vectorEliminar((int) vector[2], true);

                        vectores = null;    //Limpiar los vectores seleccionados
                    }
                    break;
                case Creador.C_MODO_BLOQUEAR:
                    // tipo_bloquear 1 passes true and then selects the root's start; any other
                    // value passes false.
                    if (actividad.tipo_bloquear == 1) {
                        actividad.utilidades.bloquearDesVectores(x, y, actividad.pivot, sencibilidad, true);

                        if (actividad.pivot.vectores.size() > 0)
                            actividad.pivot.seleccionarPunto(actividad.pivot.vectores.get(0), 1);
                    } else
                        actividad.utilidades.bloquearDesVectores(x, y, actividad.pivot, sencibilidad, false);
                    break;
                default:
                    break;
            }

            //Actualizar pivote principal
            if (actividad.pivot.vectores.size() > 0) {
                PivotVector vector_principal = actividad.pivot.vectores.get(0);
                actividad.pivot.x = vector_principal.x1;
                actividad.pivot.y = vector_principal.y1;
            }

            //Bottom menu actualizar
            actividad.botones.setSubOpciones();

            touch_event = 3;
        }

        // Stored for every event, so the next move computes its delta from here.
        last_touchx = x;
        last_touchy = y;

        // Returning true consumes every event, so move and up keep arriving after the down.
        refrescar();
        return true;
    }

    /**
     * ------------------------------------
     * Dibujar
     * ------------------------------------
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //fondo
        canvas.drawColor(Color.WHITE);

        //RETICULA
        if (actividad.rejillas != null && actividad.rejillas.mostral)
            actividad.rejillas.draw(canvas);

        //PIVOT Dibujar si pase el test por completo
        if (actividad.pivot != null && actividad.pivot.vectores.size() > 0) {
            // Draws while holding the pivot's monitor, so it doesn't interleave with code
            // synchronized on the same object.
            synchronized (actividad.pivot) {
                actividad.pivot.draw(canvas);
            }
        }
    }

    /**
     * ------------------------------------
     * Refrescar
     * ------------------------------------
     */
    public void refrescar() {
        // invalidate must be called on the UI thread.
        invalidate();
    }
}
