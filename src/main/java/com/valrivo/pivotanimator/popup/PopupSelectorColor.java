/*
 * Two-tab colour chooser for a fill colour and a border colour, each tab holding its own
 * ColorPickerView built in the constructor. Each picker's change listener writes straight into
 * color_actual or color_borde_actual, so those public fields follow the user's choice live. Accept
 * only dismisses and calls back; the caller reads the fields. updateColor pushes new colours into
 * both pickers and both fields at once.
 */
package com.valrivo.pivotanimator.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.valrivo.pivotanimator.R;

public class PopupSelectorColor extends PopupView {
    private ColorPickerView viewSelectorColor;
    private ColorPickerView viewSelectorColorBorde;
    /**
     * Updated on every picker change, even if the popup is later closed without accept, so they
     * hold the last colours picked.
     */
    public int color_actual, color_borde_actual;

    /**
     * alpha shows or hides the transparency slider on both pickers; the given colours go into the
     * fields only, and updateColor is what sets them on the pickers.
     */
    public PopupSelectorColor(final Activity p_activity, int p_color_actual, int p_color_borde, boolean alpha) {
        super(p_activity, R.layout.popup_selector_color);
        color_actual = p_color_actual;
        color_borde_actual = p_color_borde;

        TabHost tabs = this.findViewById(android.R.id.tabhost);
        // Required before addTab when the TabHost is found by id rather than through a
        // TabActivity.
        tabs.setup();
        //tab 1
        TabHost.TabSpec spec = tabs.newTabSpec("tab1");
        spec.setContent(R.id.tab1);
        LayoutInflater inflater = activity.getLayoutInflater();
        TextView texto_tab = (TextView) inflater.inflate(R.layout.tab_indicator, null, false);
        texto_tab.setText(this.getResources().getString(R.string.color));
        spec.setIndicator(texto_tab);
        tabs.addTab(spec);
        //tab 2
        spec = tabs.newTabSpec("tab1");
        spec.setContent(R.id.tab2);
        // A new indicator is inflated because the first one is already attached to tab 1 and a
        // view cannot have two parents.
        texto_tab = (TextView) inflater.inflate(R.layout.tab_indicator, null, false);
        texto_tab.setText(this.getResources().getString(R.string.border_color));
        spec.setIndicator(texto_tab);
        tabs.addTab(spec);
        tabs.setCurrentTab(0);
        // Created in code and added into the tab1 layout, which serves as the tab's content.
        viewSelectorColor = new ColorPickerView(p_activity);
        viewSelectorColor.setAlphaSliderVisible(alpha);
        viewSelectorColor.setOnColorChangedListener((color) -> {
            color_actual = color;
        });

        LinearLayout linear_selector_color = this.findViewById(R.id.tab1);
        linear_selector_color.addView(viewSelectorColor);

        viewSelectorColorBorde = new ColorPickerView(p_activity);
        viewSelectorColorBorde.setAlphaSliderVisible(alpha);
        viewSelectorColorBorde.setOnColorChangedListener((color) -> {
            color_borde_actual = color;
        });

        LinearLayout linear_selector_color_borde = this.findViewById(R.id.tab2);
        linear_selector_color_borde.addView(viewSelectorColorBorde);
    }

    /**
     * Accept leaves the colours untouched; they were already written into the fields by the picker
     * listeners.
     */
    public void show(ViewGroup vista, IeventAceptarPSC p_event) {
        super.show(vista);

        Button boton_aceptar = findViewById(R.id.btn_aceptar);
        boton_aceptar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupSelectorColor.this.dismiss();
                if (p_event != null) {
                    p_event.aceptar();
                }
            }
        });
    }

    /**
     * The fields are assigned directly as well, so they match the given colours whether or not the
     * pickers report the change.
     */
    public void updateColor(int p_color_actual, int p_color_borde) {
        viewSelectorColor.setColor(p_color_actual);
        viewSelectorColorBorde.setColor(p_color_borde);
        color_actual = p_color_actual;
        color_borde_actual = p_color_borde;
    }

    public interface IeventSelectColor {
        void select(int color);
    }

    public interface IeventAceptarPSC {
        void aceptar();
    }
}
