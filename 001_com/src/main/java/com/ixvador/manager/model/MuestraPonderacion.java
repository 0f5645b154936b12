/*
 * Holds a sample paired with a weighting value and is not a mapped entity. The no-arg constructor
 * creates an empty Muestra, so getMuestra starts non-null while ponderacion stays null.
 */
package com.ixvador.manager.model;

public class MuestraPonderacion {

	private Muestra muestra;
	private Float ponderacion;

	public MuestraPonderacion() {
		muestra = new Muestra();

	}

	public MuestraPonderacion(Muestra muestra, Float ponderacion) {
		this.muestra = muestra;
		this.ponderacion = ponderacion;

	}

	public Muestra getMuestra() {
		return muestra;
	}

	public void setMuestra(Muestra muestra) {
		this.muestra = muestra;
	}

	public Float getPonderacion() {
		return ponderacion;
	}

	public void setPonderacion(Float ponderacion) {
		this.ponderacion = ponderacion;
	}

}
