/*
 * Adapts the list from PivotShape.getShapes for a spinner. The closed view and each drop-down row
 * are built the same way, as a fresh row showing the shape's icon and text.
 */
package com.valrivo.pivotanimator.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivo.pivotanimator.R;
import com.valrivo.pivotanimator.creador.BtnShape;
import com.valrivo.pivotanimator.pivot.PivotShape;

public class SpinnerShape extends ArrayAdapter<PivotShape> {
    private final LayoutInflater inflater;

    public SpinnerShape(Context context) {
        super(context, 0, PivotShape.getShapes());
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createCustomView(position, convertView, parent);
    }

    private View createCustomView(int position, View convertView, ViewGroup parent) {
        // Usar un layout personalizado para el item del Spinner
        View view = inflater.inflate(R.layout.spinner_item_with_icon, parent, false);

        PivotShape pivotShape = getItem(position);

        // item_icon in this layout must be a BtnShape, or this assignment throws a
        // ClassCastException.
        BtnShape shapeView = view.findViewById(R.id.item_icon);
        TextView textView = view.findViewById(R.id.item_text);

        // Configurar el icono con la forma
        shapeView.setShape(pivotShape.type);

        // Configurar el texto
        textView.setText(pivotShape.text);

        return view;
    }

}
