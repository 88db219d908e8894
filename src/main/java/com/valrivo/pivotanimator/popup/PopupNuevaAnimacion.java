/*
 * Dialog for starting a new animation: show fills width, height and frame rate from the
 * Configuracion, and accept validates the fields, writes the values back into that same object,
 * reports them to the callback and dismisses.
 */
package com.valrivo.pivotanimator.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valrivo.pivotanimator.Configuracion;
import com.valrivo.pivotanimator.R;

public class PopupNuevaAnimacion extends PopupView {
    public PopupNuevaAnimacion(Activity activity) {
        super(activity, R.layout.popup_nueva_animacion);
    }

    public void show(ViewGroup view, Configuracion p_configuracion, IeventAceptarPNA p_event) {
        super.show(view);

        final EditText width = findViewById(R.id.width);
        width.setText(p_configuracion.getAnimacionWidth() + "");

        final EditText height = findViewById(R.id.height);
        height.setText(p_configuracion.getAnimacionHeight() + "");

        final EditText fps = findViewById(R.id.fps);
        fps.setText(p_configuracion.getAnimacionFPS() + "");

        View btn_aceptar = this.findViewById(R.id.btn_aceptar);
        btn_aceptar.setOnClickListener(v -> {

            int animacionWidth;
            // An empty field means 100 and any smaller number is raised to 100, so "60" becomes
            // 100 while "640" stays 640; height follows the same rule.
            if (width.getText().toString().matches("")) animacionWidth = 100;
            else {
                animacionWidth = Integer.parseInt(width.getText().toString());
                if (animacionWidth < 100) animacionWidth = 100;
            }
            int animacionHeight;
            if (height.getText().toString().matches("")) animacionHeight = 100;
            else {
                animacionHeight = Integer.parseInt(height.getText().toString());
                if (animacionHeight < 100) animacionHeight = 100;
            }
            float animacionFPS;
            // Frame rate has no lower bound: an empty field gives 1, while "0.5" is kept as typed.
            if (fps.getText().toString().matches("")) animacionFPS = 1;
            else animacionFPS = Float.parseFloat(fps.getText().toString());

            // Configuracion is updated before the callback, so the listener sees the new values
            // both in its arguments and in the shared object.
            p_configuracion.setAnimacionWidth(animacionWidth);
            p_configuracion.setAnimacionHeight(animacionHeight);
            p_configuracion.setAnimacionFPS(animacionFPS);
            if (p_event != null)
                p_event.aceptar(animacionWidth, animacionHeight, animacionFPS);
            dismiss();
        });
    }

    /**
     * Receives the values after clamping, matching what was stored in Configuracion.
     */
    public interface IeventAceptarPNA {
        void aceptar(int width, int height, float fps);
    }
}
