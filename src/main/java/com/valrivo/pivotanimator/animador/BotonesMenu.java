/*
 * Wires the animator screen's toolbar, floating file menu, frame bar and speed fields to the
 * shared Animador activity. Every listener reads and changes that activity's fields directly
 * (pivot list, frame list, selected pivot and frame, current mode, modified flag) and usually ends
 * by asking the canvas to redraw. Editing actions call deshacerAdd before changing anything, so
 * the previous frame list is stacked in lista_clones, and the undo button restores the newest
 * entry. When a pivot starts animating in a frame, setAnimacionBase gives that frame baseline
 * movement entries holding the pivot's position and every vector angle. File actions pass through
 * confirm, save, open and export popups and the DBFunciones database helper.
 */
package com.valrivo.pivotanimator.animador;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrivo.pivotanimator.Configuracion;
import com.valrivo.pivotanimator.DB.DBFunciones;
import com.valrivo.pivotanimator.Funciones;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.Utilidades;
import com.valrivo.pivotanimator.creador.Creador;
import com.valrivo.pivotanimator.general.Rejillas;
import com.valrivo.pivotanimator.pivot.ClonListaFotogramas;
import com.valrivo.pivotanimator.pivot.Fotograma;
import com.valrivo.pivotanimator.pivot.MovePivot;
import com.valrivo.pivotanimator.pivot.MoveVector;
import com.valrivo.pivotanimator.pivot.PivotVector;
import com.valrivo.pivotanimator.popup.PopupAbrir;
import com.valrivo.pivotanimator.popup.PopupBarraProgreso;
import com.valrivo.pivotanimator.popup.PopupConfirm;
import com.valrivo.pivotanimator.popup.PopupExploradorArchivos;
import com.valrivo.pivotanimator.popup.PopupGuardar;
import com.valrivo.pivotanimator.popup.PopupOpciones;

import java.util.List;
import java.util.Locale;

/**
 * Does all its wiring in the constructor, so it must be built after the activity's views and its
 * configuracion, funciones and utilidades fields are ready.
 */
public class BotonesMenu {

    /**
     * Activity whose views and editing state every listener and helper here reads and writes; set
     * once by the constructor.
     */
    Animador actividad;

    /**
     * Looks up each control by id and attaches its listener. It also gives the points and grid
     * buttons their starting highlight from the saved configuration and fills the speed fields
     * through setSubOpciones.
     */
    public BotonesMenu(final Animador actividad) {
        this.actividad = actividad;
        // Final locals so the anonymous listeners and lambdas below can capture them.
        final Configuracion configuracion = actividad.configuracion;
        final Funciones funciones= actividad.funciones;
        final Utilidades utilidades = actividad.utilidades;

        Button btn_add_pivot = actividad.findViewById(R.id.btn_add_pivot);
        btn_add_pivot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any of these actions first leaves lock or unlock mode and restores the lock
                // button's normal look; other modes are kept.
                deseleccionarBoton(actividad.findViewById(R.id.btn_bloquear));
                PopupAbrir popup_abrir = new PopupAbrir(actividad);
                // The callback runs only after the user picks a stored pivot by name.
                popup_abrir.showPivot(actividad.findViewById(R.id.contenedor_popup), new PopupAbrir.IeventAceptarPA() {
                    @Override
                    public void aceptar(String nombre) {
                        // Snapshot taken before any change, so undo removes the added pivot from
                        // every frame at once.
                        actividad.deshacerAdd();
                        DBFunciones db = new DBFunciones(actividad.getBaseContext());
                        // The two sizes are converted from dp to pixels, so the loaded pivot is
                        // drawn to scale on this screen's density.
                        PivotAnimador pivot = db.animadorOpenPivot(nombre, funciones.dpToPx(2), funciones.dpToPx(3), actividad.funciones);
                        // The new pivot follows the current display settings for points and
                        // borders, not the stored ones.
                        pivot.points.show = configuracion.getMostralPuntos();
                        pivot.bordes = configuracion.getMostralBorde();
                        // Only resets the main point when the pivot has at least one vector; an
                        // empty pivot has no vector 0 to use.
                        if(pivot.vectores.size() > 0) {
                            pivot.puntoPrincipalReset(pivot.vectores.get(0));
                        }
                        // Zero-based index of the selected frame, used as the start of the loop
                        // below.
                        int posicion = actividad.fotograma_seleccionado_id;

                        // lista_pivots holds every pivot of the animation, apart from which frames
                        // show it.
                        actividad.lista_pivots.add(pivot);
                        // The pivot joins the selected frame and every later one; earlier frames
                        // are left alone. Example: with 5 frames and index 2 selected, frames 2, 3
                        // and 4 get the same pivot object.
                        for(int i = posicion; i < actividad.lista_fotogramas.size(); i++ ) {
                            actividad.lista_fotogramas.get(i).pivots.add(pivot);
                        }
                        actividad.canvas_view.refrescar();

                        // The selected frame gets the pivot's baseline entries, so its animation
                        // starts there at the loaded position.
                        setAnimacionBase(actividad.fotograma_seleccionado, pivot);
                    }
                } );
            }
        });

        Button btn_delete = actividad.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deseleccionarBoton(actividad.findViewById(R.id.btn_bloquear));
                // Without a selected pivot nothing happens and no undo snapshot is taken.
                if(actividad.pivot_seleccionado != null) {
                    actividad.deshacerAdd();
                    // Removes every vector movement for the selected pivot from the selected frame
                    // only; other frames keep their entries.
                    List<MoveVector> vectores = actividad.fotograma_seleccionado.lista_movimiento_vectores;
                    for(int i = 0; i < vectores.size(); i++) {
                        MoveVector mv = vectores.get(i);
                        if(mv.pivot == actividad.pivot_seleccionado) {
                            vectores.remove(mv);
                            // Stepping back after a removal re-checks the element that shifted
                            // into the freed slot. Example: matches at 0 and 1; removing 0 moves
                            // the second to 0, i becomes -1 and then 0, so it is removed too.
                            i--;
                        }
                    }
                    // Same sweep over the mirror list, which holds the entries for vectors that
                    // have a reflejo partner.
                    vectores = actividad.fotograma_seleccionado.lista_movimiento_vectores_reflejo;
                    for(int i = 0; i < vectores.size(); i++) {
                        MoveVector mv = vectores.get(i);
                        if(mv.pivot == actividad.pivot_seleccionado) {
                            vectores.remove(mv);
                            i--;
                        }
                    }
                    // Same sweep again for the pivot's position movements in this frame.
                    List<MovePivot> pivots_mp = actividad.fotograma_seleccionado.lista_movimiento_pivots;

                    for(int i = 0; i < pivots_mp.size(); i++) {
                        MovePivot mp = pivots_mp.get(i);
                        if(mp.pivot == actividad.pivot_seleccionado) {
                            pivots_mp.remove(mp);
                            i--;
                        }
                    }
                    actividad.pivots.remove(actividad.pivot_seleccionado);
                    actividad.fotograma_seleccionado.lista_movimiento_pivots.remove(actividad.pivot_seleccionado);
                    // Zero-based index of the frame after the selected one.
                    int siguiente = (actividad.fotograma_seleccionado_id +1);

                    // Restores a baseline where one is needed. If utilidades finds no earlier
                    // movement for the pivot (null), a fresh baseline goes into the selected
                    // frame. Otherwise, when a next frame exists and has no movement for the
                    // pivot, the baseline goes there.
                    if(utilidades.getMovePivotAnterior(actividad.pivot_seleccionado, actividad.fotograma_seleccionado_id, actividad.lista_fotogramas) == null) {
                        setAnimacionBase(actividad.fotograma_seleccionado, actividad.pivot_seleccionado);
                    } else if(actividad.lista_fotogramas.size() > siguiente && utilidades.getMovePivot(actividad.pivot_seleccionado, actividad.lista_fotogramas.get(siguiente)) == null) {
                        setAnimacionBase(actividad.lista_fotogramas.get(siguiente), actividad.pivot_seleccionado);
                    }
                    // Runs last because every step above still reads pivot_seleccionado.
                    actividad.disablePivotSeleccionado();
                    actividad.canvas_view.refrescar();
                }
            }
        });

        Button btn_play = actividad.findViewById(R.id.btn_play);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deseleccionarBoton(actividad.findViewById(R.id.btn_bloquear));
                // Play and stop toggle only while menu_flotante_ani.estado is -1; in any other
                // state the press does nothing.
                if(actividad.menu_flotante_ani.estado == -1) {
                    if (actividad.modo_actual == Animador.A_MODO_PLAY) {
                        actividad.stopAnimacion();
                    } else {
                        actividad.playAnimacion();
                    }
                }
            }
        });

        Button btn_deshacer = actividad.findViewById(R.id.btn_deshacer);
        btn_deshacer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deseleccionarBoton(actividad.findViewById(R.id.btn_bloquear));
                // lista_clones is the undo stack; the newest snapshot is the last element.
                if(actividad.lista_clones.size() > 0) {
                    ClonListaFotogramas clon = actividad.lista_clones.get(actividad.lista_clones.size()-1);

                    // A snapshot with no frames is not applied and stays on the stack.
                    if(clon.fotogramas.size() > 0) {
                        // Empties the current list object, then makes the snapshot's list the live
                        // one. The snapshot is popped right after, so it is used only once.
                        actividad.lista_fotogramas.clear();
                        actividad.lista_fotogramas = clon.fotogramas;

                        actividad.lista_clones.remove(actividad.lista_clones.get(actividad.lista_clones.size()-1));
                        // The snapshot stores a zero-based index, while seleccionarFotograma takes
                        // a one-based position (the add-frame handler passes size() to reach the
                        // last frame), hence the +1.
                        actividad.seleccionarFotograma(clon.fotograma_seleccionado +1);
                        actividad.canvas_view.refrescar();
                        // An undo counts as an unsaved change for the New and Open confirmations.
                        actividad.modificado = true;
                    }

                    // Once the stack is empty the undo button is greyed and made unclickable;
                    // setEstatusBoton(true, …) means disabled.
                    if(actividad.lista_clones.size() == 0) {
                        setEstatusBoton(true, actividad.findViewById(R.id.btn_deshacer));
                    }
                } else {
                    setEstatusBoton(true, actividad.findViewById(R.id.btn_deshacer));
                }
            }
        });

        // Cycles through three modes: normal or any other mode to bloquear, bloquear to
        // desbloquear, desbloquear back to normal. Each press highlights this button first; the
        // desbloquear branch then restores the plain background, so the normal state is left
        // unhighlighted.
        Button btn_bloquear = actividad.findViewById(R.id.btn_bloquear);
        btn_bloquear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button btn = (Button)view;
                seleccionarBoton(btn);
                if(actividad.modo_actual == Animador.A_MODO_BLOQUEAR) {
                    actividad.modo_actual = Animador.A_MODO_DESBLOQUEAR;
                    btn.setCompoundDrawablesWithIntrinsicBounds(null, actividad.getResources().getDrawable(R.drawable.desbloquear), null, null);
                    btn.setText(actividad.getResources().getString(R.string.unblock));
                } else if(actividad.modo_actual == Animador.A_MODO_DESBLOQUEAR){
                    actividad.modo_actual = Animador.A_MODO_NORMAL;
                    btn.setBackgroundResource(R.drawable.style_boton);
                    btn.setCompoundDrawablesWithIntrinsicBounds(null, actividad.getResources().getDrawable(R.drawable.bloquear), null, null);
                    btn.setText(actividad.getResources().getString(R.string.block));
                } else {
                    actividad.modo_actual = Animador.A_MODO_BLOQUEAR;
                    btn.setCompoundDrawablesWithIntrinsicBounds(null, actividad.getResources().getDrawable(R.drawable.bloquear), null, null);
                    btn.setText(actividad.getResources().getString(R.string.block));
                }
            }
        });

        // Toggles rotate mode: pressing while in girar returns to normal and clears the highlight;
        // from any other mode it highlights this button, which also clears the lock button's
        // highlight, and enters girar.
        Button btn_girar = actividad.findViewById(R.id.btn_girar);
        btn_girar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button btn = (Button)view;
                if(actividad.modo_actual == Animador.A_MODO_GIRAR) {
                    actividad.modo_actual = Animador.A_MODO_NORMAL;
                    btn.setBackgroundResource(R.drawable.style_boton);
                } else {
                    seleccionarBoton(btn);
                    actividad.modo_actual = Animador.A_MODO_GIRAR;
                }
            }
        });

        Button btn_orientacion = actividad.findViewById(R.id.btn_orientacion);
        btn_orientacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a selected pivot; the snapshot comes before setOrientacion changes it.
                if(actividad.pivot_seleccionado != null) {
                    actividad.deshacerAdd();
                    actividad.utilidades.setOrientacion(actividad.pivot_seleccionado);
                    // After setOrientacion, each vector's current angle is written into the
                    // selected frame's movement list through setVectorMove, so the new orientation
                    // is kept as this frame's pose.
                    for (int i = 0; i < actividad.pivot_seleccionado.vectores.size(); i++) {
                        PivotVector v = actividad.pivot_seleccionado.vectores.get(i);
                        actividad.setVectorMove(actividad.pivot_seleccionado, v, v.getAngulo(), 2, actividad.fotograma_seleccionado.lista_movimiento_vectores);
                    }
                    // The selected point's vector is read before actualizarVectores and reselected
                    // afterwards with the same extremo, so the selection survives the update. A
                    // selected point is required here.
                    PivotVector v = actividad.pivot_seleccionado.vectores.get(actividad.pivot_seleccionado.points.punto_seleccionado.id_vector);
                    actividad.pivot_seleccionado.actualizarVectores();
                    actividad.pivot_seleccionado.seleccionarPunto(v, actividad.pivot_seleccionado.points.punto_seleccionado.extremo);
                    actividad.canvas_view.refrescar();
                }
            }
        });

        Button btn_puntos = actividad.findViewById(R.id.btn_puntos);
        // The new state is the opposite of the saved setting. The loop applies it to each pivot in
        // actividad.pivots and sets the button background. With no pivots the loop never runs, so
        // mostrar stays false and the setting is saved as off.
        btn_puntos.setOnClickListener(view -> {
            boolean mostrar = false;
            for (PivotAnimador p : actividad.pivots) {
                if (configuracion.getMostralPuntos()) {
                    view.setBackgroundResource(R.drawable.style_boton);
                    mostrar = false;
                } else {
                    view.setBackgroundResource(R.drawable.style_boton_selected);
                    mostrar = true;
                }
                p.points.show = mostrar;
            }
            configuracion.setMostralPuntos(mostrar);
            actividad.canvas_view.refrescar();
        });

        // Starts highlighted when points were left on in the saved configuration.
        if (configuracion.getMostralPuntos()) {
            btn_puntos.setBackgroundResource(R.drawable.style_boton_selected);
        }

        Button btn_rej = actividad.findViewById(R.id.btn_rej);
        // Turning the grid on creates Rejillas only when needed, sized to the screen in pixels
        // with the configured cell size. An existing grid is reset to the current size, because
        // the options dialog can change it. Turning it off writes rejillas.mostral, so the grid
        // must exist whenever the saved setting is on.
        btn_rej.setOnClickListener(view -> {
            if (configuracion.getMostralRejillas()) {
                actividad.rejillas.mostral = false;
                view.setBackgroundResource(R.drawable.style_boton);
            } else {
                if (actividad.rejillas == null) {
                    actividad.rejillas = new Rejillas(funciones.pantalla.widthPixels, funciones.pantalla.heightPixels, configuracion.getRejillasTamano());
                } else {
                    actividad.rejillas.reset(configuracion.getRejillasTamano());
                }

                actividad.rejillas.mostral = true;
                view.setBackgroundResource(R.drawable.style_boton_selected);
            }
            // The saved setting follows the grid's visibility flag after either branch.
            configuracion.setMostralRejillas(actividad.rejillas.mostral);
            actividad.canvas_view.refrescar();
        });

        // Starts highlighted when the grid was left on in the saved configuration.
        if (configuracion.getMostralRejillas()) {
            btn_rej.setBackgroundResource(R.drawable.style_boton_selected);
        }

        Button btn_menu = actividad.findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deseleccionarBoton(actividad.findViewById(R.id.btn_bloquear));
                // Playback is stopped before the floating menu opens or closes.
                if(actividad.modo_actual == Animador.A_MODO_PLAY) {
                    actividad.stopAnimacion();
                }
                // Resets any running menu animation before choosing a direction: contract when
                // estado is 1, expand otherwise. iniciarAnimacion then starts it.
                actividad.menu_flotante_ani.resetAnimacion();
                if(actividad.menu_flotante_ani.estado == 1) {
                    actividad.menu_flotante_ani.contractWidth(null);
                } else {
                    actividad.menu_flotante_ani.expanWidth(null);
                }
                actividad.menu_flotante_ani.iniciarAnimacion();
            }
        });

        Button btn_new = actividad.findViewById(R.id.btn_new);
        btn_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each menu entry first closes the floating menu.
                actividad.menu_flotante_ani.contractWidth(null);
                actividad.menu_flotante_ani.iniciarAnimacion();
                // With unsaved changes the user confirms. The first callback saves and then
                // resets; the second resets without saving. Without changes the reset happens at
                // once.
                if (actividad.modificado) {
                    PopupConfirm popup_confirm = new PopupConfirm(actividad);
                    popup_confirm.show(actividad.findViewById(R.id.contenedor_popup), actividad.getString(R.string.confirm_cambios), new PopupConfirm.IeventPC() {
                        @Override
                        public void event() {
                            // An empty name means the animation was never saved. The save dialog
                            // asks for a name, and the reset waits until the user accepts there.
                            if (actividad.animacion_nombre.equalsIgnoreCase("")) {
                                PopupGuardar popup_guardar = new PopupGuardar(actividad);
                                popup_guardar.showAnimation(actividad.findViewById(R.id.contenedor_popup), actividad.lista_pivots, actividad.lista_fotogramas, new PopupGuardar.IeventAceptarPG() {
                                    @Override
                                    public void aceptar() {
                                        // The name chosen in the dialog becomes current, so later
                                        // saves skip the dialog.
                                        actividad.animacion_nombre = popup_guardar.animacion_nombre;
                                        actividad.modificado = false;
                                        actividad.reset(true);
                                    }
                                });
                            } else {
                                DBFunciones db = new DBFunciones(actividad.getBaseContext());
                                // A named animation is saved under its existing name, together
                                // with the screen width and height in pixels.
                                db.saveAnimacion(actividad.animacion_nombre, funciones.pantalla.widthPixels, funciones.pantalla.heightPixels, actividad.lista_pivots, actividad.lista_fotogramas);
                                actividad.modificado = false;
                                actividad.reset(true);
                            }
                        }
                    }, new PopupConfirm.IeventPC() {
                        @Override
                        public void event() {
                            actividad.reset(true);
                        }
                    });
                } else {
                    actividad.reset(true);
                }
            }
        });

        // Same confirm, save or discard flow as New, but every path ends by showing the open
        // dialog with event_abrir instead of resetting.
        Button btn_open = actividad.findViewById(R.id.btn_open);
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad.menu_flotante_ani.contractWidth(null);
                actividad.menu_flotante_ani.iniciarAnimacion();
                PopupAbrir popup_abrir = new PopupAbrir(actividad);
                // Built once and reused by every path below, so a pick in the open dialog always
                // goes through the same loading steps.
                PopupAbrir.IeventAceptarPA event_abrir = new PopupAbrir.IeventAceptarPA() {
                    @Override
                    public void aceptar(String nombre) {
                        // The current animation is cleared before loading. openAnimacion receives
                        // lista_pivots and dp sizes converted to pixels, and returns the new frame
                        // list.
                        actividad.reset(false);
                        DBFunciones db = new DBFunciones(actividad.getBaseContext());
                        actividad.lista_fotogramas = db.openAnimacion(nombre, funciones.dpToPx(2), funciones.dpToPx(3), actividad.lista_pivots, actividad.funciones);
                        // Selects the first frame; positions here are one-based.
                        actividad.seleccionarFotograma(1);
                        // Storing the name makes a later Save overwrite this stored animation
                        // without asking.
                        actividad.animacion_nombre = nombre;
                    }
                };
                if (actividad.modificado) {
                    PopupConfirm popup_confirm = new PopupConfirm(actividad);
                    popup_confirm.show(actividad.findViewById(R.id.contenedor_popup), actividad.getString(R.string.confirm_cambios), new PopupConfirm.IeventPC() {
                        @Override
                        public void event() {
                            if (actividad.animacion_nombre.equalsIgnoreCase("")) {
                                PopupGuardar popup_guardar = new PopupGuardar(actividad);
                                popup_guardar.showAnimation(actividad.findViewById(R.id.contenedor_popup), actividad.lista_pivots, actividad.lista_fotogramas, new PopupGuardar.IeventAceptarPG() {
                                    @Override
                                    public void aceptar() {
                                        actividad.animacion_nombre = popup_guardar.animacion_nombre;
                                        actividad.modificado = false;
                                        popup_abrir.showAnimation(actividad.findViewById(R.id.contenedor_popup), event_abrir);
                                    }
                                });
                            } else {
                                DBFunciones db = new DBFunciones(actividad.getBaseContext());
                                db.saveAnimacion(actividad.animacion_nombre, funciones.pantalla.widthPixels, funciones.pantalla.heightPixels, actividad.lista_pivots, actividad.lista_fotogramas);
                                actividad.modificado = false;
                                popup_abrir.showAnimation(actividad.findViewById(R.id.contenedor), event_abrir);
                            }
                        }
                    }, new PopupConfirm.IeventPC() {
                        @Override
                        public void event() {
                            popup_abrir.showAnimation(actividad.findViewById(R.id.contenedor), event_abrir);
                        }
                    });
                } else
                    popup_abrir.showAnimation(actividad.findViewById(R.id.contenedor), event_abrir);
            }
        });

        Button btn_save = actividad.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad.menu_flotante_ani.contractWidth(null);
                actividad.menu_flotante_ani.iniciarAnimacion();
                // The first save of an unnamed animation asks for a name. Later saves write
                // straight to the database and clear the modified flag.
                if (actividad.animacion_nombre.equalsIgnoreCase("")) {
                    PopupGuardar popup_guardar = new PopupGuardar(actividad);
                    popup_guardar.showAnimation(actividad.findViewById(R.id.contenedor), actividad.lista_pivots, actividad.lista_fotogramas, new PopupGuardar.IeventAceptarPG() {
                        @Override
                        public void aceptar() {
                            // The chosen name becomes current, so the next Save skips the dialog.
                            actividad.animacion_nombre = popup_guardar.animacion_nombre;
                            actividad.modificado = false;
                        }
                    });
                } else {
                    DBFunciones db = new DBFunciones(actividad.getBaseContext());
                    db.saveAnimacion(actividad.animacion_nombre, funciones.pantalla.widthPixels, funciones.pantalla.heightPixels, actividad.lista_pivots, actividad.lista_fotogramas);
                    actividad.modificado = false;
                }
            }
        });

        Button btn_save_as = actividad.findViewById(R.id.btn_save_as);
        // Always asks for a name, and that name becomes the current one for later saves.
        btn_save_as.setOnClickListener(view -> {
            actividad.menu_flotante_ani.contractWidth(null);
            actividad.menu_flotante_ani.iniciarAnimacion();
            PopupGuardar popup_guardar = new PopupGuardar(actividad);
            popup_guardar.showAnimation(actividad.findViewById(R.id.contenedor), actividad.lista_pivots, actividad.lista_fotogramas, new PopupGuardar.IeventAceptarPG() {
                @Override
                public void aceptar() {
                    actividad.animacion_nombre = popup_guardar.animacion_nombre;
                    actividad.modificado = false;
                }
            });
        });

        Button btn_exportar = actividad.findViewById(R.id.btn_exportar);
        btn_exportar.setOnClickListener(view -> {
            actividad.menu_flotante_ani.contractWidth(null);
            actividad.menu_flotante_ani.iniciarAnimacion();
            // Export runs only when actividad.pivots is non-null.
            if (actividad.pivots != null) {
                // When playing, the play button's label and icon go back to play before playback
                // stops.
                if (actividad.modo_actual == Animador.A_MODO_PLAY) {
                    Button boton_play = actividad.findViewById(R.id.btn_play);
                    boton_play.setText(R.string.play);
                    boton_play.setCompoundDrawablesWithIntrinsicBounds(null, actividad.getResources().getDrawable(R.drawable.play), null, null);
                    actividad.stopAnimacion();
                }

                // The pivot is deselected and points are hidden so they are not drawn into the
                // exported images; the finish callback shows them again when the setting is on.
                actividad.disablePivotSeleccionado();
                if (configuracion.getMostralPuntos()) {
                    for (int i = 0; i < actividad.pivots.size(); i++) {
                        actividad.pivots.get(i).points.show = false;
                    }
                }
                PopupExploradorArchivos popup_explorador = new PopupExploradorArchivos(actividad);
                // The file browser opens at the saved export path, and the chosen path is saved
                // back for next time.
                popup_explorador.show(actividad.findViewById(R.id.contenedor), configuracion.getRutaExpImagen(actividad), funciones, ruta -> {
                    configuracion.setRutaExpImagen(ruta);
                    PopupBarraProgreso barra_progreso = new PopupBarraProgreso(actividad);
                    // The output file name comes from the name field inside the file browser
                    // popup.
                    String nombre = ((EditText)popup_explorador.findViewById(R.id.edit_file_name)).getText().toString();
                    // Exportar gets the canvas's current size in pixels and the frame list, along
                    // with the progress popup and a finish callback.
                    Exportar exportar = new Exportar(actividad, ruta, nombre, actividad.canvas_view.getWidth(), actividad.canvas_view.getHeight(), actividad.lista_fotogramas,
                            utilidades, barra_progreso, new Exportar.IeventFinE() {
                        @Override
                        public void event() {
                            if (configuracion.getMostralPuntos()) {
                                for (int i = 0; i < actividad.pivots.size(); i++) {
                                    actividad.pivots.get(i).points.show = true;
                                }
                            }
                            // After export, the current frame is selected again (one-based) so the
                            // canvas shows it as before.
                            actividad.seleccionarFotograma(actividad.fotograma_seleccionado_id + 1);
                        }
                    });
                    // The progress maximum is twice the frame count; for example 10 frames give 20
                    // steps.
                    barra_progreso.show(actividad.findViewById(R.id.contenedor), "", exportar.getFotogramas() * 2, new PopupBarraProgreso.IeventCancel() {
                        @Override
                        public void cancel() {
                            // Cancel only sets exportar.finalizar; stopping is left to Exportar.
                            exportar.finalizar = true;
                        }
                    });
                });
            }
        });

        Button btn_creador = actividad.findViewById(R.id.btn_creador);
        btn_creador.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actividad.menu_flotante_ani.contractWidth(null);
                    actividad.menu_flotante_ani.iniciarAnimacion();
                    // Opens the Creador activity with an explicit class intent; this screen stays
                    // beneath it.
                    Intent intent = new Intent();
                    intent.setClass(actividad.getApplicationContext(), Creador.class);
                    actividad.startActivity(intent);
                }
        });

        Button btn_option = actividad.findViewById(R.id.btn_option);
        btn_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad.menu_flotante_ani.contractWidth(null);
                actividad.menu_flotante_ani.iniciarAnimacion();
                PopupOpciones popup = new PopupOpciones(actividad);

                // After the user accepts, grid and display settings are applied again from the
                // configuration, creating the grid only when it does not exist yet.
                popup.show(actividad.findViewById(R.id.contenedor), configuracion, new PopupOpciones.IeventAceptarPO() {
                    @Override
                    public void aceptar() {
                        if (configuracion.getMostralRejillas()) {
                            if (actividad.rejillas == null) {
                                actividad.rejillas = new Rejillas(funciones.pantalla.widthPixels, funciones.pantalla.heightPixels, configuracion.getRejillasTamano());
                            } else {
                                actividad.rejillas.reset(configuracion.getRejillasTamano());
                            }
                            actividad.rejillas.mostral = true;
                        } else {
                            if (actividad.rejillas != null) {
                                actividad.rejillas.mostral = false;
                            }
                        }
                        // Border and point settings are set on every pivot of every frame. The
                        // same pivot object is shared by several frames, so it may be set more
                        // than once.
                        if (actividad.pivots != null) {
                            for (int i = 0; i < actividad.lista_fotogramas.size(); i++) {
                                Fotograma fotograma = actividad.lista_fotogramas.get(i);
                                for (int j = 0; j < fotograma.pivots.size(); j++) {
                                    PivotAnimador p = fotograma.pivots.get(j);
                                    p.bordes = configuracion.getMostralBorde();
                                    p.points.show = configuracion.getMostralPuntos();
                                }
                            }
                        }
                        actividad.canvas_view.refrescar();
                    }
                });
            }
        });

        Button btn_help = actividad.findViewById(R.id.btn_help);
        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actividad.menu_flotante_ani.contractWidth(null);
                actividad.menu_flotante_ani.iniciarAnimacion();
                // The default locale's language code is passed as a query parameter to the help
                // page.
                String lg = Locale.getDefault().getLanguage();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.help-site.example/pivot_animator_help/animator/index.php?lg=" + lg));
                // The help page opens only when some app can handle ACTION_VIEW for it; otherwise
                // the press does nothing.
                if (intent.resolveActivity(actividad.getPackageManager()) != null) {
                    actividad.startActivity(intent);
                }
            }
        });

        TextView btn_delete_animacion = actividad.findViewById(R.id.btn_delete_animacion);
        btn_delete_animacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting needs more than one frame, so at least one always remains.
                if(actividad.lista_fotogramas.size() > 1) {
                    actividad.deshacerAdd();
                    // The deleted frame's movement list is kept before removal, to find which
                    // pivots may need a new baseline.
                    List<MovePivot> pivots_mp = actividad.fotograma_seleccionado.lista_movimiento_pivots;
                    actividad.lista_fotogramas.remove(actividad.fotograma_seleccionado);
                    // id is the one-based position to select next. It is the frame that moved into
                    // the deleted slot, or the new last frame. Example: 5 frames, delete index 2:
                    // size is 4 > 2, so id = 3, which is the old index 3. Delete index 4: size 4
                    // is not > 4, so id = 4, the last frame.
                    int id = actividad.lista_fotogramas.size();
                    if(id > actividad.fotograma_seleccionado_id) {
                        id = actividad.fotograma_seleccionado_id + 1;
                    }
                    // The stored index is moved back and kept at zero or above;
                    // seleccionarFotograma below selects id anyway.
                    actividad.fotograma_seleccionado_id--;
                    if(actividad.fotograma_seleccionado_id < 0) {
                        actividad.fotograma_seleccionado_id = 0;
                    }

                    // Each pivot that moved in the deleted frame and has no earlier movement gets
                    // a baseline in the frame now at that position, so its animation still has a
                    // start.
                    Fotograma fotograma = actividad.lista_fotogramas.get(id - 1);
                    for(int j = 0; j < pivots_mp.size(); j++) {
                        MovePivot mp = pivots_mp.get(j);
                        PivotAnimador pivot = mp.pivot;
                        if(utilidades.getMovePivotAnterior(pivot, id - 1, actividad.lista_fotogramas) == null) {
                            setAnimacionBase(fotograma, pivot);
                        }
                    }
                    actividad.seleccionarFotograma(id);
                }
            }
        });

        TextView btn_add_animacion = actividad.findViewById(R.id.btn_add_animacion);
        btn_add_animacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Snapshot first, so undo removes the new frame.
                actividad.deshacerAdd();
                Fotograma fotograma = new Fotograma();
                actividad.lista_fotogramas.add(fotograma);
                // The new frame is appended at the end and holds every pivot in actividad.pivots,
                // as shared objects, not copies. It is then selected through its one-based
                // position, size().
                for(int i = 0; i < actividad.pivots.size(); i++) {
                    PivotAnimador pivot = actividad.pivots.get(i);
                    fotograma.pivots.add(pivot);
                }
                actividad.seleccionarFotograma(actividad.lista_fotogramas.size());
            }
        });



        // so_btn_ac shows and hides this speed options panel and swaps its arrow image; INVISIBLE
        // keeps the panel's layout space.
        final LinearLayout sub_opciones = actividad.findViewById(R.id.sub_opciones);
        // The speed fields start from the current selection.
        setSubOpciones();
        Button so_btn_ac = actividad.findViewById(R.id.so_btn_ac);
        so_btn_ac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sub_opciones.getVisibility() == View.VISIBLE) {
                    sub_opciones.setVisibility(View.INVISIBLE);
                    view.setBackgroundResource(R.drawable.flecha_t);
                } else {
                    sub_opciones.setVisibility(View.VISIBLE);
                    view.setBackgroundResource(R.drawable.flecha_b);
                }
            }
        });

        TextView so_edit_fps_x = actividad.findViewById(R.id.so_edit_fps_x);
        so_edit_fps_x.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key releases are handled. An empty field, or text that is not a number yet
                // (a lone sign or point), is ignored.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    TextView fps_x = (TextView) v;
                    if (fps_x.getText() != null && !fps_x.getText().toString().equalsIgnoreCase("")) {
                        float fps;
                        try {
                            fps = Float.parseFloat(fps_x.getText().toString());
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        // Zero becomes 1.0 and anything above 20 becomes 20; negative values are
                        // left as typed. Example: typing 35 rewrites the field to 20.
                        if (fps == 0) {
                            fps_x.setText("1.0");
                        } else if (fps > 20) {
                            fps_x.setText("20");
                        }
                        if (actividad.pivot_seleccionado != null && actividad.fotograma_seleccionado != null) {
                            MovePivot mp = actividad.utilidades.getMovePivot(actividad.pivot_seleccionado, actividad.fotograma_seleccionado);
                            if (mp != null) {
                                // The field is parsed again after clamping, so the clamped value
                                // is stored in the selected pivot's movement for this frame.
                                mp.fps_x = Float.parseFloat(fps_x.getText().toString());
                            }
                        }
                    }
                }
                // Returning false lets the field still handle the key itself.
                return false;
            }
        });

        // Same parsing and clamping as the x field, stored as the vertical speed of the pivot's
        // movement.
        TextView so_edit_fps_y = actividad.findViewById(R.id.so_edit_fps_y);
        so_edit_fps_y.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    TextView fps_y = (TextView) v;
                    if (fps_y.getText() != null && !fps_y.getText().toString().equalsIgnoreCase("")) {
                        float fps;
                        try {
                            fps = Float.parseFloat(fps_y.getText().toString());
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        if (fps == 0) {
                            fps_y.setText("1.0");
                        } else if (fps > 20) {
                            fps_y.setText("20");
                        }
                        if (actividad.pivot_seleccionado != null && actividad.fotograma_seleccionado != null) {
                            MovePivot mp = actividad.utilidades.getMovePivot(actividad.pivot_seleccionado, actividad.fotograma_seleccionado);
                            if (mp != null) {
                                mp.fps_y = Float.parseFloat(fps_y.getText().toString());
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Same parsing and clamping, but the value goes to the movement of the selected point's
        // vector in this frame, so a selected point is also required.
        TextView so_edit_fps_v = actividad.findViewById(R.id.so_edit_fps_v);
        so_edit_fps_v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    TextView fps_v = (TextView) v;
                    if (fps_v.getText() != null && !fps_v.getText().toString().equalsIgnoreCase("")) {
                        float fps;
                        try {
                            fps = Float.parseFloat(fps_v.getText().toString());
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        if (fps == 0) {
                            fps_v.setText("1.0");
                        } else if (fps > 20) {
                            fps_v.setText("20");
                        }
                        if (actividad.fotograma_seleccionado != null && actividad.pivot_seleccionado != null && actividad.pivot_seleccionado.points.punto_seleccionado != null) {
                            MoveVector mp = actividad.utilidades.getMoveVector(actividad.pivot_seleccionado.vectores.get(actividad.pivot_seleccionado.points.punto_seleccionado.id_vector), actividad.fotograma_seleccionado);
                            if (mp != null) {
                                mp.fps = Float.parseFloat(fps_v.getText().toString());
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Fills the three speed fields from the selected pivot's movement and the selected point's
     * vector movement in the current frame, and blanks each field that has no entry. With a
     * selected pivot but no selected point, the vector field keeps its old text.
     */
    public void setSubOpciones() {
        TextView fps_x = actividad.findViewById(R.id.so_edit_fps_x);
        TextView fps_y = actividad.findViewById(R.id.so_edit_fps_y);
        TextView fps_v = actividad.findViewById(R.id.so_edit_fps_v);
        if(actividad.pivot_seleccionado != null && actividad.fotograma_seleccionado != null) {
            MovePivot mp = actividad.utilidades.getMovePivot(actividad.pivot_seleccionado, actividad.fotograma_seleccionado);
            if(mp != null) {
                fps_x.setText(""+mp.fps_x);
                fps_y.setText(""+mp.fps_y);
            } else {
                fps_x.setText("");
                fps_y.setText("");
            }
            if(actividad.pivot_seleccionado.points.punto_seleccionado != null) {
                MoveVector mv = actividad.utilidades.getMoveVector(actividad.pivot_seleccionado.vectores.get(actividad.pivot_seleccionado.points.punto_seleccionado.id_vector), actividad.fotograma_seleccionado);
                if(mv != null) {
                    fps_v.setText("" + mv.fps);
                } else {
                    fps_v.setText("");
                }
            }
        } else {
            fps_x.setText("");
            fps_y.setText("");
            fps_v.setText("");
        }

    }

    /**
     * Leaves only the two lock modes, returning to normal and restoring the given button's lock
     * icon, text and plain background; any other mode stays unchanged. Callers pass the lock
     * button.
     */
    private void deseleccionarBoton(Button btn) {
        if(actividad.modo_actual == Animador.A_MODO_BLOQUEAR || actividad.modo_actual == Animador.A_MODO_DESBLOQUEAR) {
            actividad.modo_actual = Animador.A_MODO_NORMAL;
            btn.setBackgroundResource(R.drawable.style_boton);
            btn.setCompoundDrawablesWithIntrinsicBounds(null, actividad.getResources().getDrawable(R.drawable.bloquear), null, null);
            btn.setText(actividad.getResources().getString(R.string.block));
        }
    }

    /**
     * Clears the highlight from both mode buttons before highlighting the given one, so at most
     * one of them looks selected.
     */
    private void seleccionarBoton(Button btn){
        Button btn1 = actividad.findViewById(R.id.btn_bloquear);
        Button btn2 = actividad.findViewById(R.id.btn_girar);
        btn1.setBackgroundResource(R.drawable.style_boton);
        btn2.setBackgroundResource(R.drawable.style_boton);

        btn.setBackgroundResource(R.drawable.style_boton_selected);
    }

    /**
     * true disables: the button stops taking clicks and gets the disabled background; false
     * restores both.
     */
    public void setEstatusBoton(boolean estatus, Button btn) {
        if(estatus) {
            btn.setClickable(false);
            btn.setBackgroundResource(R.drawable.style_boton_disabled);
        } else {
            btn.setClickable(true);
            btn.setBackgroundResource(R.drawable.style_boton);
        }
    }

    /**
     * Switches the background and clickability of the eight editing controls together; menu, play,
     * points and grid buttons are not affected.
     */
    public void disableButtons(boolean disable) {
        Button btn_add_pivot = actividad.findViewById(R.id.btn_add_pivot);
        Button btn_delete = actividad.findViewById(R.id.btn_delete);
        Button btn_deshacer = actividad.findViewById(R.id.btn_deshacer);
        Button btn_bloquear = actividad.findViewById(R.id.btn_bloquear);
        Button btn_girar = actividad.findViewById(R.id.btn_girar);
        Button btn_orientacion = actividad.findViewById(R.id.btn_orientacion);
        TextView btn_delete_animacion = actividad.findViewById(R.id.btn_delete_animacion);
        TextView btn_add_animacion = actividad.findViewById(R.id.btn_add_animacion);

        if(disable) {
            btn_add_pivot.setBackgroundResource(R.drawable.style_boton_disabled);
            btn_delete.setBackgroundResource(R.drawable.style_boton_disabled);
            btn_deshacer.setBackgroundResource(R.drawable.style_boton_disabled);
            btn_delete_animacion.setBackgroundResource(R.drawable.style_boton_disabled);
            btn_add_animacion.setBackgroundResource(R.drawable.style_boton_disabled);
            btn_bloquear.setBackgroundResource(R.drawable.style_boton_disabled);
            btn_girar.setBackgroundResource(R.drawable.style_boton_disabled);
            btn_orientacion.setBackgroundResource(R.drawable.style_boton_disabled);

            btn_add_pivot.setClickable(false);
            btn_delete.setClickable(false);
            btn_deshacer.setClickable(false);
            btn_delete_animacion.setClickable(false);
            btn_add_animacion.setClickable(false);
            btn_bloquear.setClickable(false);
            btn_girar.setClickable(false);
            btn_orientacion.setClickable(false);
        } else {
            btn_add_pivot.setBackgroundResource(R.drawable.style_boton);
            btn_delete.setBackgroundResource(R.drawable.style_boton);
            btn_deshacer.setBackgroundResource(R.drawable.style_boton);
            btn_delete_animacion.setBackgroundResource(R.drawable.style_boton);
            btn_add_animacion.setBackgroundResource(R.drawable.style_boton);
            btn_bloquear.setBackgroundResource(R.drawable.style_boton);
            btn_girar.setBackgroundResource(R.drawable.style_boton);
            btn_orientacion.setBackgroundResource(R.drawable.style_boton);

            btn_add_pivot.setClickable(true);
            btn_delete.setClickable(true);
            btn_deshacer.setClickable(true);
            btn_delete_animacion.setClickable(true);
            btn_add_animacion.setClickable(true);
            btn_bloquear.setClickable(true);
            btn_girar.setClickable(true);
            btn_orientacion.setClickable(true);
        }
    }

    /**
     * Adds the pivot's starting entries to a frame: a position movement at the pivot's current x
     * and y with both move types 0, and a vector movement holding each vector's current angle.
     */
    private void setAnimacionBase(Fotograma fotograma, PivotAnimador pivot) {
        MovePivot mp = new MovePivot();
        mp.pivot = pivot;
        mp.x= pivot.x;
        mp.y = pivot.y;
        mp.move_typex = 0;
        mp.move_typey = 0;
        fotograma.lista_movimiento_pivots.add(mp);

        List<MoveVector> vectores = fotograma.lista_movimiento_vectores;

        // Example: a pivot with 4 vectors, 2 of them mirrored, adds 4 entries to the main list,
        // and the same 2 objects also go into the mirror list.
        for (int t = 0; t < pivot.vectores.size(); t++) {
            PivotVector pv = pivot.vectores.get(t);
            MoveVector mv = new MoveVector();
            mv.pivot = pivot;
            mv.angulo = pv.getAngulo();
            mv.vector = pv;
            vectores.add(mv);
            // A vector_reflejo of -1 means the vector has no mirror partner, so it stays out of
            // the mirror list.
            if(pv.vector_reflejo != -1) {
                fotograma.lista_movimiento_vectores_reflejo.add(mv);
            }
        }
    }
}
