package com.valrivo.pivotanimator.pivot;

import android.graphics.Path;

import com.valrivo.pivotanimator.App;
import com.valrivo.pivotanimator.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Shape templates shared through one static list; index is the position in that list.
 */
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

    public PivotShape(int _type, Path _path, boolean bordeE1, boolean bordeE2) {
        type = _type;
        path = _path;
        this.bordeE1 = bordeE1;
        this.bordeE2 = bordeE2;
        // Every construction registers itself in the shared list, so new instances grow
        // getShapes().
        index = shapeList.size();
        shapeList.add(this);
    }

    public PivotShape(int _type) {
        this(_type, null, true, true);
    }

    public static PivotShape getShape(int _type) {
        createShapes();
        for (PivotShape f : shapeList) {
            if (f.type == _type) {
                return f;
            }
        }
        // An unknown type falls back to the invisible shape; this ends because createShapes always
        // registers type -1.
        return getShape(TIPO_INVICIBLE);
    }


    public static List<PivotShape> getShapes() {
        createShapes();
        return shapeList;
    }

    /**
     * Crea las formas predefinidas una sola vez
     */
    private static void createShapes() {
        // Runs once; the string lookups need App's context to be available at first use.
        if (shapesIsCreate) return;
        PivotShape f = new PivotShape(PivotShape.TIPO_RECT);
        f.path = new Path();
        f.path.setFillType(Path.FillType.EVEN_ODD);
        // Shapes lie in unit space from x 0 to 1 and centred on y 0, so a vector scales and
        // rotates them from its start point.
        f.path.moveTo(0, -0.5f);
        f.path.lineTo(1, -0.5f);
        f.path.lineTo(1, 0.5f);
        f.path.lineTo(0, 0.5f);
        f.path.close();
        f.text = App.getContext().getString(R.string.rect);

        PivotShape f2 = new PivotShape(0);
        f2.path = new Path();
        f2.path.setFillType(Path.FillType.EVEN_ODD);
        f2.path.addArc(0, -0.5f, 1, 0.5f, 0, 360);
        f2.path.close();
        f2.text = App.getContext().getString(R.string.circle);

        PivotShape f3 = new PivotShape(8);
        f3.path = new Path();
        f3.path.setFillType(Path.FillType.EVEN_ODD);
        f3.path.addArc(-1, -0.5f, 1, 0.5f, 270, 180);
        f3.path.close();
        f3.bordeE1 = false;
        // The semicircle reaches only the right half, so it is drawn narrower and has no border at
        // the first end.
        f3.sizeW = 0.7f;
        f3.text = App.getContext().getString(R.string.semi_circle);

        PivotShape f4 = new PivotShape(6);
        f4.path = new Path();
        f4.path.setFillType(Path.FillType.EVEN_ODD);
        f4.path.moveTo(0, -0.5f);
        f4.path.lineTo(0, 0.5f);
        f4.path.lineTo(1, 0);
        f4.path.close();
        f4.text = App.getContext().getString(R.string.triangulo);

        PivotShape f5 = new PivotShape(11);
        f5.path = new Path();
        f5.path.setFillType(Path.FillType.EVEN_ODD);
        f5.path.moveTo(0, 0);
        f5.path.lineTo(0.5f, -0.5f);
        f5.path.lineTo(1, 0);
        f5.path.lineTo(0.5f, 0.5f);
        f5.path.close();
        f5.text = App.getContext().getString(R.string.rhombus);

        PivotShape f6 = new PivotShape(12);
        f6.path = new Path();
        f6.path.setFillType(Path.FillType.EVEN_ODD);
        f6.path.moveTo(0, -0.5f);
        f6.path.lineTo(0.5f, -1);
        f6.path.lineTo(1, 0);
        f6.path.lineTo(0.5f, 1);
        f6.path.lineTo(0, 0.5f);
        f6.path.close();
        // Pentagon and hexagon reach y -1..1, so sizeH is halved to match the other shapes'
        // height.
        f6.sizeH = 0.5f;
        f6.text = App.getContext().getString(R.string.pentagon);

        PivotShape f7 = new PivotShape(13);
        f7.path = new Path();
        f7.path.setFillType(Path.FillType.EVEN_ODD);
        f7.path.moveTo(0, -0.5f);
        f7.path.lineTo(0.5f, -1);
        f7.path.lineTo(1, -0.5f);
        f7.path.lineTo(1, 0.5f);
        f7.path.lineTo(0.5f, 1);
        f7.path.lineTo(0, 0.5f);
        f7.path.close();
        f7.sizeH = 0.5f;
        f7.text = App.getContext().getString(R.string.hexagon);
        // The invisible shape has no path; draw code skips it.
        PivotShape fin = new PivotShape(-1);//vector invicible
        fin.text = App.getContext().getString(R.string.invisible);

        shapesIsCreate = true;
    }

    @Override
    public String toString() {
        return text;
    }

    // dos formas son iguales si tienen el mismo tipo
    @Override
    public boolean equals(Object obj) {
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
