/*
 * Holds a vector's target angle, move direction and rate, the rate defaulting to 5; clone() is
 * shallow, so copies share vector and pivot.
 */
package com.valrivo.pivotanimator.pivot;

import com.valrivo.pivotanimator.animador.PivotAnimador;

public class MoveVector implements Cloneable {
    public int move_type;
    public PivotVector vector;
    public PivotAnimador pivot;
    public float angulo;
    public float fps = 5;

    @Override
    public MoveVector clone() throws CloneNotSupportedException {
        return (MoveVector) super.clone();
    }
}
