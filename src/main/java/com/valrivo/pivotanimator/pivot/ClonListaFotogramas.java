/*
 * Holds a list of frames and the index of the selected one, which starts at 0.
 */
package com.valrivo.pivotanimator.pivot;

import java.util.ArrayList;
import java.util.List;

public class ClonListaFotogramas {
    public int fotograma_seleccionado = 0;
    public List<Fotograma> fotogramas = new ArrayList<>();
}
