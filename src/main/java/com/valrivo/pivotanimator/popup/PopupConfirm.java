/*
 * Yes/no confirmation popup: show displays the message and binds both buttons, each of which runs
 * its optional callback and then closes the popup.
 */
package com.valrivo.pivotanimator.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valrivo.pivotanimator.R;

public class PopupConfirm extends PopupView {

    public PopupConfirm(Activity activity){
        super(activity, R.layout.popup_confirm);
    }

    public void show(ViewGroup parent, String mensaje, IeventPC event_yes, IeventPC event_no){
        show(parent);

        TextView txt = findViewById(R.id.texto);
        txt.setText(mensaje);

        Button btn_yes = findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either callback may be null; the popup still closes.
                if(event_yes != null){
                    event_yes.event();
                }
                dismiss();
            }
        });
        Button btn_no = findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(event_no != null){
                    event_no.event();
                }
                dismiss();
            }
        });

    }

    /**
     * Callback for one button; it receives no data, so the caller keeps any state it needs in the
     * closure.
     */
    public interface IeventPC{
        void event();
    }
}
