/*
 * Holds one grid line for Rejillas: an x offset for vertical lines, a y offset for horizontal
 * ones, and its label.
 */
package com.valrivo.pivotanimator.objetos;

class ListaRejillas {
	float x = 0;
	float y = 0;
	String num = "";
}
