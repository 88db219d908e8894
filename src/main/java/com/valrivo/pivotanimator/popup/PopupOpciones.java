/*
 * Options dialog for grid, border and point display: show loads the three toggles and the grid
 * size from the Configuracion, and accept writes them back into it, calls back and dismisses.
 * Closing by BACK or the close button skips the write, so changes made in the dialog are dropped.
 */
package com.valrivo.pivotanimator.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.valrivo.pivotanimator.Configuracion;
import com.valrivo.pivotanimator.R;

public class PopupOpciones extends PopupView {

    public PopupOpciones(Activity activity) {
        super(activity, R.layout.popup_opciones);
    }

    /**
     * p_configuracion is changed in place when accept is pressed; the callback carries no values.
     */
    public void show(ViewGroup view, Configuracion p_configuracion, IeventAceptarPO p_event) {
        super.show(view);

        ToggleButton mostral_rejillas = findViewById(R.id.mostral_rejillas);
        mostral_rejillas.setChecked(p_configuracion.getMostralRejillas());
        // tamaño rejillas
        final EditText tamano_rejillas = findViewById(R.id.tamano_rejillas);
        tamano_rejillas.setText(p_configuracion.getRejillasTamano() + "");
        // mostral bordes
        ToggleButton mostral_bordes = findViewById(R.id.mostral_bordes);
        mostral_bordes.setChecked(p_configuracion.getMostralBorde());
        // mostrar puntos
        ToggleButton mostral_puntos = findViewById(R.id.mostral_puntos);
        mostral_puntos.setChecked(p_configuracion.getMostralPuntos());

        // boton aceptar
        View boton_aceptar = findViewById(R.id.btn_aceptar);
        boton_aceptar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                float tamano;
                // An empty field means 10 and anything smaller is raised to 10, so "4" becomes 10
                // while "12.5" stays 12.5, since the size is a float.
                if (tamano_rejillas.getText().toString().matches("")) tamano = 10;
                else {
                    tamano = Float.parseFloat(tamano_rejillas.getText().toString());
                    if (tamano < 10) tamano = 10;
                }
                // mostrar rejillas
                p_configuracion.setMostralRejillas(mostral_rejillas.isChecked());
                p_configuracion.setRejillasTamano(tamano);
                p_configuracion.setMostralBorde(mostral_bordes.isChecked());
                p_configuracion.setMostralPuntos(mostral_puntos.isChecked());

                // Runs after every setter so the listener reads the updated Configuracion; dismiss
                // comes after it.
                if (p_event != null) p_event.aceptar();

                dismiss();
            }
        });
    }

    public interface IeventAceptarPO {
        void aceptar();
    }
}
