/*
 * Asks for a folder name and, on OK, creates that folder inside the given path, then runs the
 * optional callback and closes.
 */
package com.valrivo.pivotanimator.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valrivo.pivotanimator.R;

import java.io.File;

public class PopupCrearDirectorio extends PopupView{
    public PopupCrearDirectorio(Activity activity){
        super(activity, R.layout.popup_crear_directorio);

    }

    public void show(ViewGroup parent, String p_ruta, IeventPCD event_ok){
        show(parent);

        Button button = findViewById(R.id.btn_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crearDirectorio(p_ruta);
                if(event_ok != null){
                    event_ok.event();
                }
                dismiss();
            }
        });
    }

    /**
     * Builds the target from ruta and the trimmed text and creates any missing parents too. mkdirs
     * returns false when nothing was created, for example when the folder already exists, and the
     * OK handler ignores that result.
     */
    public boolean crearDirectorio(String ruta){
        TextView txt = findViewById(R.id.edit_directorio);
        String directorio = txt.getText().toString().trim();

        File dirFile = new File(ruta, directorio);
        return dirFile.mkdirs();
    }


    public interface IeventPCD{
        void event();
    }
}
