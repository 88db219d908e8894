/*
 * Models one segment of a pivot figure: it holds a length, an angle and a thickness, derives its
 * two end points from an anchor, and keeps two Android Matrices that place its shape and its
 * border outline on screen. Each vector lives in its owner's vectores list. It is anchored at the
 * pivot's position if it is first in that list, and otherwise at one end of the vector whose list
 * index is vector_dependencia. Angle changes are pushed to vectors that reflect this one, which
 * either copy the angle or keep their offset. The size, thickness and angle setters recompute the
 * matrices, so drawing code can read pathMatrix and bordePathMatrix directly.
 */
package com.valrivo.pivotanimator.pivot;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public class PivotVector implements Cloneable{

    public int id = 0;//id global
    /**
     * Shape type; setTipo replaces shape to match, but with this default of 5 shape stays null
     * until setTipo is called.
     */
    private int tipo = 5;
    /**
     * Used as an index into pivot.vectores by actualizar.
     */
    public int vector_dependencia = 0; //vector de dependencia si es que tiene
    /**
     * actualizar anchors at end 1 when this is 1 and at end 2 for any other value.
     */
    public int vector_dependencia_extremo = 2; //extremo del vector de dependencia con el cual está relacionado
    private float tamano = 0; //tamaño del vector
    private float angulo = 0; //angulo del vector en el plano
    private float grosor = 3f; //grosor del vector en pixeles
    public int z_index = 10;
    public Paint paint = new Paint();
    public int color = Color.BLACK;//color del vector
    public boolean bloqueado_ext1 = false ;//extremo 1 del vector bloqueado
    public boolean bloqueado_ext2 = false ;//extremo 2 del vector bloqueado
    public int vector_reflejo = -1; //id de vector del cual calcula su reflejo
    public int reflejo_tipo = 0; //reflejo tipo espejo u opuesto, mantiene el angulo inicial del vector vs vector de reflejo
    private float reflejo_angulo_cant = -1;
    public Matrix pathMatrix = new Matrix(); //matriz para mostrar el vector tamano, angulo y grosor
    public PivotShape shape = null;

    public Paint borde_paint = new Paint();
    public int borde_color = 0xFF222222;
    /**
     * borde_grosor is the border's total thickness, grosor plus twice the original per-side width;
     * the original is also added to borde_tamano at each enabled end. Both start at -1.
     */
    private float borde_grosor = -1, borde_grosor_original = -1;
    public float borde_radio = 0;
    public float radio = 0;
    public float borde_tamano = 0;
    public Matrix bordePathMatrix = new Matrix();
    public boolean bordeDrawFirst = false;
    /**
     * Whether the border overhangs end 1 and end 2 of the vector by the per-side width.
     */
    public boolean isBordeE1 = true;
    public boolean isBordeE2 = true;

    /**
     * x1,y1 is the anchor point; x2,y2 is computed by actualizar from length and angle.
     */
    public float x1 = 0;
    public float y1 = 0;
    public float x2 = 0;
    public float y2 = 0;

    public int tamano_move_type = 0;
    public int move_type = 0;

    public float angleCount = 0;

    public Pivot pivot;

    public PivotVector(Pivot pivot){
        this.pivot = pivot;
    }

    @Override
    public PivotVector clone() throws CloneNotSupportedException {
        // The clone gets its own Paints and Matrices, so changing it leaves the source's drawing
        // alone; shape and pivot stay shared with the source.
        PivotVector ret = (PivotVector)super.clone();
        ret.paint = new Paint(paint);
        ret.borde_paint = new Paint(borde_paint);
        ret.pathMatrix = new Matrix(pathMatrix);
        ret.bordePathMatrix = new Matrix(bordePathMatrix);
        return ret;
    }

    public void setAnguloPlano(float angulo, boolean force){
        for(PivotVector vector :pivot.vectores){
            if(vector.vector_dependencia == id){
                actualizar();
            }
        }
        if(force){
            this.angulo = angulo;
        }else{
            // Type 1 reflection ignores the given angle and copies the current angle of the vector
            // at list index vector_reflejo, when that index is in range.
            if(reflejo_tipo == 1 && vector_reflejo != -1 && pivot.vectores.size() > vector_reflejo){
                this.angulo = pivot.vectores.get(vector_reflejo).getAngulo();
            }else{
                this.angulo = angulo;
            }
        }
        updatePathMatrix();
        updateBordePathMatrix();
    }
    public void setAngulo(float angulo){
        setAngulo(angulo, false);
    }
    public void setAngulo(float angulo, boolean isLocked){
        for(PivotVector vector: pivot.vectores){
            if(vector.id != this.id){
                if(vector.vector_dependencia == this.id){
                    actualizar();
                }
                // Reflecting vectors are updated while this.angulo still holds the old value, so
                // the type 2 difference is the change: going from 30 to 50 moves a reflector at
                // 100 to 120.
                if(vector.vector_reflejo == this.id){
                    // reflejo tipo 2: conserva la diferencia de angulo respecto al vector de reflejo
                    if(vector.reflejo_tipo == 2) {
                        vector.setAngulo(vector.angulo + (angulo - this.angulo), true);
                    }else{
                        // Passing true makes the reflector take the angle as given instead of
                        // re-reading it from its own vector_reflejo.
                        vector.setAngulo(angulo,true);
                    }
                }
            }
        }

        if(isLocked){
            this.angulo = angulo;
        }else{
            if(reflejo_tipo == 1 && vector_reflejo != -1 && pivot.vectores.size() > vector_reflejo){
                this.angulo = pivot.vectores.get(vector_reflejo).getAngulo();
            }else{
                this.angulo = angulo;
            }
        }
        updatePathMatrix();
        updateBordePathMatrix();
    }

    /**
     * Sets the angle first and then walks the list. The first vector that reflects this one gets
     * the propagated angle recursively and is returned, and in that case this vector's matrices
     * are left as they were. null means no reflector was found and the matrices were refreshed.
     */
    public PivotVector updateDependecia(float angulo){
        // Kept so the type 2 offset uses the change, not the new angle.
        float old_angulo = this.angulo;

        this.angulo = angulo;
        for(PivotVector vector: pivot.vectores){
            if(vector.vector_dependencia == id){
                actualizar();
            }
            if(vector.vector_reflejo == id){
                if(vector.reflejo_tipo == 2){
                    vector.updateDependecia(vector.angulo + (angulo - old_angulo));
                }else{
                    vector.updateDependecia(angulo );
                }
                return vector;
            }
        }

        updatePathMatrix();
        updateBordePathMatrix();
        return null;
    }
    public float getAngulo(){
        return this.angulo;
    }

    public void setTamano(float tamano){
        // Negative lengths clamp to 0; the end points move only on the next actualizar.
        if(tamano < 0){
            tamano = 0;
        }
        this.tamano = tamano;
        updatePathMatrix();
        updateBordeTamano();
    }
    public float getTamano(){
        return this.tamano;
    }

    public void setGrosor(float grosor){
        this.grosor = grosor;

        // Re-applied because borde_grosor is derived from grosor.
        setBorderGrosor(borde_grosor_original);

        updatePathMatrix();
    }
    public float getGrosor(){
        return this.grosor;
    }

    public void setBorderGrosor(float grosor){
        this.borde_grosor_original = grosor;
        // grosor 3 with a per-side width of 2 gives a border 7 thick, 2 beyond each side.
        this.borde_grosor = this.grosor + (grosor*2);

        updateBordeTamano();
    }
    public float getBordeGrosor(){
        return this.borde_grosor;
    }
    public float getBordeGrosorOriginal(){
        return this.borde_grosor_original;
    }

    public void setTipo(int tipo){
        this.tipo = tipo;
        this.shape = PivotShape.getShape(tipo);
    }
    public int getTipo(){
        return this.tipo;
    }


    public void updateBordeTamano(){
        // Length plus the per-side width at each enabled end: 100 with width 2 and both ends on
        // gives 104.
        this.borde_tamano = tamano;
        if(isBordeE1) {
            this.borde_tamano += borde_grosor_original;
        }
        if(isBordeE2) {
            this.borde_tamano += borde_grosor_original;
        }
        updateBordePathMatrix();
    }

    /**
     * Anchors the vector and recomputes its end points. Every vector but the first starts at end 1
     * or 2 of the vector at index vector_dependencia and reads that vector's stored coordinates,
     * so parents must be updated first. An empty list leaves everything unchanged.
     */
    public void actualizar(){
        if(pivot.vectores.isEmpty()){

        }else if(this == pivot.vectores.get(0)){
            actualizar(pivot.x, pivot.y);
        }else{
            PivotVector vector = pivot.vectores.get(vector_dependencia);
            if(vector_dependencia_extremo == 1){
                actualizar(vector.x1, vector.y1);
            }else{
                actualizar(vector.x2, vector.y2);
            }
        }
    }
    public void actualizar(float x, float y){//actualizar posicion del vector
        x1 = x;
        y1 = y;
        // Screen y grows downward, so y is subtracted to make positive angles turn
        // counterclockwise; at angle 0 with length 100 from (10,10), the far end is (110,10).
        x2 = (float) (x1 + tamano * Math.cos(angulo * Pivot.MPI));
        y2 = (float) (y1 - tamano * Math.sin(angulo * Pivot.MPI));
        updateBordeTamano();
        updatePathMatrix();
        updateBordePathMatrix();
    }

    /**
     * Scales the shape's path by length and thickness, rotates it by the negated angle in degrees
     * to match the end-point math, then moves it to x1,y1. Each post step applies after the
     * previous one, so the order matters.
     */
    public void updatePathMatrix() {
        pathMatrix.reset();
        pathMatrix.postScale(tamano, this.grosor);
        pathMatrix.postRotate(-angulo);
        pathMatrix.postTranslate(x1,y1);
    }

    public void updateBordePathMatrix() {
        bordePathMatrix.reset();
        bordePathMatrix.postScale(borde_tamano, borde_grosor);
        // Shifts by the per-side width before rotating, so the overhang lies behind end 1 along
        // the vector's own direction.
        if(isBordeE1) {
            bordePathMatrix.postTranslate(-borde_grosor_original, 0);
        }
        bordePathMatrix.postRotate(-angulo);
        bordePathMatrix.postTranslate(x1,y1);
    }

}
