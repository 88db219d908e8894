/*
 * Lets the user name and save either one pivot or a whole animation, listing the names already
 * stored so one can be tapped instead of typed. Both show methods follow the same path: attach the
 * popup through PopupView.show, fill the list from a database query, focus the name field and
 * raise the keyboard, then wire the accept button. On accept the name is checked through
 * DBFunciones; a free name is saved at once, while an already used one is saved only after a
 * PopupConfirm is accepted. After a save the name goes into the matching public field, the popup
 * is dismissed and the optional callback runs last.
 */
package com.valrivo.pivotanimator.popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valrivo.pivotanimator.DB.DB;
import com.valrivo.pivotanimator.DB.DBFunciones;
import com.valrivo.pivotanimator.Funciones;
import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.animador.PivotAnimador;
import com.valrivo.pivotanimator.pivot.Fotograma;
import com.valrivo.pivotanimator.pivot.Pivot;

import java.util.ArrayList;
import java.util.List;

/**
 * Save dialog for a single pivot (show) or a whole animation (showAnimation); the chosen name is
 * kept in pivot_nombre or animacion_nombre once a save goes through.
 */
public class PopupGuardar extends PopupView {
    /**
     * Each holds the last name saved through this instance; they stay null until a save completes
     * and are set before the callback runs.
     */
    public String pivot_nombre, animacion_nombre;

    public PopupGuardar(Activity activity) {
        super(activity, R.layout.popup_guardar);
    }

    /**
     * The pivot reference is captured by the accept listener, so it is saved as it stands when
     * accept is pressed, not as it was when the dialog opened.
     */
    public void show(ViewGroup vista, Pivot pivot, IeventAceptarPG p_event) {
        super.show(vista);

        DB db = new DB(activity);
        // Reads the name column of the pivots table; the first cell of each row becomes a button
        // label, and a null result skips the list so only the text field is offered.
        String[][] datos = db.select("pivots", new String[]{"name"}, null, null, null, "name", "");

        if (datos != null) {
            Funciones funciones = new Funciones(activity);
            LinearLayout lista = findViewById(R.id.list);

            // Kept so a click can reset every button to white before highlighting the one clicked,
            // leaving at most one row marked.
            List<Button> botones = new ArrayList<>();
            // parametros para los botones
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // One params object is shared by all buttons, fixing every row at 30dp tall.
            params.height = (int) funciones.dpToPx(30);

            int padding = (int) funciones.dpToPx(4);

            for (int i = 0; i < datos.length; i++) {
                Button item_button = new Button(activity);
                item_button.setText(datos[i][0]);
                item_button.setTextAppearance(activity, R.style.option_text);
                item_button.setBackgroundColor(Color.WHITE);

                item_button.setGravity(Gravity.CENTER_VERTICAL);
                item_button.setLayoutParams(params);//alto
                item_button.setPadding(padding, 0, 0, 0);

                botones.add(item_button); // agregar a la lista de botones

                lista.addView(item_button);// agregar a la vista

                item_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText nombre_pivot = findViewById(R.id.edit_text);
                        // Picking a row copies its label into the text field, so accepting then
                        // saves under that existing name.
                        nombre_pivot.setText(((Button) v).getText().toString());
                        // limpia los botones
                        for (int i = 0; i < botones.size(); i++) {
                            Button button = botones.get(i);
                            button.setBackgroundColor(Color.WHITE);
                        }
                        // cambiar color del boton selecionado
                        v.setBackgroundColor(Color.parseColor("#2299FF"));
                    }
                });
            }
        }

        // nombre_pivot
        final EditText nombre_edit_text = findViewById(R.id.edit_text);
        // The keyboard request is posted so it runs after the field is attached and laid out;
        // showSoftInput can be ignored while the view has no window yet.
        nombre_edit_text.post(new Runnable() {
            public void run() {
                ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(nombre_edit_text, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Focus stays here because PopupView's layout listener only pulls focus back when no
        // EditText holds it.
        nombre_edit_text.requestFocus();
        // Captured by the accept listener to hide the keyboard before the popup is removed.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        // boton aceptar
        Button boton_aceptar = findViewById(R.id.btn_aceptar);
        boton_aceptar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final DBFunciones dbfunciones = new DBFunciones(activity);
                final EditText nombre_edit_text = findViewById(R.id.edit_text);
                // Read at click time, so it reflects typing or a list pick; it is not trimmed, so
                // surrounding spaces stay part of the name.
                final String nombre = nombre_edit_text.getText().toString();

                // Any result other than 1 or 3 matches neither branch: nothing is saved and the
                // popup stays open for another name.
                int resultado = dbfunciones.verificarPivot(nombre);

                if (resultado == 1) {//se puede guardar
                    imm.hideSoftInputFromWindow(nombre_edit_text.getWindowToken(), 0);
                    // Save happens before the field is set and the popup dismissed, and the
                    // callback comes last, so it already sees pivot_nombre.
                    dbfunciones.savePivot(pivot, nombre);
                    pivot_nombre = nombre;
                    dismiss();
                    if (p_event != null) p_event.aceptar();

                } else if (resultado == 3) {// ya se ha guardado anteriormente este pivot
                    imm.hideSoftInputFromWindow(nombre_edit_text.getWindowToken(), 0);
                    // The confirm popup is added to the activity's contenedor_popup above this
                    // one; this popup is only dismissed if the confirmation's action runs.
                    new PopupConfirm(activity).show(activity.findViewById(R.id.contenedor_popup), activity.getString(R.string.save_pivot_guardar_como), () -> {
                        dbfunciones.savePivot(pivot, nombre);
                        pivot_nombre = nombre;
                        dismiss();
                        if (p_event != null) p_event.aceptar();
                    }, null);
                }
            }
        });
    }

    /**
     * Same flow as show, but lists stored animations and saves the given pivot and frame lists
     * together under one name; both lists are captured by reference and saved as they stand at
     * click time.
     */
    public void showAnimation(ViewGroup vista, List<PivotAnimador> pivots, List<Fotograma> fotogramas, IeventAceptarPG p_event) {
        super.show(vista);

        DB db = new DB(activity);
        // Reads the nombre column of the animacion table to build the list of existing animation
        // names.
        String[][] datos = db.select("animacion", new String[]{"nombre"}, null, null, null, "nombre", "");

        if (datos != null) {
            Funciones funciones = new Funciones(activity);
            LinearLayout lista = findViewById(R.id.list);

            final List<Button> botones = new ArrayList<Button>();
            // parametros para los botones
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.height = (int) funciones.dpToPx(30);

            int padding = (int) funciones.dpToPx(4);

            for (int i = 0; i < datos.length; i++) {
                Button item_button = new Button(activity);
                item_button.setText(datos[i][0]);
                item_button.setTextAppearance(activity, R.style.option_text);
                item_button.setBackgroundColor(Color.WHITE);

                item_button.setGravity(Gravity.CENTER_VERTICAL);
                item_button.setLayoutParams(params);//alto
                item_button.setPadding(padding, 0, 0, 0);

                botones.add(item_button); // agregar a la lista de botones

                lista.addView(item_button);// agregar a la vista

                item_button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText nombre_pivot = findViewById(R.id.edit_text);
                        nombre_pivot.setText(((Button) v).getText().toString());
                        // limpia los botones
                        for (int i = 0; i < botones.size(); i++) {
                            Button button = botones.get(i);
                            button.setBackgroundColor(Color.WHITE);
                        }
                        // cambiar color del boton selecionado
                        v.setBackgroundColor(Color.parseColor("#2299FF"));
                    }
                });
            }
        }

        // nombre_animacion
        final EditText nombre_edit_text = findViewById(R.id.edit_text);
        nombre_edit_text.post(new Runnable() {
            public void run() {
                ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(nombre_edit_text, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        nombre_edit_text.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        // boton aceptar
        Button boton_aceptar = findViewById(R.id.btn_aceptar);
        boton_aceptar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final DBFunciones dbfunciones = new DBFunciones(activity);
                final EditText nombre_edit_text = findViewById(R.id.edit_text);
                final String nombre = nombre_edit_text.getText().toString();

                // Same result codes as verificarPivot: 1 saves at once, 3 asks for confirmation,
                // anything else does nothing.
                int resultado = dbfunciones.verificarAnimacion(nombre);

                if (resultado == 1) {//se puede guardar
                    imm.hideSoftInputFromWindow(nombre_edit_text.getWindowToken(), 0);
                    dbfunciones.saveAnimacion(nombre, 0, 0, pivots, fotogramas);
                    animacion_nombre = nombre;
                    dismiss();
                    if (p_event != null) p_event.aceptar();

                } else if (resultado == 3) {// ya se ha guardado anteriormente esta animacion
                    imm.hideSoftInputFromWindow(nombre_edit_text.getWindowToken(), 0);
                    new PopupConfirm(activity).show(activity.findViewById(R.id.contenedor_popup), activity.getString(R.string.save_pivot_guardar_como), () -> {
                        dbfunciones.saveAnimacion(nombre, 0, 0, pivots, fotogramas);
                        animacion_nombre = nombre;
                        dismiss();
                        if (p_event != null) p_event.aceptar();
                    }, null);
                }
            }
        });
    }

    /**
     * Carries no data; the caller reads pivot_nombre or animacion_nombre after it fires.
     */
    public interface IeventAceptarPG {
        void aceptar();
    }
}
