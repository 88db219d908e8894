/*
 * Holds a figure's target x and y with a move type and a rate for each axis, the rates defaulting
 * to 5; clone() is shallow, so a copy shares the same pivot object.
 */
package com.valrivo.pivotanimator.pivot;

import com.valrivo.pivotanimator.animador.PivotAnimador;

public class MovePivot implements Cloneable {
    public int move_typex;
    public int move_typey;
    public float x;
    public float y;
    public float fps_x = 5;
    public float fps_y = 5;
    public PivotAnimador pivot;

    @Override
    public MovePivot clone() throws CloneNotSupportedException {
        return (MovePivot) super.clone();
    }
}
