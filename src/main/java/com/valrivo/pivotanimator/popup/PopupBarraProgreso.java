/*
 * Popup with a progress bar. show stores the expected total and a cancel callback, refrescarBarra
 * turns a count into a percentage, and every dismiss call runs that callback after closing.
 */
package com.valrivo.pivotanimator.popup;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valrivo.pivotanimator.R;

public class PopupBarraProgreso extends PopupView {

    private ProgressBar barra;
    private int total = 0;
    private IeventCancel event_cancel;

    public PopupBarraProgreso(Activity activity){
        super(activity, R.layout.popup_barra_progreso);

        barra = findViewById(R.id.progress_bar);
        setBottonClose(findViewById(R.id.btn_cancel));
    }

    public void show(ViewGroup parent, String titulo, int total, IeventCancel event_cancel){
        super.show(parent);
        this.total = total;
        this.event_cancel = event_cancel;
    }

    @Override
    public void dismiss(){
        super.dismiss();
        if(event_cancel != null){
            event_cancel.cancel();
        }
    }

    public void refrescarBarra(int value){
        // Percentage of total: with total 200 and value 50, 100f/200*50 gives 25.
        int valor = Math.round(100f/total*value);

        barra.setProgress(valor);
    }
    public interface IeventCancel{
        void cancel();
    }
}
