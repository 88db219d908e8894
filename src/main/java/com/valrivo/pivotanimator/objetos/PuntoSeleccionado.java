/*
 * Pairs a PivotVector with an int extremo; both are public and set together by the constructor.
 */
package com.valrivo.pivotanimator.objetos;

import com.valrivo.pivotanimator.pivot.PivotVector;

public class PuntoSeleccionado
{
	public PivotVector vector;
	public int extremo = 0;
	
	public PuntoSeleccionado(PivotVector vector,int extremo)
	{
		this.vector = vector;
		this.extremo = extremo;
	}
}
