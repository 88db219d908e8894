/*
 * Provides stateless geometry and lookup helpers for figures built from vectors hanging off a
 * pivot. They turn a touch point into an angle and length and find the vector end nearest a touch.
 * They also flip the lock flag of every vector end at the same spot, and find a pivot's or
 * vector's move record in a frame or in earlier frames. Other helpers rotate, mirror, build and
 * scale figures. Every method works only on the objects passed in, matching pivots, vectors and
 * moves by object identity and vectors by id.
 */
package com.valrivo.pivotanimator;

import com.valrivo.pivotanimator.animador.PivotAnimador;
import com.valrivo.pivotanimator.pivot.Fotograma;
import com.valrivo.pivotanimator.pivot.MovePivot;
import com.valrivo.pivotanimator.pivot.MoveVector;
import com.valrivo.pivotanimator.pivot.Pivot;
import com.valrivo.pivotanimator.pivot.PivotVector;

import java.util.List;

public class Utilidades {

	public float[] getAnguloAndSize(float x, float y, float x_real, float y_real){

		float x_absoluto = Math.abs(x - x_real);
		float y_absoluto = Math.abs(y - y_real);

		//Si generas un triangulo rectangulo en 'x'
		float x_absoluta = x_real - x;
		// The second atan2 term is always 0, because its first argument is 0 and its second is
		// never negative. So angulo is the angle of (x_real - x, y - y_real) in degrees, within
		// (-180, 180].
		float angulo = (float) ((float) (Math.atan2(y - y_real, x_absoluta) - Math.atan2(0, x_absoluto)) * 180 / Math.PI);
		if (angulo < 0){
			// Maps a negative angle a to 360 - |a|, so results fall in [0, 360). For example, x=0,
			// y=0, x_real=10, y_real=10 gives atan2(-10, 10) = -45, then 45 - (45 - 180) * 2 =
			// 315, with distance sqrt(200) ≈ 14.14.
			angulo = Math.abs(angulo) - ((Math.abs(angulo)-180) * 2);
		}

		float distancia = (float) Math.sqrt((Math.pow(Math.abs(x_absoluto),2) + Math.pow(Math.abs(y_absoluto),2)));
		return new float[]{angulo,distancia};
	}

	public float[] getVectorPunto(float x, float y, int accion, Pivot pivot, float area_touch, int vector_index){
		return getVectorPunto(x, y, accion, pivot, area_touch, vector_index, false);
	}
	/**
	 * Returns {x, y, vector id, end 1 or 2} for the end nearest the touch, or null. accion 1
	 * checks only end 1 and accion 2 only end 2, while 0 checks both. An end counts only when its
	 * bloqueado flag equals borde_ext and the touch lies strictly inside a square with half-width
	 * area_touch around it.
	 */
	public float[] getVectorPunto(float x, float y, int accion, Pivot pivot, float area_touch, int vector_index, boolean borde_ext){
		float[] resultado = null, punto = new float[4];
		float distancia = -1;
		for (int i = 0; i < pivot.vectores.size(); i++){
			PivotVector vector = pivot.vectores.get(i);
			// With a vector_index, every pass looks at that one vector, and the loop stops after
			// the first pass.
			if (vector_index != -1) {
				vector = pivot.vectores.get(vector_index);
			}
			// accion 3 solo revisa el extremo 1 del primer vector
			if (vector.bloqueado_ext1 == borde_ext &&
					(accion == 1 || accion == 0 || accion == 3 && i == 0)) {
				float vx = vector.x1;
				float vy = vector.y1;
				if (x < vx + area_touch && x > vx - area_touch && y < vy + area_touch && y > vy - area_touch) {
					if (resultado == null) {
						resultado = new float[]{vx, vy, vector.id, 1};
					}
					float distanciaActual = (float) Math.sqrt(Math.pow(x - vx, 2) + Math.pow(y - vy, 2));
					if (distanciaActual < distancia || distancia == -1) {
						distancia = distanciaActual;
						punto = new float[]{vx, vy, vector.id, 1};
					}
				}
			}
			// With accion 3, end 2 is checked on every vector, whereas end 1 was checked only when
			// i is 0.
			if (vector.bloqueado_ext2 == borde_ext && (accion == 2 || accion == 0 || accion == 3)) {
				float vx = vector.x2;
				float vy = vector.y2;
				if (x < vx + area_touch && x > vx - area_touch && y < vy + area_touch && y > vy - area_touch) {
					if (resultado == null) {
						resultado = new float[]{vx, vy, vector.id, 2};
					}
					float distanciaActual = (float) Math.sqrt(Math.pow(x - vx, 2) + Math.pow(y - vy, 2));
					if (distanciaActual < distancia || distancia == -1) {
						distancia = distanciaActual;
						punto = new float[]{vx, vy, vector.id, 2};
					}
				}
			}

			if (vector_index != -1){
				i = pivot.vectores.size();
			}
		}
		// With no hit, punto stays all zeros and null is returned. If the nearest point has an x
		// or y of exactly 0, the first hit found is returned instead.
		if (punto[0] != 0 && punto[1] != 0){
			resultado = punto;
		}
		return resultado;
	}
	/**
	 * Stops at the first pivot where any flag changed, so only one pivot is changed per call.
	 */
	public void bloquearDesVectores(float x, float y, List<? extends Pivot> pivots, float area_touch, boolean borde_ext){
		for (int i1 = 0; i1 < pivots.size(); i1++) {
			Pivot pivot = pivots.get(i1);
			if (bloquearDesVectores(x, y, pivot, area_touch, borde_ext)){
				i1 = pivots.size();
			}
		}
	}
	public boolean bloquearDesVectores(float x, float y, Pivot pivot, float area_touch, boolean borde_ext){
		if (pivot != null) {
			// Searches only ends whose flag is not yet borde_ext, trying end 1 first and then end
			// 2.
			float[] vector_punto = getVectorPunto(x, y, 1, pivot, area_touch, -1, !borde_ext);
			if (vector_punto == null) {
				vector_punto = getVectorPunto(x, y, 2, pivot, area_touch, -1, !borde_ext);
			}
			if (vector_punto != null){
				int[][] vectores = getVectoresPunto(vector_punto[0], vector_punto[1], pivot, borde_ext);
				if (vectores != null) {
					boolean cambios = false;
					for (int i = 0; i < vectores.length; i++) {
						if (vectores[i] != null) {
							// The vector id is used as a list index, so ids must equal positions
							// in pivot.vectores.
							PivotVector vector = pivot.vectores.get(vectores[i][0]);
							if (vectores[i][1] == 1) {
								vector.bloqueado_ext1 = borde_ext;
							} else {
								vector.bloqueado_ext2 = borde_ext;
							}
							cambios = true;
						}
					}
					return cambios;
				}
			}
		}
		return false;
	}
	/**
	 * Marks each vector that has an end at exactly (x, y) with its flag different from borde_ext,
	 * checking end 1 before end 2. Any other vector gets a null slot. The returned array is never
	 * null and has one slot per vector.
	 */
	public int[][] getVectoresPunto(float x, float y, Pivot pivot, boolean borde_ext){
		int[][] resultado = new int[pivot.vectores.size()][2];
		for (int i = 0; i < pivot.vectores.size(); i++) {
			PivotVector vector = pivot.vectores.get(i);
			if (!vector.bloqueado_ext1 == borde_ext && vector.x1 == x && vector.y1 == y) {
				int[] item = {vector.id,1};
				resultado[i] = item;
			} else {
				if (!vector.bloqueado_ext2 == borde_ext && vector.x2 == x && vector.y2 == y) {
					int[] item = {vector.id,2};
					resultado[i] = item;
				} else {
					resultado[i] = null;
				}
			}
		}
		return resultado;
	}

	public MovePivot getMovePivot(PivotAnimador pivot, Fotograma fotograma){
		if (pivot != null) {
			List<MovePivot> lista_movimiento_pivots = fotograma.lista_movimiento_pivots;
			for (int j = 0; j < lista_movimiento_pivots.size(); j++) {
				MovePivot move_pivot = lista_movimiento_pivots.get(j);
				// Matches by reference, not by equal fields. A null pivot gives null.
				if (move_pivot.pivot == pivot) {
					return move_pivot;
				}
			}
		}
		return null;
	}
	/**
	 * Walks back from frame i-1 toward 0. It returns null at the first frame that does not contain
	 * the pivot, so it never looks past a gap. It returns null at once when i is 0.
	 */
	public MovePivot getMovePivotAnterior(PivotAnimador pivot, int i, List<Fotograma> fotogramas){
		boolean existia_antes = false;
		MovePivot res = null;
		for (int l = i-1; l > -1; l--) {
			res = getMovePivot(pivot,fotogramas.get(l));
			existia_antes = false;
			for (int k = 0; k < fotogramas.get(l).pivots.size(); k++) {
				PivotAnimador pivot_temp = fotogramas.get(l).pivots.get(k);
				if (pivot_temp == pivot) {
					existia_antes = true;
					k = fotogramas.get(l).pivots.size();
				}
			}
			if (!existia_antes){
				return null;
			}
			if (res != null){
				return res;
			}
		}
		return res;
	}

	public MoveVector getMoveVector(PivotVector vector, int i, List<Fotograma> fotogramas){
		return getMoveVector(vector,fotogramas.get(i));
	}
	public MoveVector getMoveVector(PivotVector vector, Fotograma fotograma){
		MoveVector res = null;
		List<MoveVector> lista_movimiento_vectores = fotograma.lista_movimiento_vectores;
		for (int j = 0; j < lista_movimiento_vectores.size(); j++) {
			MoveVector move_temp = lista_movimiento_vectores.get(j);
			if (move_temp.vector == vector) {
				res = move_temp;
				break;
			}
		}
		return res;
	}
	/**
	 * Unlike the pivot version, this does not check whether the vector is present in a frame, so
	 * it can search all the way back to frame 0.
	 */
	public MoveVector getMoveVectorAnterior(PivotVector vector, int i, List<Fotograma> fotogramas){
		MoveVector res = null;
		for (int l = i-1; l > -1; l--) {
			res = getMoveVector(vector,fotogramas.get(l));
			if (res != null) {
				break;
			}
		}
		return res;
	}

	public void girarPivot(Pivot pivot, float angulo){
		if (pivot != null) {
			for (int i = 0; i < pivot.vectores.size(); i++) {
				// The wrap correction changes angulo itself, so it carries over to later vectors.
				// For example, with vectors at 350 and 10 and angulo 20, the first becomes 350 -
				// 340 = 10. The second then sees 10 - 340 < 0, sets angulo back to 20, and becomes
				// 30.
				if (pivot.vectores.get(i).getAngulo() + angulo > 360) {
					angulo -= 360;
				} else {
					if (pivot.vectores.get(i).getAngulo() + angulo < 0) {
						angulo += 360;
					}
				}
				pivot.vectores.get(i).setAngulo(pivot.vectores.get(i).getAngulo() + angulo);
			}
		}
	}
	public void setOrientacion(Pivot pivot){
		if (pivot != null) {
			for (int i = 0; i < pivot.vectores.size(); i++) {
				float anguloActual = pivot.vectores.get(i).getAngulo();
				// Computes 540 - a, which mirrors each angle about 270. For example, 300 becomes
				// 240. Nothing wraps the result, so 90 becomes 450.
				float angulo = anguloActual - ((anguloActual-270)*2);
				pivot.vectores.get(i).setAngulo(angulo);
			}
		}
	}

	public PivotVector setVector(Pivot pivot, int tipoForma, float tamano, float angulo, float grosor, PivotVector vector_src){
		return setVector(pivot, tipoForma, tamano, angulo, grosor, vector_src, 2, 10);
	}
	public PivotVector setVector(Pivot pivot, int tipoForma, float tamano, float angulo, float grosor, PivotVector vector_src, int vector_dependencia_extremo){
		return setVector(pivot, tipoForma, tamano, angulo, grosor, vector_src, vector_dependencia_extremo, 10);
	}
	/**
	 * Without vector_src, vector_dependencia keeps whatever value the constructor gave it. The
	 * shorter overloads fill in end 2 and z-index 10.
	 */
	public PivotVector setVector(Pivot pivot, int tipoForma, float size, float angulo, float grosor, PivotVector vector_src, int vector_dependencia_extremo, int zindex){
		PivotVector vector = new PivotVector(pivot);

		vector.setTipo(tipoForma);
		vector.setTamano(size);
		vector.setAngulo(angulo);
		vector.setGrosor(grosor);

		if (vector_src != null) {
			vector.vector_dependencia = vector_src.id;
		}
		vector.vector_dependencia_extremo = vector_dependencia_extremo;
		vector.z_index = zindex;

		return vector;
	}
	/**
	 * Follows vector_dependencia, using ids as list indexes, until it reaches destino's id (true)
	 * or a vector whose id is 0 (false). The chain must end at one of these, or the recursion does
	 * not stop.
	 */
	public boolean vectorDependiente(PivotVector origen, PivotVector destino, List<PivotVector> vectores){
		boolean resultado = false;
		if (origen.id != 0) {
			if (origen.vector_dependencia == destino.id) {
				resultado = true;
			} else {
				resultado = vectorDependiente(vectores.get(origen.vector_dependencia),destino,vectores);
			}
		}
		return resultado;
	}

	/**
	 * Scales the figure to zoom percent of its size as loaded, through Pivot.resize, which takes
	 * the change from the size it has now.
	 */
	public void resizePivot(Pivot pivot, float zoom){
		// zoom_aplicado must not be 0. For example, going from 1 to 1.5 passes (1.5 / 1 - 1) * 100
		// = 50, and going back from 1.5 to 1 passes about -33.3.
		pivot.resize((zoom / pivot.zoom_aplicado - 1f) * 100f);
		pivot.zoom_aplicado = zoom;
	}
}
