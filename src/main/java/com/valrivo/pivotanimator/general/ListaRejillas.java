/*
 * Holds one grid line's position and label; x stays 0 for horizontal lines.
 */
package com.valrivo.pivotanimator.general;

class ListaRejillas {
    float x=0;
    float y=0;
    String num="";

    public ListaRejillas() {

    }
}
