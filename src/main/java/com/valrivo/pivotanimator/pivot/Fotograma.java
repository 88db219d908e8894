/*
 * Groups one frame's figures with the pivot moves and vector moves kept for it, plus a second
 * vector-move list, lista_movimiento_vectores_reflejo; all of them start empty.
 */
package com.valrivo.pivotanimator.pivot;

import com.valrivo.pivotanimator.animador.PivotAnimador;

import java.util.ArrayList;
import java.util.List;

public class Fotograma {
    public List<PivotAnimador> pivots = new ArrayList<>();
    public List<MovePivot> lista_movimiento_pivots = new ArrayList<>();
    public List<MoveVector> lista_movimiento_vectores = new ArrayList<>();
    public List<MoveVector> lista_movimiento_vectores_reflejo = new ArrayList<>();
}
