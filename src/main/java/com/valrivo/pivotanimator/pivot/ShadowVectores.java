/*
 * A PivotVector that also carries an animator reference and a sequence number.
 */
package com.valrivo.pivotanimator.pivot;

import com.valrivo.pivotanimator.animador.PivotAnimador;

class ShadowVectores extends PivotVector {
    PivotAnimador pivotAnimador;
    int secuencia = 0;

    public ShadowVectores(Pivot pivot) {
        super(pivot);
    }
}
