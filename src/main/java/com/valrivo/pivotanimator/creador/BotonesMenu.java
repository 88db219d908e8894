/*
 * Connects the creator screen's mode toolbar, floating file menu and per-vector options panel to
 * the editing state held by the Creador activity. The constructor finds each control and attaches
 * a listener. Each listener reads and writes the activity's shared fields (pivot, modo_actual, the
 * tipo_* variants, lista_clones, modificado, pivot_nombre) and then asks canvas_view to redraw.
 * Mode buttons go through seleccionarBoton, which highlights the pressed button, switches or
 * cycles the mode, and calls genararSubBotones to rebuild the strip of variant buttons. Edits that
 * change a vector's size, angle, thickness, border, Z index, orientation or colour first push an
 * undo snapshot with deshacerAdd, and the undo button pops the newest one. setSubOpciones copies
 * the selected vector back into the option fields, and reset clears the document state after New
 * or Open.
 */
package com.valrivo.pivotanimator.creador;

import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valrivo.pivotanimator.App;
import com.valrivo.pivotanimator.DB.DBFunciones;
import com.valrivo.pivotanimator.Funciones;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.general.Rejillas;
import com.valrivo.pivotanimator.general.SpinnerShape;
import com.valrivo.pivotanimator.pivot.PivotShape;
import com.valrivo.pivotanimator.pivot.PivotVector;
import com.valrivo.pivotanimator.popup.PopupAbrir;
import com.valrivo.pivotanimator.popup.PopupConfirm;
import com.valrivo.pivotanimator.popup.PopupGuardar;
import com.valrivo.pivotanimator.popup.PopupOpciones;
import com.valrivo.pivotanimator.popup.PopupSelectorColor;

import java.util.List;
import java.util.Locale;

/**
 * Keeps only view references and small cursor values of its own. Every editing value lives on the
 * Creador passed in, so that activity's views, pivot, canvas_view, utilidades and funciones must
 * already exist when this class is built.
 */
public class BotonesMenu {
    Creador actividad;
    Funciones funciones;

    /**
     * c_sub_botones is the container that is shown or hidden as a whole. sub_botones is the inner
     * layout whose children genararSubBotones discards and rebuilds on every mode change.
     */
    LinearLayout c_sub_botones;
    LinearLayout sub_botones;
    /**
     * Created on the first colour tap and then reused, so it keeps the last chosen colours between
     * openings.
     */
    PopupSelectorColor popup_selector_color;
    /**
     * Index into PivotShape.getShapes() for the shape applied the next time the shape button is
     * pressed while line mode is already active. It wraps back to 0 after the last shape.
     */
    int modeLineIndex;

    /**
     * Copies funciones from the activity here, so actividad.funciones must already be assigned
     * when the constructor runs.
     */
    public BotonesMenu(final Creador actividad){
        this.actividad = actividad;
        this.funciones = actividad.funciones;

        c_sub_botones = this.actividad.findViewById(R.id.c_sub_botones);
        sub_botones = this.actividad.findViewById(R.id.sub_botones);

        //Btn shape
        Button btn_shape = this.actividad.findViewById(R.id.btn_shape);
        // Every mode button below passes its own mode constant to seleccionarBoton. Pressing the
        // button of the mode that is already active cycles that mode's variant instead of
        // switching modes.
        btn_shape.setOnClickListener(view -> seleccionarBoton((Button) view, Creador.C_MODO_LINEA));

        //Btn move
        Button btn_move = this.actividad.findViewById(R.id.btn_move);
        btn_move.setOnClickListener(view -> seleccionarBoton((Button) view, Creador.C_MODO_MOVER));

        //Btn resize
        Button btn_resize = this.actividad.findViewById(R.id.btn_resize);
        btn_resize.setOnClickListener(view -> seleccionarBoton((Button) view, Creador.C_MODO_RESIZE));

        //Btn delete
        Button btn_delete = this.actividad.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(view -> seleccionarBoton((Button) view, Creador.C_MODO_BORRAR));

        //Btn bloquear
        Button btn_bloquear = this.actividad.findViewById(R.id.btn_bloquear);
        btn_bloquear.setOnClickListener(view -> seleccionarBoton((Button) view, Creador.C_MODO_BLOQUEAR));

        //Btn reflejar
        Button btn_reflejar = this.actividad.findViewById(R.id.btn_reflejar);
        btn_reflejar.setOnClickListener(view -> seleccionarBoton((Button) view, Creador.C_MODO_MIRROR));

        //Btn mover pivot
        Button btn_mover_pivot = this.actividad.findViewById(R.id.btn_mover_pivot);
        btn_mover_pivot.setOnClickListener(view -> seleccionarBoton((Button) view, Creador.C_MODO_PIVOT_MOVE));

        //Btn resize pivot
        Button btn_resize_pivot = this.actividad.findViewById(R.id.btn_resize_pivot);
        btn_resize_pivot.setOnClickListener(view -> seleccionarBoton((Button) view, Creador.C_MODO_PIVOT_RESIZE));

        //Btn orientacion
        Button btn_orientacion = this.actividad.findViewById(R.id.btn_orientacion);
        // Orientation is not a mode; it changes the pivot as soon as it is tapped. The guard
        // matters because the reselect step indexes vectores with the selected point's id_vector,
        // which would fail on an empty list.
        btn_orientacion.setOnClickListener(view -> {
            if(this.actividad.pivot != null && !this.actividad.pivot.vectores.isEmpty()){
                // The snapshot is taken before setOrientacion so that undo restores the previous
                // orientation.
                this.actividad.deshacerAdd();

                this.actividad.utilidades.setOrientacion(this.actividad.pivot);
                // Vector positions are recomputed first. Then the same vector and extremo are
                // selected again so the selection markers follow the moved geometry.
                this.actividad.pivot.actualizarVectores();
                this.actividad.pivot.seleccionarPunto(this.actividad.pivot.vectores.get(this.actividad.pivot.points.punto_seleccionado.id_vector), this.actividad.pivot.points.punto_seleccionado.extremo);
                this.actividad.canvas_view.refrescar();
            }
        });

        //Btn color
        Button btn_color = this.actividad.findViewById(R.id.btn_color);
        btn_color.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Uses the configured default fill and border colours only the first time the
                // popup is built.
                if(popup_selector_color == null){
                    popup_selector_color = new PopupSelectorColor(actividad, App.get().configuracion.getColor(), App.get().configuracion.getBordeColor(), true);
                }

                // When a vector exists, the popup is preloaded with the selected vector's own
                // colours. With no vectors it opens on whatever colours it last held.
                if(!actividad.pivot.vectores.isEmpty()){
                    PivotVector pv = actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector);
                    if(pv != null){
                        popup_selector_color.updateColor(pv.color, pv.borde_color);
                    }
                }

                // The accept callback runs only when the user confirms; dismissing the popup
                // leaves the canvas and the pivot unchanged.
                popup_selector_color.show(actividad.findViewById(R.id.contenedor_popup), new PopupSelectorColor.IeventAceptarPSC(){
                    @Override
                    public void aceptar() {
                        // The chosen colours are stored on canvas_view even when the pivot has no
                        // vectors, and setColor below reads them back from there.
                        actividad.canvas_view.vector_color = popup_selector_color.color_actual;
                        actividad.canvas_view.borde_color = popup_selector_color.color_borde_actual;

                        if(!actividad.pivot.vectores.isEmpty()){
                            // An undo snapshot is pushed only when there is a selected vector to
                            // recolour.
                            actividad.deshacerAdd();
                            actividad.pivot.setColor(actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector), actividad.canvas_view.vector_color, actividad.canvas_view.borde_color);
                        }

                        actividad.canvas_view.refrescar();
                    }
                });
            }
        });

        //Seleccionar boton
        this.actividad.modo_actual = Creador.C_MODO_LINEA;
        modeLineIndex = 0;
        seleccionarBoton(btn_shape, Creador.C_MODO_LINEA);

        //Btn deshacer
        Button btn_deshacer = this.actividad.findViewById(R.id.btn_deshacer);
        // Undo takes the newest snapshot, the last element of lista_clones, and makes it the
        // pivot's vector list.
        btn_deshacer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(actividad.lista_clones.size() > 0){
                    List<PivotVector> lista_vectores = actividad.lista_clones.get(actividad.lista_clones.size() - 1);

                    // A snapshot that has vectors replaces the pivot's list reference outright and
                    // is then dropped from the history.
                    if(lista_vectores.size() > 0){
                        actividad.pivot.vectores.clear();
                        actividad.pivot.vectores_draw.clear();
                        actividad.pivot.vectores = lista_vectores;
                        actividad.lista_clones.remove(lista_vectores);

                        // Selects extremo 2 of the last vector. The pivot's base position is then
                        // taken from the start point (x1, y1) of the first vector, and the main
                        // point is reset on that vector.
                        actividad.pivot.seleccionarPunto(actividad.pivot.vectores.get(actividad.pivot.vectores.size() - 1), 2);
                        PivotVector pv = actividad.pivot.vectores.get(0);
                        actividad.pivot.x = pv.x1;
                        actividad.pivot.y = pv.y1;
                        actividad.pivot.puntoPrincipalReset(pv);

                        // Colour and thickness are applied again to every restored vector so their
                        // paints match the stored values. vectores_draw is rebuilt from the
                        // restored list and then sorted by orderZIndex.
                        for (int a=0; a<actividad.pivot.vectores.size(); a++){
                            PivotVector pv_tmp = actividad.pivot.vectores.get(a);
                            actividad.pivot.setColor(pv_tmp, pv_tmp.color, pv_tmp.borde_color);
                            actividad.pivot.setGrosor(pv_tmp, pv_tmp.getGrosor());
                            actividad.pivot.vectores_draw.add(pv_tmp);
                        }

                        actividad.pivot.orderZIndex();
                    }
                    else{
                        actividad.pivot.vectores.clear();
                        actividad.pivot.vectores_draw.clear();
                        actividad.lista_clones.remove(lista_vectores);

                        actividad.pivot.points.punto_seleccionado.dehabilitar();
                        actividad.pivot.points.punto_principal.dehabilitar();
                        actividad.pivot.points.punto_base.dehabilitar();

                        setEstatusBoton(true, actividad.findViewById(R.id.btn_deshacer));
                    }

                    // The canvas's own vectores reference is cleared before the redraw, the same
                    // way reset does it.
                    actividad.canvas_view.vectores = null;
                    actividad.canvas_view.refrescar();
                    // Undo counts as a change, so New and Open will offer to save afterwards.
                    actividad.modificado = true;

                    // Refreshes the options panel from the vector that is now selected.
                    setSubOpciones();
                }
                else{
                    // With no history left, undo is disabled until something else enables it.
                    setEstatusBoton(true, actividad.findViewById(R.id.btn_deshacer));
                }
            }
        });

        //Btn mostral_puntos
        Button btn_puntos = this.actividad.findViewById(R.id.btn_puntos);
        // The new state is decided from the stored configuration, not from points.show. The result
        // is then written back so that the configuration and the pivot agree.
        btn_puntos.setOnClickListener(view -> {
            //Cambiar estadoboton
            if(App.get().configuracion.getMostralPuntos()){
                actividad.pivot.points.show = false;
                view.setBackgroundResource(R.drawable.style_boton);
            }
            else{
                actividad.pivot.points.show = true;
                view.setBackgroundResource(R.drawable.style_boton_selected);
            }
            App.get().configuracion.setMostralPuntos(actividad.pivot.points.show);

            actividad.canvas_view.refrescar();
        });
        // The highlight at startup reflects the saved configuration.
        if(App.get().configuracion.getMostralPuntos()){
            btn_puntos.setBackgroundResource(R.drawable.style_boton_selected);
        }

        //Btn mostral_rejillas
        Button btn_rej = this.actividad.findViewById(R.id.btn_rej);
        // The grid is built on first use with the screen size in pixels. Later when it is turned
        // on again it is reset with the current grid size from the configuration, so size changes
        // made in the options take effect.
        btn_rej.setOnClickListener(view -> {
            //Cambiar estadoboton
            if(App.get().configuracion.getMostralRejillas()){
                actividad.rejillas.mostral = false;
                view.setBackgroundResource(R.drawable.style_boton);
            }
            else{
                if(actividad.rejillas == null){
                    actividad.rejillas = new Rejillas(funciones.pantalla.widthPixels, funciones.pantalla.heightPixels, App.get().configuracion.getRejillasTamano());
                }
                else{
                    actividad.rejillas.reset(App.get().configuracion.getRejillasTamano());
                }
                actividad.rejillas.mostral = true;
                view.setBackgroundResource(R.drawable.style_boton_selected);
            }
            // Persists the visibility read back from the Rejillas instance.
            App.get().configuracion.setMostralRejillas(actividad.rejillas.mostral);

            actividad.canvas_view.refrescar();
        });
        if(App.get().configuracion.getMostralRejillas()){
            btn_rej.setBackgroundResource(R.drawable.style_boton_selected);
        }

        //Btn menu
        Button btn_menu = this.actividad.findViewById(R.id.btn_menu);
        // resetAnimacion runs first so each tap starts a fresh animation. An estado of 1 makes the
        // tap contract the menu; any other value makes it expand.
        btn_menu.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                actividad.menu_flotante_ani.resetAnimacion();
                if(actividad.menu_flotante_ani.estado == 1){
                    actividad.menu_flotante_ani.contractWidth(null);
                }
                else{
                    actividad.menu_flotante_ani.expanWidth(null);
                }
                actividad.menu_flotante_ani.iniciarAnimacion();
            }
        });

        //Btn new
        Button btn_new = this.actividad.findViewById(R.id.btn_new);
        btn_new.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Each file-menu action starts by collapsing the floating menu.
                actividad.menu_flotante_ani.contractWidth(null);
                actividad.menu_flotante_ani.iniciarAnimacion();

                // New does nothing while the pivot is empty.
                if(actividad.pivot.vectores.size() > 0){
                    if(actividad.modificado){
                        // The first callback saves and then resets; the second discards the
                        // changes and resets. For an unnamed pivot the reset runs only inside
                        // PopupGuardar's accept callback, so backing out of naming leaves the
                        // document as it was.
                        new PopupConfirm(actividad).show(actividad.findViewById(R.id.contenedor_popup), actividad.getString(R.string.confirm_cambios), new PopupConfirm.IeventPC(){
                            @Override
                            public void event() {
                                if(actividad.pivot_nombre.equalsIgnoreCase("")){
                                    final PopupGuardar popup = new PopupGuardar(actividad);
                                    popup.show(actividad.findViewById(R.id.contenedor_popup), actividad.pivot, new PopupGuardar.IeventAceptarPG(){
                                        @Override
                                        public void aceptar(){
                                            actividad.pivot_nombre = popup.pivot_nombre;

                                            // reset(true) swaps in a new empty PivotCreador and
                                            // clears the name, the history and the modified flag.
                                            reset(true);
                                        }
                                    });
                                }
                                else{
                                    // A pivot that already has a name is saved under that name
                                    // without asking.
                                    new DBFunciones(actividad.getBaseContext()).savePivot(actividad.pivot, actividad.pivot_nombre);

                                    reset(true);
                                }
                            }
                        },
                        new PopupConfirm.IeventPC(){
                            @Override
                            public void event() {
                                reset(true);
                            }
                        });
                    }
                    else{
                        reset(true);
                    }
                }
            }
        });

        //Btn open
        Button btn_open = this.actividad.findViewById(R.id.btn_open);
        btn_open.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                actividad.menu_flotante_ani.contractWidth(null);
                actividad.menu_flotante_ani.iniciarAnimacion();

                // event_abrir is shared by every path below, so the confirm flow only decides what
                // happens before the list of saved pivots appears.
                final PopupAbrir popup_abrir = new PopupAbrir(actividad);
                final PopupAbrir.IeventAceptarPA event_abrir = new PopupAbrir.IeventAceptarPA(){
                    @Override
                    public void aceptar(String pivot_nombre){
                        // Loads the pivot with the same 3 dp value that reset uses when it builds
                        // an empty PivotCreador.
                        PivotCreador p = new DBFunciones(actividad.getBaseContext()).openPivot(pivot_nombre, funciones.dpToPx(3.0F), actividad.funciones);
                        actividad.pivot = p;

                        // reset(false) keeps the loaded pivot but clears the name, so the name
                        // must be assigned after it; reversing these two lines would leave the
                        // document unnamed.
                        reset(false);
                        actividad.pivot_nombre = pivot_nombre;
                    }
                };

                // Same save-or-discard prompt as New, but every branch ends by showing the open
                // list instead of resetting.
                if(actividad.modificado){
                    new PopupConfirm(actividad).show(actividad.findViewById(R.id.contenedor_popup), actividad.getString(R.string.confirm_cambios), new PopupConfirm.IeventPC(){
                        @Override
                        public void event() {
                            if(actividad.pivot_nombre.equalsIgnoreCase("")){
                                final PopupGuardar popup = new PopupGuardar(actividad);
                                popup.show(actividad.findViewById(R.id.contenedor_popup), actividad.pivot, new PopupGuardar.IeventAceptarPG(){
                                    @Override
                                    public void aceptar(){
                                        // modificado is cleared once PopupGuardar is accepted; the
                                        // list is shown only after that acceptance.
                                        actividad.modificado = false;

                                        popup_abrir.showPivot(actividad.findViewById(R.id.contenedor_popup), event_abrir);
                                    }
                                });
                            }
                            else{
                                new DBFunciones(actividad.getBaseContext()).savePivot(actividad.pivot, actividad.pivot_nombre);
                                actividad.modificado = false;

                                popup_abrir.showPivot(actividad.findViewById(R.id.contenedor_popup), event_abrir);
                            }
                        }
                    },
                    new PopupConfirm.IeventPC(){
                        @Override
                        public void event() {
                            popup_abrir.showPivot(actividad.findViewById(R.id.contenedor_popup), event_abrir);
                        }
                    });
                }
                else{
                    popup_abrir.showPivot(actividad.findViewById(R.id.contenedor_popup), event_abrir);
                }
            }
        });

        //Btn save
        Button btn_save = this.actividad.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                actividad.menu_flotante_ani.contractWidth(null);
                actividad.menu_flotante_ani.iniciarAnimacion();

                // Save needs at least one vector. An unnamed pivot goes through PopupGuardar,
                // whose accept callback stores the chosen name; a named one is written directly.
                if(actividad.pivot.vectores.size() > 0){
                    if(actividad.pivot_nombre.equalsIgnoreCase("")){
                        final PopupGuardar popup = new PopupGuardar(actividad);
                        popup.show(actividad.findViewById(R.id.contenedor_popup), actividad.pivot, new PopupGuardar.IeventAceptarPG(){
                            @Override
                            public void aceptar(){
                                actividad.pivot_nombre = popup.pivot_nombre;
                                actividad.modificado = false;
                            }
                        });
                    }
                    else{
                        new DBFunciones(actividad.getBaseContext()).savePivot(actividad.pivot, actividad.pivot_nombre);

                        actividad.modificado = false;
                    }
                }
            }
        });

        //Btn save as
        Button btn_save_as = this.actividad.findViewById(R.id.btn_save_as);
        // Save As always asks for a name, even when the pivot already has one, and the new name
        // becomes the current one.
        btn_save_as.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                actividad.menu_flotante_ani.contractWidth(null);
                actividad.menu_flotante_ani.iniciarAnimacion();

                if(actividad.pivot.vectores.size() > 0){
                    final PopupGuardar popup = new PopupGuardar(actividad);
                    popup.show(actividad.findViewById(R.id.contenedor_popup), actividad.pivot, new PopupGuardar.IeventAceptarPG(){
                        @Override
                        public void aceptar(){
                            actividad.pivot_nombre = popup.pivot_nombre;
                            actividad.modificado = false;
                        }
                    });
                }
            }
        });

        //Btn option
        Button btn_option = this.actividad.findViewById(R.id.btn_option);
        // PopupOpciones edits the shared configuration. On accept, grid visibility and size,
        // borders and point visibility are reapplied from it to the live objects.
        btn_option.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                actividad.menu_flotante_ani.contractWidth(null);
                actividad.menu_flotante_ani.iniciarAnimacion();

                PopupOpciones popup_opciones = new PopupOpciones(actividad);
                popup_opciones.show(actividad.findViewById(R.id.contenedor_popup), App.get().configuracion, new PopupOpciones.IeventAceptarPO(){
                    @Override
                    public void aceptar(){
                        // Follows the same create-or-reset rule as the grid button, so both paths
                        // leave the grid in the same state.
                        if(App.get().configuracion.getMostralRejillas()){
                            if(actividad.rejillas == null){
                                actividad.rejillas = new Rejillas(funciones.pantalla.widthPixels, funciones.pantalla.heightPixels, App.get().configuracion.getRejillasTamano());
                            }
                            else{
                                actividad.rejillas.reset(App.get().configuracion.getRejillasTamano());
                            }
                            actividad.rejillas.mostral = true;
                        }
                        else if(actividad.rejillas != null){
                            actividad.rejillas.mostral = false;
                        }

                        actividad.pivot.bordes = App.get().configuracion.getMostralBorde();
                        actividad.pivot.points.show = App.get().configuracion.getMostralPuntos();

                        actividad.canvas_view.refrescar();
                    }
                });
            }
        });

        //Btn help
        Button btn_help = this.actividad.findViewById(R.id.btn_help);
        // Base address of the help page; the device language code is added as the lg query
        // parameter.
        final String url_help = "https://help.example/pivot_animator_help/creator/index.php";
        btn_help.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                actividad.menu_flotante_ani.contractWidth(null);
                actividad.menu_flotante_ani.iniciarAnimacion();

                // For example, a device set to Spanish gives "es", so the query becomes "?lg=es".
                String idioma = Locale.getDefault().getLanguage();

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_help + "?lg=" + idioma));

                // Verify the intent will resolve to at least one activity
                if (intent.resolveActivity(actividad.getPackageManager()) != null) {
                    actividad.startActivity(intent);
                }
            }
        });

        //BTN sub botones. Boton flechas o visualizar
        Button sub_btn_m = actividad.findViewById(R.id.sub_btn_m);
        // Shows or hides the variant strip. The arrow drawable shows which way the next tap will
        // move it.
        sub_btn_m.setOnClickListener(view -> {
            if(c_sub_botones.getVisibility() == View.VISIBLE){
                c_sub_botones.setVisibility(View.GONE);
                view.setBackgroundResource(R.drawable.flecha_r);
            }
            else{
                c_sub_botones.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.drawable.flecha_l);
            }
        });

        //BTN sub opciones. Boton flechas o visualizar opciones
        Button so_sub_btn_ac = actividad.findViewById(R.id.so_btn_ac);
        // Shows or hides the options table, with the arrow flipped the same way.
        so_sub_btn_ac.setOnClickListener(view -> {
            TableLayout sub_opciones = actividad.findViewById(R.id.sub_opciones);
            if(sub_opciones.getVisibility() == View.VISIBLE){
                sub_opciones.setVisibility(View.GONE);
                view.setBackgroundResource(R.drawable.flecha_t);
            }
            else{
                sub_opciones.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.drawable.flecha_b);
            }
        });

        //Edit tamaño
        TextView so_edit_tamano = actividad.findViewById(R.id.so_edit_tamano);
        // Runs on every key release. It parses the text and applies it to the selected vector at
        // once. Returning false lets the field still handle the key, so typing keeps working.
        so_edit_tamano.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event){
                if(event.getAction() == KeyEvent.ACTION_UP && actividad.pivot.vectores.size() > 0){
                    TextView tv = (TextView) v;

                    if(tv.getText() != null && !tv.getText().toString().equalsIgnoreCase("")){
                        PivotVector pv = actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector);
                        // A snapshot is pushed on each key release, so typing "25" adds two undo
                        // entries.
                        actividad.deshacerAdd();
                        float tamano = 0;
                        // Negative values become 0. Text that does not parse resets the field to
                        // "0" and applies 0, since tamano keeps its starting value.
                        try{
                            tamano = Float.parseFloat(tv.getText().toString());
                            if(tamano < 0){
                                tamano = 0;
                            }
                        }
                        catch(Exception e){
                            tv.setText("0");
                        }

                        pv.setTamano(tamano);

                        actividad.pivot.actualizarVectores();
                        // Reselects the same vector and extremo so the markers follow the resized
                        // vector.
                        actividad.pivot.seleccionarPunto(pv, actividad.pivot.points.punto_seleccionado.extremo);
                        actividad.canvas_view.refrescar();
                    }
                }

                return false;
            }
        });

        //Edit angulo
        TextView so_edit_angulo = actividad.findViewById(R.id.so_edit_angulo);
        // Same key-release flow as the size field, but the angle is kept within 0 to 360.
        so_edit_angulo.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event){
                if(event.getAction() == KeyEvent.ACTION_UP && actividad.pivot.vectores.size() > 0){
                    TextView tv = (TextView) v;

                    if(tv.getText() != null && !tv.getText().toString().equalsIgnoreCase("")){
                        PivotVector pv = actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector);
                        actividad.deshacerAdd();
                        float angulo = 0;
                        try{
                            angulo = Float.parseFloat(tv.getText().toString());
                            if(angulo < 0){
                                angulo = 0;
                            }
                        }
                        catch(Exception e){
                            tv.setText("0");
                        }
                        // For example, 400 is stored as 360 and the field is rewritten to "360";
                        // -10 is stored as 0 but the field text is left as typed.
                        if(angulo > 360){
                            angulo = 360;

                            tv.setText("360");
                        }

                        pv.setAngulo(angulo);

                        actividad.pivot.actualizarVectores();
                        actividad.pivot.seleccionarPunto(pv, actividad.pivot.points.punto_seleccionado.extremo);
                        actividad.canvas_view.refrescar();
                    }
                }

                return false;
            }
        });

        //Edit grosor
        TextView so_edit_grosor = actividad.findViewById(R.id.so_edit_grosor);
        // Same key-release flow for the stroke thickness, clamped at 0 with no upper limit.
        so_edit_grosor.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event){
                if(event.getAction() == KeyEvent.ACTION_UP && actividad.pivot.vectores.size() > 0){
                    TextView tv = (TextView) v;

                    if(tv.getText() != null && !tv.getText().toString().equalsIgnoreCase("")){
                        PivotVector pv = actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector);
                        actividad.deshacerAdd();
                        float grosor = 0;
                        try{
                            grosor = Float.parseFloat(tv.getText().toString());
                            if(grosor < 0){
                                grosor = 0;
                            }
                        }
                        catch(Exception e){
                            tv.setText("0");
                        }

                        // PivotCreador.setGrosor sets the paint strokes with the width.
                        actividad.pivot.setGrosor(pv, grosor);

                        actividad.pivot.actualizarVectores();
                        actividad.pivot.seleccionarPunto(pv, actividad.pivot.points.punto_seleccionado.extremo);
                        actividad.canvas_view.refrescar();
                    }
                }

                return false;
            }
        });

        //Edit grosor borde
        TextView so_edit_borde_grosor = actividad.findViewById(R.id.so_edit_borde_grosor);
        // Same key-release flow for the border thickness, which is written straight onto the
        // vector.
        so_edit_borde_grosor.setOnKeyListener((v, keyCode, event) -> {
            if(event.getAction() == KeyEvent.ACTION_UP && !actividad.pivot.vectores.isEmpty()){
                TextView tv = (TextView) v;

                if(tv.getText() != null && !tv.getText().toString().equalsIgnoreCase("")){
                    PivotVector pv = actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector);
                    actividad.deshacerAdd();
                    float grosor = 0;
                    try{
                        grosor = Float.parseFloat(tv.getText().toString());
                        if(grosor < 0){
                            grosor = 0;
                        }
                    }
                    catch(Exception e){
                        tv.setText("0");
                    }

                    pv.setBorderGrosor(grosor);

                    actividad.pivot.actualizarVectores();
                    actividad.pivot.seleccionarPunto(pv, actividad.pivot.points.punto_seleccionado.extremo);
                    actividad.canvas_view.refrescar();
                }
            }

            return false;
        });

        //Edit borde enlance 1
        CheckBox so_edit_borderE1 = actividad.findViewById(R.id.so_edit_borderE1);
        // No undo snapshot is taken for this toggle. setChecked calls made by setSubOpciones also
        // fire this listener, which writes the vector's own value back to it.
        so_edit_borderE1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!actividad.pivot.vectores.isEmpty()){
                PivotVector pv = actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector);
                pv.isBordeE1 = buttonView.isChecked();
                // actualizar recomputes the vector after its border flag changes, before the
                // redraw.
                pv.actualizar();
                actividad.canvas_view.refrescar();
            }
        });

        //Edit borde enlance 2
        CheckBox so_edit_borderE2 = actividad.findViewById(R.id.so_edit_borderE2);
        // Same as the first link checkbox, for the isBordeE2 flag.
        so_edit_borderE2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!actividad.pivot.vectores.isEmpty()){
                PivotVector pv = actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector);
                pv.isBordeE2 = buttonView.isChecked();
                pv.actualizar();
                actividad.canvas_view.refrescar();
            }
        });

        //Edit Z index
        TextView so_edit_z_index = actividad.findViewById(R.id.so_edit_z_index);
        // The text is parsed before the snapshot. Input that is not a whole number is ignored
        // entirely, with no undo entry and no change.
        so_edit_z_index.setOnKeyListener((v, keyCode, event) -> {
            if(event.getAction() == KeyEvent.ACTION_UP && !actividad.pivot.vectores.isEmpty()){
                TextView tv = (TextView) v;

                if(tv.getText() != null && !tv.getText().toString().equalsIgnoreCase("")){
                    try{
                        int z = Integer.parseInt(tv.getText().toString());

                        PivotVector pv = actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector);
                        actividad.deshacerAdd();
                        pv.z_index = z;

                        // Re-sorts the draw order after the index changes, so the new Z index
                        // decides what is drawn on top.
                        actividad.pivot.orderZIndex();
                        actividad.pivot.actualizarVectores();
                        actividad.canvas_view.refrescar();
                    }
                    catch (Exception e){}
                }
            }

            return false;
        });

        //Edit shape type
        SpinnerShape adaptador = new SpinnerShape(actividad);
        Spinner so_edit_shape_type = actividad.findViewById(R.id.so_edit_shape_type);
        String[] shapes_names = new String[PivotShape.getShapes().size()];
        for (int a=0; a<shapes_names.length; a++){
            shapes_names[a] = PivotShape.getShapes().get(a).toString();
        }
        so_edit_shape_type.setAdapter(adaptador);
        // No undo snapshot is taken. Selecting a position from code, as setSubOpciones does, also
        // fires this listener and reapplies the vector's current shape.
        so_edit_shape_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View item, int position, long itemId){
                if(!actividad.pivot.vectores.isEmpty()){
                    PivotVector pv = actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector);
                    pv.setTipo(PivotShape.getShapes().get(position).type);
                    actividad.canvas_view.refrescar();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){
            }
        });
    }

    /**
     * Puts the chosen variant's image above the text of the main mode button, so the button shows
     * the active variant. This overload takes a string resource id.
     */
    private void seleccionarSubBoton(Button btn, int resourceImage, int resourceString){
        btn.setCompoundDrawablesWithIntrinsicBounds(null, this.actividad.getResources().getDrawable(resourceImage), null, null);
        btn.setText(resourceString);
    }

    /**
     * The shape variant of the above, for BtnShape buttons that draw a shape instead of an image.
     */
    private void seleccionarSubBotonShape(BtnShape btn, int shape, String text){
        btn.setShape(shape);
        btn.setText(text);
    }

    /**
     * Overload for text that is already built, such as the move label with its number appended.
     */
    private void seleccionarSubBoton(Button btn, int resourceImage, String resourceString){
        btn.setCompoundDrawablesWithIntrinsicBounds(null, this.actividad.getResources().getDrawable(resourceImage), null, null);
        btn.setText(resourceString);
    }

    /**
     * Clears the highlight on the nine toolbar buttons (orientation included) and highlights the
     * pressed one. Switching to a new mode only sets modo_actual. Pressing the active mode again
     * advances its variant and updates the button's icon or label.
     */
    private void seleccionarBoton(Button view, int modo){
        //Desactivar fondo de todos lo botones y cambiar modo actual
        this.actividad.findViewById(R.id.btn_shape).setBackgroundResource(R.drawable.style_boton);
        this.actividad.findViewById(R.id.btn_move).setBackgroundResource(R.drawable.style_boton);
        this.actividad.findViewById(R.id.btn_resize).setBackgroundResource(R.drawable.style_boton);
        this.actividad.findViewById(R.id.btn_delete).setBackgroundResource(R.drawable.style_boton);
        this.actividad.findViewById(R.id.btn_bloquear).setBackgroundResource(R.drawable.style_boton);
        this.actividad.findViewById(R.id.btn_reflejar).setBackgroundResource(R.drawable.style_boton);
        this.actividad.findViewById(R.id.btn_mover_pivot).setBackgroundResource(R.drawable.style_boton);
        this.actividad.findViewById(R.id.btn_resize_pivot).setBackgroundResource(R.drawable.style_boton);
        this.actividad.findViewById(R.id.btn_orientacion).setBackgroundResource(R.drawable.style_boton);

        // The pressed button gets the highlight after all nine have been cleared, so only one
        // stays selected.
        view.setBackgroundResource(R.drawable.style_boton_selected);

        int modo_anterior = this.actividad.modo_actual;

        //Habilitar el modo y el borde
        switch(modo){
            case Creador.C_MODO_LINEA:
                // Each repeat press applies the shape at modeLineIndex and then advances it. For
                // example, with four shapes, index 3 is applied, the index becomes 4 and wraps to
                // 0. The cast requires btn_shape to be a BtnShape.
                if(this.actividad.modo_actual == Creador.C_MODO_LINEA){
                    PivotShape shape = PivotShape.getShapes().get(modeLineIndex);
                    this.actividad.tipo_vector = shape.type;
                    view.setText(shape.text);
                    ((BtnShape) view).setShape(this.actividad.tipo_vector);
                    modeLineIndex++;

                    if(modeLineIndex >= PivotShape.getShapes().size()){
                        modeLineIndex = 0;
                    }
                }
                else{
                    this.actividad.modo_actual = Creador.C_MODO_LINEA;
                }
                break;
            case Creador.C_MODO_MOVER:
                if(this.actividad.modo_actual == Creador.C_MODO_MOVER){
                    // Cycles 1 → 2 → 3 → 1. Any other stored value falls through to 1. The label
                    // becomes the move string followed by the number.
                    if(this.actividad.tipo_mover == 1){
                        this.actividad.tipo_mover = 2;
                        view.setCompoundDrawablesWithIntrinsicBounds(null, this.actividad.getResources().getDrawable(R.drawable.move_vector2), null, null);
                    }
                    else if(this.actividad.tipo_mover == 2){
                        this.actividad.tipo_mover = 3;
                        view.setCompoundDrawablesWithIntrinsicBounds(null, this.actividad.getResources().getDrawable(R.drawable.move_vector3), null, null);
                    }
                    else{
                        this.actividad.tipo_mover = 1;
                        view.setCompoundDrawablesWithIntrinsicBounds(null, this.actividad.getResources().getDrawable(R.drawable.move_vector1), null, null);
                    }
                    view.setText(this.actividad.getString(R.string.move) + this.actividad.tipo_mover);
                }
                else{
                    this.actividad.modo_actual = Creador.C_MODO_MOVER;
                }
                break;
            case Creador.C_MODO_RESIZE:
                if(this.actividad.modo_actual == Creador.C_MODO_RESIZE){
                    // Toggles between 1 and 2 and changes only the icon; the label stays the same.
                    if(this.actividad.tipo_resize == 1){
                        this.actividad.tipo_resize = 2;
                        view.setCompoundDrawablesWithIntrinsicBounds(null, this.actividad.getResources().getDrawable(R.drawable.resize2), null, null);
                    }
                    else{
                        this.actividad.tipo_resize = 1;
                        view.setCompoundDrawablesWithIntrinsicBounds(null, this.actividad.getResources().getDrawable(R.drawable.resize), null, null);
                    }
                }
                else{
                    this.actividad.modo_actual = Creador.C_MODO_RESIZE;
                }
                break;
            // Delete, pivot move and pivot resize have no variants, so pressing them again changes
            // nothing beyond the highlight.
            case Creador.C_MODO_BORRAR:
                this.actividad.modo_actual = Creador.C_MODO_BORRAR;

                break;
            case Creador.C_MODO_BLOQUEAR:
                // Toggles 1 (block) and 2 (unblock), switching both the icon and the label.
                if(this.actividad.modo_actual == Creador.C_MODO_BLOQUEAR){
                    if(this.actividad.tipo_bloquear == 1){
                        this.actividad.tipo_bloquear = 2;
                        view.setCompoundDrawablesWithIntrinsicBounds(null, this.actividad.getResources().getDrawable(R.drawable.desbloquear), null, null);
                        view.setText(R.string.unblock);
                    }
                    else{
                        this.actividad.tipo_bloquear = 1;
                        view.setCompoundDrawablesWithIntrinsicBounds(null, this.actividad.getResources().getDrawable(R.drawable.bloquear), null, null);
                        view.setText(R.string.block);
                    }
                }
                else{
                    this.actividad.modo_actual = Creador.C_MODO_BLOQUEAR;
                }
                break;
            case Creador.C_MODO_MIRROR:
                // Toggles between 1 and 2 and changes only the icon.
                if(this.actividad.modo_actual == Creador.C_MODO_MIRROR){
                    if(this.actividad.tipo_mirror == 1){
                        this.actividad.tipo_mirror = 2;
                        view.setCompoundDrawablesWithIntrinsicBounds(null, this.actividad.getResources().getDrawable(R.drawable.reflejar2), null, null);
                    }
                    else{
                        this.actividad.tipo_mirror = 1;
                        view.setCompoundDrawablesWithIntrinsicBounds(null, this.actividad.getResources().getDrawable(R.drawable.reflejar1), null, null);
                    }
                }
                else{
                    this.actividad.modo_actual = Creador.C_MODO_MIRROR;
                }
                break;
            case Creador.C_MODO_PIVOT_MOVE:
                this.actividad.modo_actual = Creador.C_MODO_PIVOT_MOVE;

                break;
            case Creador.C_MODO_PIVOT_RESIZE:
                this.actividad.modo_actual = Creador.C_MODO_PIVOT_RESIZE;

                break;
        }

        //Generar sub botones
        genararSubBotones(modo_anterior);
    }

    /**
     * Only line, move, block, resize and mirror modes have variants, so only they show the strip;
     * any other mode hides the strip and its arrow button. The strip is emptied before rebuilding,
     * so repeated calls never stack duplicates.
     */
    public void genararSubBotones(int modo_anterior){
        if(this.actividad.modo_actual == Creador.C_MODO_LINEA
                || this.actividad.modo_actual == Creador.C_MODO_MOVER
                || this.actividad.modo_actual == Creador.C_MODO_BLOQUEAR
                || this.actividad.modo_actual == Creador.C_MODO_RESIZE
                || this.actividad.modo_actual == Creador.C_MODO_MIRROR){
            c_sub_botones.setVisibility(View.VISIBLE);
            actividad.findViewById(R.id.sub_btn_m).setVisibility(View.VISIBLE);
            actividad.findViewById(R.id.sub_btn_m).setBackgroundResource(R.drawable.flecha_l);

            //Borrar todos los sub botones
            this.sub_botones.removeAllViews();

            ContextThemeWrapper ctw = new ContextThemeWrapper(this.actividad, R.style.btn_menu);
            // One 36 dp square layout with a 2 dp top margin is shared by every generated button.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) funciones.dpToPx(36.0F), (int) funciones.dpToPx(36.0F));
            params.setMargins(0, (int) funciones.dpToPx(2.0F), 0, 0);

            //Crear los sub botones
            switch(this.actividad.modo_actual){
                // One button per shape. Choosing from the strip does not move modeLineIndex, so
                // the next repeat press of the main button continues from where that index stood.
                case Creador.C_MODO_LINEA:
                    for (int a=0; a<PivotShape.getShapes().size(); a++){
                        PivotShape shape = PivotShape.getShapes().get(a);

                        Button btn = (Button) View.inflate(this.actividad, R.layout.template_btn, null);
                        btn.setLayoutParams(params);
                        btn.setText(shape.text);
                        ((BtnShape) btn).setShape(shape.type);
                        // shape is declared inside the loop, so each lambda captures its own
                        // shape.
                        btn.setOnClickListener(view -> {
                            seleccionarSubBotonShape(this.actividad.findViewById(R.id.btn_shape), shape.type, shape.text);
                            this.actividad.tipo_vector = shape.type;
                        });
                        this.sub_botones.addView(btn);
                    }
                    break;
                case Creador.C_MODO_MOVER:
                    // The image and type arrays are parallel: the image at position a is paired
                    // with the type at position a.
                    int[] array_resource_images = new int[]{
                            R.drawable.move_vector1,
                            R.drawable.move_vector2,
                            R.drawable.move_vector3
                    };
                    int[] array_resource_types = new int[]{1, 2, 3};
                    for (int a=0; a<array_resource_images.length; a++){
                        final int resource_image = array_resource_images[a];
                        final int resource_type = array_resource_types[a];

                        Button btn = (Button) View.inflate(this.actividad, R.layout.template_btn, null);
                        btn.setLayoutParams(params);
                        btn.setCompoundDrawablesWithIntrinsicBounds(null, this.actividad.getResources().getDrawable(resource_image), null, null);
                        btn.setText(this.actividad.getString(R.string.move) + resource_type);
                        // A strip click updates the main move button and sets tipo_mover without
                        // changing modo_actual.
                        btn.setOnClickListener(view -> {
                            seleccionarSubBoton(this.actividad.findViewById(R.id.btn_move), resource_image, this.actividad.getString(R.string.move) + resource_type);
                            this.actividad.tipo_mover = resource_type;
                        });
                        this.sub_botones.addView(btn);
                    }
                    break;
                case Creador.C_MODO_BLOQUEAR:
                    array_resource_images = new int[]{
                            R.drawable.bloquear,
                            R.drawable.desbloquear
                    };

                    int[] array_resource_textos = new int[]{
                            R.string.block,
                            R.string.unblock
                    };

                    array_resource_types = new int[]{1, 2, 3};
                    // The loop runs over the two images, so only types 1 and 2 are ever assigned.
                    for (int a=0; a<array_resource_images.length; a++){
                        final int resource_image = array_resource_images[a];
                        final int resource_texto = array_resource_textos[a];
                        final int resource_type = array_resource_types[a];

                        Button btn = (Button) View.inflate(this.actividad, R.layout.template_btn, null);
                        btn.setLayoutParams(params);

                        btn.setCompoundDrawablesWithIntrinsicBounds(null, this.actividad.getResources().getDrawable(resource_image), null, null);
                        btn.setText(resource_texto);
                        btn.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                // Mirrors the chosen icon and text onto the main block button and
                                // stores the variant in tipo_bloquear.
                                seleccionarSubBoton(actividad.findViewById(R.id.btn_bloquear), resource_image, resource_texto);
                                actividad.tipo_bloquear = resource_type;
                            }
                        });

                        this.sub_botones.addView(btn);
                    }
                    break;
                case Creador.C_MODO_RESIZE:
                    // Type 1 is paired with the thickness image and text, and type 2 with the
                    // border-thickness ones.
                    array_resource_images = new int[]{
                            R.drawable.resize,
                            R.drawable.resize2
                    };

                    array_resource_textos = new int[]{
                            R.string.thick,
                            R.string.border_thick
                    };

                    array_resource_types = new int[]{1, 2};
                    for (int a=0; a<array_resource_images.length; a++){
                        final int resource_image = array_resource_images[a];
                        final int resource_texto = array_resource_textos[a];
                        final int resource_type = array_resource_types[a];

                        Button btn = (Button) View.inflate(this.actividad, R.layout.template_btn, null);
                        btn.setLayoutParams(params);

                        btn.setCompoundDrawablesWithIntrinsicBounds(null, this.actividad.getResources().getDrawable(resource_image), null, null);
                        btn.setText(resource_texto);
                        btn.setOnClickListener(view -> {
                            seleccionarSubBoton(this.actividad.findViewById(R.id.btn_resize), resource_image, resource_texto);
                            this.actividad.tipo_resize = resource_type;
                        });

                        this.sub_botones.addView(btn);
                    }
                    break;
                case Creador.C_MODO_MIRROR:
                    // Type 1 is paired with the first mirror image and text, and type 2 with the
                    // second.
                    array_resource_images = new int[]{
                            R.drawable.reflejar1,
                            R.drawable.reflejar2
                    };

                    array_resource_textos = new int[]{
                            R.string.mirror1,
                            R.string.mirror2
                    };

                    array_resource_types = new int[]{
                            1,
                            2
                    };

                    for (int a=0; a<array_resource_images.length; a++){
                        final int resource_image = array_resource_images[a];
                        final int resource_texto = array_resource_textos[a];
                        final int resource_type = array_resource_types[a];

                        Button btn = (Button) View.inflate(this.actividad, R.layout.template_btn, null);
                        btn.setLayoutParams(params);

                        btn.setCompoundDrawablesWithIntrinsicBounds(null, this.actividad.getResources().getDrawable(resource_image), null, null);
                        btn.setText(resource_texto);
                        btn.setOnClickListener(view -> {
                            seleccionarSubBoton(this.actividad.findViewById(R.id.btn_reflejar), resource_image, resource_texto);
                            this.actividad.tipo_mirror = resource_type;
                        });

                        this.sub_botones.addView(btn);
                    }
                    break;
            }
        }
        else{
            // In modes without variants, the arrow button is hidden along with the strip so it
            // cannot reopen an empty strip.
            this.c_sub_botones.setVisibility(View.GONE);
            actividad.findViewById(R.id.sub_btn_m).setVisibility(View.GONE);
        }
    }

    /**
     * Loads the options panel from the vector of the selected point. With an empty pivot the
     * fields are blanked, the checkboxes unchecked and the spinner set to 0. The checkbox and
     * spinner updates fire their listeners, but setText does not fire the key listeners.
     */
    public void setSubOpciones(){
        TextView so_edit_tamano = actividad.findViewById(R.id.so_edit_tamano);
        TextView so_edit_angulo = actividad.findViewById(R.id.so_edit_angulo);
        TextView so_edit_grosor = actividad.findViewById(R.id.so_edit_grosor);
        TextView so_edit_borde_grosor = actividad.findViewById(R.id.so_edit_borde_grosor);
        TextView so_edit_z_index = actividad.findViewById(R.id.so_edit_z_index);
        CheckBox so_edit_borderE1 = actividad.findViewById(R.id.so_edit_borderE1);
        CheckBox so_edit_borderE2 = actividad.findViewById(R.id.so_edit_borderE2);
        Spinner so_edit_shape_type = actividad.findViewById(R.id.so_edit_shape_type);

        if(actividad.pivot.vectores.size() > 0){
            PivotVector pv = actividad.pivot.vectores.get(actividad.pivot.points.punto_seleccionado.id_vector);
            so_edit_tamano.setText("" + pv.getTamano());
            so_edit_angulo.setText("" + pv.getAngulo());
            so_edit_grosor.setText("" + pv.getGrosor());
            // The border field shows getBordeGrosorOriginal, not any other border value the vector
            // may hold.
            so_edit_borde_grosor.setText("" + pv.getBordeGrosorOriginal());
            so_edit_z_index.setText("" + pv.z_index);

            so_edit_borderE1.setChecked(pv.isBordeE1);
            so_edit_borderE2.setChecked(pv.isBordeE2);

            so_edit_shape_type.setSelection(pv.shape.index);
        }
        else{
            so_edit_tamano.setText("");
            so_edit_angulo.setText("");
            so_edit_grosor.setText("");
            so_edit_borde_grosor.setText("");
            so_edit_z_index.setText("");

            so_edit_borderE1.setChecked(false);
            so_edit_borderE2.setChecked(false);

            so_edit_shape_type.setSelection(0);
        }
    }

    /**
     * true greys the button out and makes it unclickable; false restores the normal style and
     * clickability.
     */
    public void setEstatusBoton(boolean clicable, Button btn){
        if(clicable){
            btn.setClickable(false);
            btn.setBackgroundResource(R.drawable.style_boton_disabled);
        }
        else{
            btn.setClickable(true);
            btn.setBackgroundResource(R.drawable.style_boton);
        }
    }

    /**
     * With new_pivot true, the pivot is replaced by an empty one built with a 3 dp value; with
     * false, the current pivot is kept, as Open does after loading. Either way the undo history,
     * name and modified flag are cleared.
     */
    private void reset(boolean new_pivot){
        if(new_pivot){
            actividad.pivot = new PivotCreador(funciones.dpToPx(3.0F));
        }
        setEstatusBoton(true, actividad.findViewById(R.id.btn_deshacer));

        if(actividad.pivot.vectores.size() > 0){
            // A loaded pivot gets its first vector selected at extremo 1, and its main point is
            // reset on that vector.
            actividad.pivot.seleccionarPunto(actividad.pivot.vectores.get(0), 1);
            actividad.pivot.puntoPrincipalReset(actividad.pivot.vectores.get(0));
        }
        actividad.lista_clones.clear();
        actividad.canvas_view.vectores = null;
        actividad.pivot_nombre = "";
        actividad.modificado = false;
        // A fresh or loaded pivot takes its point visibility from the saved configuration rather
        // than keeping the previous pivot's setting.
        actividad.pivot.points.show = App.get().configuracion.getMostralPuntos();

        actividad.canvas_view.refrescar();
    }
}
