/*
 * A shared catalogue of outline shapes for vectors, each with a type code, a Path, two border
 * flags, width and height factors, and a localized label. createShapes fills the static list once,
 * lazily, when getShape or getShapes first runs. Every constructor call appends the new shape to
 * that list and records its position as index. Each predefined outline spans x 0 to 1 with y
 * centred on 0, and shapes are equal by type alone.
 */
package com.valrivo.pivotanimator.pivot;

import android.graphics.Path;

import com.valrivo.pivotanimator.App;
import com.valrivo.pivotanimator.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PivotShape {
    public final static int TIPO_CIRCULO = 0;//AKA arco AKA Ovalo
    public final static int TIPO_RECT = 5;
    public final static int TIPO_TRIANGULO = 6;
    public final static int TIPO_SEMI_CIRCULO = 8;
    public final static int TIPO_ROMBO = 11;
    public final static int TIPO_PENTAGONO = 12;
    public final static int TIPO_HEXAGONO = 13;
    public final static int TIPO_INVICIBLE = -1;
    public Path path;
    public boolean bordeE1;
    public boolean bordeE2;
    public int index;
    public int type;
    public String text;
    public float sizeW = 1;
    public float sizeH = 1;
    private static List<PivotShape> shapeList = new ArrayList<>();
    static private boolean shapesIsCreate;

    /**
     * Nothing removes entries, so each instance stays registered, even one made outside
     * createShapes, and the list only grows.
     */
    public PivotShape(int _type, Path _path, boolean bordeE1, boolean bordeE2) {
        type = _type;
        path = _path;
        this.bordeE1 = bordeE1;
        this.bordeE2 = bordeE2;
        index = shapeList.size();
        shapeList.add(this);
    }

    /**
     * Starts with no path and both border flags true; createShapes assigns the path afterwards.
     */
    public PivotShape(int _type) {
        this(_type, null, true, true);
    }

    /**
     * Returns the first registered shape of that type. An unknown type falls back to the invisible
     * shape, which createShapes registers, so the recursion stops there.
     */
    public static PivotShape getShape(int _type) {
        createShapes();
        for (PivotShape f : shapeList) {
            if (f.type == _type) {
                return f;
            }
        }
        return getShape(TIPO_INVICIBLE);
    }


    /**
     * Returns the static list itself, so any change a caller makes affects later lookups.
     */
    public static List<PivotShape> getShapes() {
        createShapes();
        return shapeList;
    }

    /**
     * Crea las formas predefinidas una sola vez
     */
    private static void createShapes() {
        if (shapesIsCreate) return;
        PivotShape rect = new PivotShape(TIPO_RECT);
        rect.path = new Path();
        rect.path.setFillType(Path.FillType.EVEN_ODD);
        rect.path.moveTo(0, -0.5f);
        rect.path.lineTo(1, -0.5f);
        rect.path.lineTo(1, 0.5f);
        rect.path.lineTo(0, 0.5f);
        rect.path.close();
        rect.text = App.getContext().getString(R.string.rect);

        PivotShape circulo = new PivotShape(TIPO_CIRCULO);
        circulo.path = new Path();
        circulo.path.setFillType(Path.FillType.EVEN_ODD);
        circulo.path.addArc(0, -0.5f, 1, 0.5f, 0, 360);
        circulo.path.close();
        circulo.text = App.getContext().getString(R.string.circle);

        PivotShape semiCirculo = new PivotShape(TIPO_SEMI_CIRCULO);
        semiCirculo.path = new Path();
        semiCirculo.path.setFillType(Path.FillType.EVEN_ODD);
        // The oval spans x -1 to 1, but starting at 270 degrees and sweeping 180 keeps only its
        // right half, which lies inside x 0 to 1.
        semiCirculo.path.addArc(-1, -0.5f, 1, 0.5f, 270, 180);
        semiCirculo.path.close();
        semiCirculo.bordeE1 = false;
        semiCirculo.sizeW = 0.7f;
        semiCirculo.text = App.getContext().getString(R.string.semi_circle);

        PivotShape triangulo = new PivotShape(TIPO_TRIANGULO);
        triangulo.path = new Path();
        triangulo.path.setFillType(Path.FillType.EVEN_ODD);
        triangulo.path.moveTo(0, -0.5f);
        triangulo.path.lineTo(0, 0.5f);
        triangulo.path.lineTo(1, 0);
        triangulo.path.close();
        triangulo.text = App.getContext().getString(R.string.triangulo);

        PivotShape rombo = new PivotShape(TIPO_ROMBO);
        rombo.path = new Path();
        rombo.path.setFillType(Path.FillType.EVEN_ODD);
        rombo.path.moveTo(0, 0);
        rombo.path.lineTo(0.5f, -0.5f);
        rombo.path.lineTo(1, 0);
        rombo.path.lineTo(0.5f, 0.5f);
        rombo.path.close();
        rombo.text = App.getContext().getString(R.string.rhombus);

        PivotShape pentagono = new PivotShape(TIPO_PENTAGONO);
        pentagono.path = new Path();
        pentagono.path.setFillType(Path.FillType.EVEN_ODD);
        pentagono.path.moveTo(0, -0.5f);
        // This outline spans y -1 to 1, twice the height of the rect, and sizeH 0.5 is stored with
        // it; the hexagon does the same.
        pentagono.path.lineTo(0.5f, -1);
        pentagono.path.lineTo(1, 0);
        pentagono.path.lineTo(0.5f, 1);
        pentagono.path.lineTo(0, 0.5f);
        pentagono.path.close();
        pentagono.sizeH = 0.5f;
        pentagono.text = App.getContext().getString(R.string.pentagon);

        PivotShape hexagono = new PivotShape(TIPO_HEXAGONO);
        hexagono.path = new Path();
        hexagono.path.setFillType(Path.FillType.EVEN_ODD);
        hexagono.path.moveTo(0, -0.5f);
        hexagono.path.lineTo(0.5f, -1);
        hexagono.path.lineTo(1, -0.5f);
        hexagono.path.lineTo(1, 0.5f);
        hexagono.path.lineTo(0.5f, 1);
        hexagono.path.lineTo(0, 0.5f);
        hexagono.path.close();
        hexagono.sizeH = 0.5f;
        hexagono.text = App.getContext().getString(R.string.hexagon);
        // Has no path, and the drawing code skips this type.
        PivotShape invisible = new PivotShape(TIPO_INVICIBLE);//vector invicible
        invisible.text = App.getContext().getString(R.string.invisible);

        // Set after all eight shapes are registered, so later calls return at once.
        shapesIsCreate = true;
    }

    @Override
    public String toString() {
        // Returns null for a shape made outside createShapes that has no text set.
        return text;
    }

    // dos formas son iguales si tienen el mismo tipo
    @Override
    public boolean equals(Object obj) {
        // Path, flags, label and index play no part, so two separate instances of one type are
        // equal; hashCode hashes type alone to agree with this.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        PivotShape shape = (PivotShape) obj;
        return type == shape.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }
}
