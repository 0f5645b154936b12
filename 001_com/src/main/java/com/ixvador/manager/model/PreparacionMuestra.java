/*
 * Holds a Muestra together with an amount to prepare for it; it carries no persistence
 * annotations, so it is a plain value object that is never stored by itself.
 */
package com.ixvador.manager.model;

public class PreparacionMuestra {

	private Float cantidadPreparacion;
	private Muestra muestra;

	public PreparacionMuestra() {
	}

	public PreparacionMuestra(Float cantidadPreparacion,
			Muestra muestra) {
		this.cantidadPreparacion = cantidadPreparacion;
		this.muestra = muestra;
	}

	
	public Float getCantidadPreparacion() {
		return cantidadPreparacion;
	}

	public void setCantidadPreparacion(Float cantidadPreparacion) {
		this.cantidadPreparacion = cantidadPreparacion;
	}

	public Muestra getMuestra() {
		return muestra;
	}

	public void setMuestra(Muestra muestra) {
		this.muestra = muestra;
	}

	
}
