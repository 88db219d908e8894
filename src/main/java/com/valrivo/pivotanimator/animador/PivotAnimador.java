/*
 * Moves one pivot and rotates its vectors toward targets given by a starting Fotograma, one step
 * per call. animar selects this pivot's own MovePivot, keeping it only when it moves on some axis,
 * and its MoveVector entries with a non-zero type. actualizarAnimacion then advances the position
 * by fps_x and fps_y and each angle by fps, clamping at the target, and rebuilds the vectors.
 * animacion_parar is true after a step only when nothing was left short, so callers can step until
 * it turns true. points draws selection markers over the vectores inherited from Pivot.
 */
package com.valrivo.pivotanimator.animador;

import android.graphics.Canvas;

import com.valrivo.pivotanimator.general.PivotPoints;
import com.valrivo.pivotanimator.pivot.Fotograma;
import com.valrivo.pivotanimator.pivot.MovePivot;
import com.valrivo.pivotanimator.pivot.MoveVector;
import com.valrivo.pivotanimator.pivot.Pivot;
import com.valrivo.pivotanimator.pivot.PivotVector;

import java.util.ArrayList;
import java.util.List;

public class PivotAnimador extends Pivot {

	public int id;
	public PivotPoints points;
	public float tamano_ciento = 100;
	
	private MovePivot move_pivot;
	private List<MoveVector> move_vectores = new ArrayList<MoveVector>();
	/**
	 * Starts true, so nothing is treated as running before animar.
	 */
	public boolean animacion_parar = true;
	
	public PivotAnimador(float lienzo_tamano_ciento, float tamano_vector) {
		points = new PivotPoints(tamano_vector);
	}

	
	public void reset() {
		move_pivot = null;
		move_vectores.clear();
		animacion_parar = true;
	}
	
	
	public void animar(Fotograma fotograma_inicio, Fotograma fotograma_fin) {
		animacion_parar = false;
		
		// Cleared first, so a frame with no entry for this pivot leaves no position movement.
		move_pivot = null;
		for (int i=0; i<fotograma_inicio.lista_movimiento_pivots.size(); i++) {
			MovePivot move_pivot = fotograma_inicio.lista_movimiento_pivots.get(i);
			// Compared by identity; the first entry for this pivot ends the search even when it
			// does not move.
			if (move_pivot.pivot == this) {
				if (move_pivot.move_typex != 0 || move_pivot.move_typey != 0) {
					this.move_pivot = move_pivot;
				}
				break;
			}
		}

		move_vectores.clear();
		for (int i2=0; i2<fotograma_inicio.lista_movimiento_vectores.size(); i2++) {
			MoveVector move_vector = fotograma_inicio.lista_movimiento_vectores.get(i2);
			if (move_vector.pivot == this && move_vector.move_type != 0) {
				move_vectores.add(move_vector);
			}
		}
	}
	
	
	public void actualizarAnimacion() {
		// Assumed finished; any axis or angle still short of its target sets it back to false.
		this.animacion_parar = true;
		float pivotx = this.x;
		float pivoty = this.y;

		if (this.move_pivot != null) {
			// An axis whose type is neither 1 nor -1 jumps straight to its target.
			pivotx = this.move_pivot.x;
			pivoty = this.move_pivot.y;
			if (this.move_pivot.move_typex == 1) {
				// x 10, fps_x 4, target 20: steps give 14, 18, then 22, which is clamped to 20.
				pivotx = this.x + this.move_pivot.fps_x;
				if (pivotx > this.move_pivot.x) {
					pivotx = this.move_pivot.x;
				} else {
					this.animacion_parar = false;
				}
			} else if (this.move_pivot.move_typex == -1) {
				pivotx = this.x - this.move_pivot.fps_x;
				if (pivotx < this.move_pivot.x) {
					pivotx = this.move_pivot.x;
				} else {
					this.animacion_parar = false;
				}
			}

			if (this.move_pivot.move_typey == 1) {
				pivoty = this.y + this.move_pivot.fps_y;
				if (pivoty > this.move_pivot.y) {
					pivoty = this.move_pivot.y;
				} else {
					this.animacion_parar = false;
				}
			} else if (this.move_pivot.move_typey == -1) {
				pivoty = this.y - this.move_pivot.fps_y;
				if (pivoty < this.move_pivot.y) {
					pivoty = this.move_pivot.y;
				} else {
					this.animacion_parar = false;
				}
			}
			
			this.x = pivotx;
			this.y = pivoty;
		}
		
		for (int i2=0; i2<move_vectores.size(); i2++) {
			MoveVector animacion = move_vectores.get(i2);
			PivotVector pivotv = animacion.vector;
			
			// vector angulo
			float angulo_fin = animacion.angulo;
			float angulo = pivotv.getAngulo();
			
			boolean edit = (angulo != angulo_fin);
			if (!edit || animacion.move_type != 1) {
				if (edit && animacion.move_type == -1) {
					// Turning down wraps below zero: angle 10 with fps 20 gives -10, stored as
					// 350.
					float d = (angulo - animacion.fps);
					if (d < 0) { // Si el angulo es negativo y es menos de 0, lo ponemos a 360 grados.
						d = 360+d;
					}
					
					// Snaps to the target once a step reaches or passes it, also across the wrap:
					// angle 30, fps 15, target 20 gives 15, which is past 20, so the angle becomes
					// 20.
					if (d == angulo_fin || (angulo >= angulo_fin && d <= angulo_fin) || (d > angulo && angulo_fin >= d) || (d > angulo && angulo_fin <= angulo)) {
						angulo = angulo_fin;
					} else {
						angulo = d;
						this.animacion_parar = false;
					}
				}
			} else {
				float d = (angulo + animacion.fps);
				if (d > 360) {
					d = d-360;
				}
					
				// Angle 350, fps 20, target 5: d wraps to 10, below the old angle and past the
				// target, so the angle becomes 5.
				if (d == angulo_fin || (angulo <= angulo_fin && d >= angulo_fin) || (d < angulo && angulo_fin <= d) || (d < angulo && angulo_fin >= angulo)) {
					angulo = angulo_fin;
				} else {
					angulo = d;
					this.animacion_parar = false;
				}
			}
			
			pivotv.setAngulo(angulo, true);
		}
		
		actualizarVectores();
	}
	
	
	public void seleccionarPunto(PivotVector vector, int extremo) {
		// Extremo 2 selects the x2,y2 end with x1,y1 as the base; any other value selects the
		// x1,y1 end.
		if (extremo == 2) {
			points.punto_seleccionado.reset(vector.x2, vector.y2, vector.id, 2);
			points.punto_base.reset(vector.x1, vector.y1, vector.id, 1);
		} else {
			points.punto_seleccionado.reset(vector.x1, vector.y1, vector.id, 1);
			points.punto_base.reset(vector.x2, vector.y2, vector.id, 2);
		}
	}


	public void puntoPrincipalReset(PivotVector vector) {
		points.punto_principal.reset(vector.x1, vector.y1, vector.id, 1);
	}


	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Drawn after the pivot so the markers appear on top of it.
		points.draw(canvas, vectores);
	}
}
