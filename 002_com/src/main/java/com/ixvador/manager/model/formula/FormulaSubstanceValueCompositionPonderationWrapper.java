/*
 * Wraps one formula line so it can be weighed as a CompositionPonderation: the weight is the
 * line's percentage, and component percentages come from the database. loadComponentValues must
 * run first, or getComponentValue returns 0 for every substance. An essence in family code 2 or 5
 * that has a CAS number becomes a single substance at 100%. Any other essence uses its stored
 * component rows. Stock and physical values are reported as zero.
 */
package com.ixvador.manager.model.formula;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.analitica.CompositionPonderation;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.servicios.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class FormulaSubstanceValueCompositionPonderationWrapper implements CompositionPonderation{

	private FormulaSubstanceValue formulaSubstanceValue;
	private Float cantidadDeseada;
	private Float total;
	private Float available;
	/**
	 * Null until loadComponentValues fills it. The CAS branch appends to this list, while the
	 * other branch replaces it.
	 */
	private List<EsenciaSustancia> esenciaSustancias;
	
	
	public List<EsenciaSustancia> getEsenciaSustancias() {
		return esenciaSustancias;
	}

	public Esencia getEsencia() {
		return formulaSubstanceValue.getEsencia();
	}
	IServiceMovements serviceMovements = ServiceFactory.getServiceMovements();
	
	
	public FormulaSubstanceValueCompositionPonderationWrapper(
			FormulaSubstanceValue formulaSubstanceValue, Float cantidadDeseada) {
		super();
		this.formulaSubstanceValue = formulaSubstanceValue;
		this.cantidadDeseada = cantidadDeseada;
	}

	public void loadComponentValues() throws Exception{
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("analiticaByLote");
		final String lote = "NO_LOTE";
		Esencia esencia = formulaSubstanceValue.getEsencia();
		//if el componente es la sustancia misma, solo trae un componente que es la misma sustancia
		if(esencia.getCas()!=null && esencia.getFamilia()!=null
				&& (esencia.getFamilia().getCodigo().equals(2) 
							|| esencia.getFamilia().getCodigo().equals(5))){
			
			//buscar la sustancia
			query = em.createNamedQuery("Sustancia.sustanciaByCas");
			// If several substances share the CAS number, only the first result is used.
			query.setParameter("casNumber", esencia.getCas());
			
			List<Sustancia> listSustFromEsencia = (List<Sustancia>) query.getResultList();
			
			// No match leaves the list unchanged, possibly null, and raises no error, unlike the
			// other branch.
			if(listSustFromEsencia!=null && listSustFromEsencia.size()>0){
				EsenciaSustancia es = new EsenciaSustancia(listSustFromEsencia.get(0), esencia);
				//crear una EsenciaSustancia
				if(esenciaSustancias==null)
					esenciaSustancias = new ArrayList<EsenciaSustancia>();

				// The essence counts as wholly this substance, so getComponentValue returns 100
				// for it.
				es.setPercentage(100f);
				esenciaSustancias.add(es);
			}
			
		}else{
			query = em.createNamedQuery("EsenciaSustancia.esenciaSustanciaByEsencia");
			query.setParameter("esencia", formulaSubstanceValue.getEsencia().getCodigo());
			this.esenciaSustancias =  (List<EsenciaSustancia>) query.getResultList();
			
			// An essence with no declared components aborts the load, and the message tells the
			// user where to enter them.
			if(esenciaSustancias==null || esenciaSustancias.size()<1){
				throw new Exception("No default components percentages declared for substance "
						+ formulaSubstanceValue.getEsencia().getDescripcion() + " \n. Go to screen 'Substance'"
						+ "--'View Components' and enter components associated to such substance");
			}
		}
		
		
	}

	@Override
	public Esencia getSubstance() {
		return formulaSubstanceValue.getEsencia();
	}

	@Override
	public Float getPonderation() {
		return formulaSubstanceValue.getPercentage();
	}

	@Override
	public boolean isBio() {
		return false;
	}

	@Override
	public String getNote() {
		return null;
	}

	@Override
	public String getLot() {
		// The lot label is the essence description followed by " T.C.".
		return formulaSubstanceValue.getEsencia().getDescripcion()+ " T.C.";
	}

	@Override
	public Float getTotal() {
		// The total, available, density, refraction and rotation getters all return 0 regardless
		// of the total and available fields.
		return 0f;
	}

	@Override
	public Float getAvailabe() {
		return 0f;
	}

	@Override
	public Float getDensity() {
		return 0f;
	}

	@Override
	public Float getRefraction() {
		return 0f;
	}

	@Override
	public Float getRotation() {
		return 0f;
	}

	@Override
	public Float getComponentValue(Sustancia sustancia) {
		// Returns the percentage of the first entry whose substance equals the argument. It
		// returns 0 when nothing is loaded, no entry matches, or the percentage is null.
		if(this.esenciaSustancias!=null){
			for(EsenciaSustancia es: esenciaSustancias){
				if(es.getSustancia().equals(sustancia)){
					if(es.getPercentage()!=null)
						return es.getPercentage();
					else
						return 0f;
				}	
			}
		}
		return 0f;		
	}
	
	@Override
	public void setPonderation(Float porcentaje) {
		// Writes through to the wrapped formula value, so getPonderation reflects the change at
		// once.
		this.formulaSubstanceValue.setPercentage(porcentaje);
		
	}
}
