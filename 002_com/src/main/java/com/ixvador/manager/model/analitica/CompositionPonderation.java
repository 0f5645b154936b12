/*
 * Defines one weighted source in a composition calculation: its essence, weight, bio flag, note,
 * lot, barrel quantities, physical measurements and per-substance values, with a writable weight.
 */
package com.ixvador.manager.model.analitica;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Sustancia;

public interface CompositionPonderation {
	
	public Esencia getSubstance();
	
	public Float getPonderation();
	
	public boolean isBio();
	
	public String getNote();
	
	public String getLot();
	
	public Float getTotal();
	
	public Float getAvailabe();
	
	public Float getDensity();
	
	public Float getRefraction();
	
	public Float getRotation();
	
	public Float getComponentValue(Sustancia sustancia);
	
	public void setPonderation(Float ponderation);
}
