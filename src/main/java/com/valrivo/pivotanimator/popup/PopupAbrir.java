/*
 * Lists saved pivots or animations by name from the local database and lets the user pick one to
 * load or delete. showPivot and showAnimation each show the popup, fill the list from their table
 * and wire the delete and accept buttons. refrescarLista rebuilds one button per row and tracks
 * the tapped one in boton_selected, which both buttons read. Deleting asks for confirmation,
 * removes the row by the selected name and rebuilds the list; accepting hands the name to the
 * caller's callback and closes the popup.
 */
package com.valrivo.pivotanimator.popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valrivo.pivotanimator.App;
import com.valrivo.pivotanimator.DB.DBFunciones;
import com.valrivo.pivotanimator.Funciones;
import com.valrivo.pivotanimator.R;

import java.util.ArrayList;
import java.util.List;

public class PopupAbrir extends PopupView{

    /**
     * Currently highlighted row button; null when nothing is picked, which makes delete and accept
     * do nothing. It is reset on every rebuild because the old buttons are removed.
     */
    private Button boton_selected = null;
    public PopupAbrir(Activity activity){
        super(activity, R.layout.popup_abrir);


    }

    //se usa para cargar pivots
    public void showPivot(ViewGroup parent, IeventAceptarPA event_aceptar){
        super.show(parent);
        refrescarLista(activity, "pivots");

        Button btn_borrar = findViewById(R.id.btn_borrar);
        btn_borrar.setOnClickListener(view -> {
            if(boton_selected != null) {
                PopupConfirm pop = new PopupConfirm(activity);
                pop.show(activity.findViewById(R.id.contenedor_popup), activity.getString(R.string.alert_pivot_borrar), () -> {
                    // The name is read when the confirmation fires, then the list is rebuilt,
                    // which also clears the selection.
                    App.get().dbfunciones.deletePivot(boton_selected.getText().toString());
                    refrescarLista(activity, "pivots");
                }, null);

            }
        });

        Button btn_aceptar = findViewById(R.id.btn_aceptar);
        btn_aceptar.setOnClickListener(view -> {
            // Accept needs both a selection and a callback; otherwise the popup stays open.
            if(boton_selected != null && event_aceptar != null) {
                event_aceptar.aceptar(boton_selected.getText().toString());
                dismiss();
            }
        });
    }

    //se usa para cargar animaciones
    public void showAnimation(ViewGroup parent, IeventAceptarPA event_aceptar){
        super.show(parent);
        refrescarLista(activity, "animacion");

        Button btn_borrar = findViewById(R.id.btn_borrar);
        btn_borrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(boton_selected != null) {
                    PopupConfirm pop = new PopupConfirm(activity);
                    pop.show(activity.findViewById(R.id.contenedor_popup), activity.getString(R.string.alert_animacion_borrar), () -> {
                        App.get().dbfunciones.deleteAnimation(boton_selected.getText().toString());
                        refrescarLista(activity, "animacion");
                    }, null);

                }
            }
        });

        Button btn_aceptar = findViewById(R.id.btn_aceptar);
        btn_aceptar.setOnClickListener(view -> {
            if(boton_selected != null) {
                event_aceptar.aceptar(boton_selected.getText().toString());
                dismiss();
            }
        });
    }
    private void refrescarLista(Activity activity, String tabla){
        LinearLayout contenedor = findViewById(R.id.list);
        contenedor.removeAllViews();

        // Stays null for any table name other than the two handled, leaving the list empty.
        String resultado[][] = null;
        boton_selected = null;

        DBFunciones dbfunciones = new DBFunciones(activity);
        if(tabla.equalsIgnoreCase("pivots")){
            // pivots keeps names in the name column and animacion in nombre; each row's first cell
            // becomes a button label.
            resultado = dbfunciones.db.select("pivots", new String[]{"name"}, null, null, null, "name", "");
        }else if(tabla.equalsIgnoreCase("animacion")){
            resultado = dbfunciones.db.select("animacion", new String[]{"nombre"}, null, null, null, "nombre", "");
        }

        if(resultado != null) {
            Funciones funciones = new Funciones(activity);
            List<Button> buttons = new ArrayList<Button>();
            // One params object is shared by every button: full width and a 30 dp height, with 4
            // dp used as left padding.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.height = (int) funciones.dpToPx(30);
            int margin = (int) funciones.dpToPx(4);

            for (int i = 0; i < resultado.length; i++){
                Button btn = new Button(activity);
                btn.setText(resultado[i][0]);
                btn.setTextAppearance(activity, R.style.option_text);
                btn.setTextColor(Color.parseColor("#000000"));
                btn.setBackgroundColor(Color.WHITE);
                btn.setGravity(Gravity.CENTER_VERTICAL);
                btn.setLayoutParams(params);
                btn.setPadding(margin, 0, 0, 0);
                buttons.add(btn);
                contenedor.addView(btn);

                // Tapping repaints all buttons white and then highlights the tapped one, so at
                // most one row is highlighted at a time.
                btn.setOnClickListener(view -> {
                    for(int j=0;j<buttons.size();j++){
                        buttons.get(j).setBackgroundColor(Color.WHITE);
                    }
                    boton_selected = (Button)view;
                    view.setBackgroundColor(Color.parseColor("#2299FF"));
                });
            }
        }
    }

    /**
     * Receives the chosen row's name when accept is pressed.
     */
    public interface IeventAceptarPA{
        void aceptar(String resultado);
    }
}
