/*
 * Builds the composite analytic calculation for one window configuration's esencia on top of the
 * abstract composition table model. loadCompositionPonderationList loads the configuration's
 * analytics through a named query and wraps each one with a zero weight. The same
 * AnaliticaPonderacion objects go into both the inherited listCompositionPonderation and a new
 * AnaliticaCompuesta. getListSustanciaOrdenada reads that list and loadValorSustancia writes into
 * the composite, so both need loadCompositionPonderationList to have run first. getAnalitica maps
 * a column index back to its analytic.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.analitica.AnaliticaCompuesta;
import com.ixvador.manager.model.analitica.AnaliticaPonderacion;
import com.ixvador.manager.model.analitica.CompositionPonderation;
import com.ixvador.manager.ui.interfaces.TableModelAnaliticaCalculable;
import com.ixvador.manager.ui.model.analitic.TableModeAbstractlCalculationAnaliticComposition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableModelCalculoAnalitica extends TableModeAbstractlCalculationAnaliticComposition implements TableModelAnaliticaCalculable {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(TableModelCalculoAnalitica.class);
	/**
	 * Created by loadCompositionPonderationList, which must run before loadValorSustancia
	 * dereferences it.
	 */
	private AnaliticaCompuesta analiticaCompuesta;
	private HashMap<Esencia, List<EsenciaSustancia>> esenciaSustanciaMap = new HashMap<Esencia, List<EsenciaSustancia>>();
	private HashMap<Lote, Float> priceLotMap = new HashMap<Lote, Float>();

	public TableModelCalculoAnalitica(
			ConfiguracionVentana configuracionAnaliticaCompuestaEsencia)
			throws Exception {
		super(configuracionAnaliticaCompuestaEsencia);
	}


	@Override
	protected void loadCompositionPonderationList() {
		// Each call creates a fresh composite, replacing the previous one together with its weight
		// list.
		analiticaCompuesta = new AnaliticaCompuesta(
				configuracionAnaliticaCompuestaEsencia.getEsencia());
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em
				.createNamedQuery("ConfiguracionVentanaAnalitica.getAllConfigurationByCodeConfiguration");
		query.setParameter("code",
				configuracionAnaliticaCompuestaEsencia.getCodigo());

		// The weight list starts empty and receives each loaded analytic below.
		analiticaCompuesta.setListPonderacionAnaliticas(new ArrayList<AnaliticaPonderacion>());
		List<Analitica> listCurrentAnalitica = query.getResultList();
		for (Analitica analitica : listCurrentAnalitica) {
			// Every analytic starts with weight 0.0 and is linked back to the composite that owns
			// it.
			AnaliticaPonderacion ap = new AnaliticaPonderacion(analitica,
					0.0F);
			ap.setAnaliticaCompuesta(analiticaCompuesta);
			listCompositionPonderation.add(ap); // TODO:Add only Analytics, do
												// another list for it.
			analiticaCompuesta.getListPonderacionAnaliticas().add(ap);
		}
	}
	
	@Override
	protected void loadValorSustancia(List<Sustancia> listSustanciaOrdenada) {
		// Replaces both value lists, giving each substance one ValorSustancia bound to the
		// composite's analytic. The same object goes into listValorSustancia and into the
		// composite's value list, so a change made through either list shows in both.
		listValorSustancia = new ArrayList<ValorSustancia>();
		analiticaCompuesta.getAnalitica().setListaValores(
				new ArrayList<ValorSustancia>());
		for (Sustancia sustancia : listSustanciaOrdenada) {
			ValorSustancia valorSustancia = new ValorSustancia(sustancia,
					analiticaCompuesta.getAnalitica());
			listValorSustancia.add(valorSustancia); // lista todos
			analiticaCompuesta.getAnalitica().getListaValores().add(valorSustancia);
		}
	}
	
	@Override
	protected List<Sustancia> getListSustanciaOrdenada() {
		EntityManager em = DBController.getInstance().getEntityManager();
		List<String> listAnalitics = new ArrayList<String>();
		// Builds the codes parameter for the named query from getLot() of each composition entry,
		// in list order.
		for (CompositionPonderation ap : listCompositionPonderation) {
			listAnalitics.add(ap.getLot());
		}
		Query query = em.createNamedQuery("Sustancia.sustanciaByAnalitics");
		query.setParameter("codes", listAnalitics);
		List<Sustancia> listSustanciaOrdenada = query.getResultList();
		return listSustanciaOrdenada;
	}

	public AnaliticaCompuesta getAnaliticaCompuesta() {
		return analiticaCompuesta;
	}

	public void setAnaliticaCompuesta(AnaliticaCompuesta analiticaCompuesta) {
		this.analiticaCompuesta = analiticaCompuesta;
	}

	
	@Override
	public Analitica getAnalitica(int col) {
		// Indexes from 0 to getNumTotalAnalytics() - 1 map to the composition entry at the same
		// position; anything outside that range gives null. The cast holds for entries added by
		// loadCompositionPonderationList.
		if (col >= 0 && col < getNumTotalAnalytics()) {
			return (((AnaliticaPonderacion)listCompositionPonderation.get(col)).getAnalitica());
		}
		return null;
	}
	
}
