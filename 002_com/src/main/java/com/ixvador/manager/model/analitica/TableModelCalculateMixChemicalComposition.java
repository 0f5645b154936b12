/*
 * Builds the table model for a mix's chemical composition from a list of outgoing movements.
 * loadCompositionPonderationList wraps each qualifying movement, getListSustanciaOrdenada gathers
 * the substances those wrappers need as columns, and loadValorSustancia prepares one empty value
 * per substance. The inherited listCompositionPonderation must be filled first, because the
 * substance lookup casts every entry to the wrapper type. Essences used without an analytic are
 * also sorted into a warning list for callers.
 */
package com.ixvador.manager.model.analitica;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.movement.MovimientoSalidaCompositionPonderationWrapper;
import com.ixvador.manager.ui.model.analitic.TableModeAbstractlCalculationAnaliticComposition;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class TableModelCalculateMixChemicalComposition extends TableModeAbstractlCalculationAnaliticComposition {

	private Asiento asiento;
	List<String> listEsencia;
	List<Esencia> listEsenciaObjectWarning;
	List<Esencia> listEsenciaComponent;
	private List<MovimientoSalida> listMovements;

	/**
	 * Leaves asiento and listMovements null, and loadCompositionPonderationList reads both.
	 */
	public TableModelCalculateMixChemicalComposition(ConfiguracionVentana configuracionAnaliticaCompuestaEsencia) throws Exception {
		super(configuracionAnaliticaCompuestaEsencia);
	}
	
	public TableModelCalculateMixChemicalComposition(Asiento asiento, ConfiguracionVentana configuracionAnaliticaCompuestaEsencia, List<MovimientoSalida> listMovements) throws Exception {
		super(configuracionAnaliticaCompuestaEsencia);
		this.asiento = asiento;
		this.listMovements = listMovements;
	}
	
	@Override
	protected void loadCompositionPonderationList() throws Exception {
	
		for(MovimientoSalida ms: listMovements){
			// si el movimiento de salida tiene movimiento y este tiene un bidon afectado
			if(ms.getMovimiento() != null && ms.getMovimiento().getBidonAfectado() != null){
				// Each wrapper is weighted against the entry's desired quantity and loads its
				// component values before it joins the list.
				MovimientoSalidaCompositionPonderationWrapper mscpw = new MovimientoSalidaCompositionPonderationWrapper(ms, asiento.getCantidadDeseada());
				mscpw.loadComponentValues();	
				
				
				listCompositionPonderation.add(mscpw);
			}
		}
	}

	@Override
	protected void loadValorSustancia(List<Sustancia> listSustanciaOrdenada) {
		listValorSustancia = new ArrayList<>();
		for(Sustancia sustancia: listSustanciaOrdenada){
			// Each value carries only its substance, in the given order, with no analytic or valor
			// yet.
			ValorSustancia valorSustancia = new ValorSustancia();
			valorSustancia.setSustancia(sustancia);
			listValorSustancia.add(valorSustancia);
		}
	}

	@Override
	protected List<Sustancia> getListSustanciaOrdenada() {
				
		// Hacer una lista con todos los codigos de analiticas
		// originales una lista de esenciaayquimicos
		
		List<String> listAnalitica = new ArrayList<>();
		
		listEsencia = new ArrayList<>();
		
		listEsenciaObjectWarning = new ArrayList<>();
		
		listEsenciaComponent = new ArrayList<>();
		
		// The -1 seeds keep both code lists non-empty when they are bound as query parameters.
		listAnalitica.add("-1");
		listEsencia.add("-1");
		for(CompositionPonderation cp: listCompositionPonderation){
			MovimientoSalidaCompositionPonderationWrapper mscpw = (MovimientoSalidaCompositionPonderationWrapper)cp;
			if(mscpw.getAnalitica() != null){
				listAnalitica.add(mscpw.getAnalitica().getCodigo().toString());
			}else{
				if(mscpw.getEsenciaSustancias() != null && mscpw.getEsencia() != null){
					listEsencia.add(mscpw.getEsencia().getCodigo().toString());
					if(mscpw.getEsencia().getFamilia() != null && !mscpw.getEsencia().getFamilia().getCodigo().equals(2)){
						listEsenciaObjectWarning.add(mscpw.getEsencia());
					}else{
						if(mscpw.getEsencia().getFamilia() != null && mscpw.getEsencia().getFamilia().getCodigo().equals(2)){
							listEsenciaComponent.add(mscpw.getEsencia());
						}
					}
				}
			}
		}
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("Sustancia.sustanciaByAnaliticsAndComponentValues");
		query.setParameter("codesSusbtance", listEsencia);
		query.setParameter("codesAnalitic", listAnalitica);
		List<Sustancia> listSustancias = query.getResultList();
		
		// Each component essence with a CAS number adds the first substance matching it, unless
		// that substance is already in the list. The result can therefore grow beyond the query's
		// rows.
		for(Esencia esencia: listEsenciaComponent){
			if(esencia.getCas() != null){
				query = em.createNamedQuery("Sustancia.sustanciaByCas");
				query.setParameter("casNumber", esencia.getCas());
				List<Sustancia> listSustFromEsencia = query.getResultList();
				if(listSustFromEsencia != null && listSustFromEsencia.size() > 0){
					if(!listSustancias.contains(listSustFromEsencia.get(0))){
						listSustancias.add(listSustFromEsencia.get(0));
					}
				}
			}
		}
		return listSustancias;
	}
	
	public List<Esencia> getListEsenciaObject(){
		// Null until getListSustanciaOrdenada has run, and rebuilt on each of its calls.
		return listEsenciaObjectWarning;
	}
}
