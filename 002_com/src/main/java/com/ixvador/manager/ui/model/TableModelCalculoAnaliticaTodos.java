/*
 * Shows a composite analytic for one configuration's esencia as a grid. Row 0 holds the weights
 * and each lower row holds one substance. Column 0 names the substance, followed by one column per
 * configured analytic, one composite column and one ISO range column per ISO. The constructor
 * takes the weight list from the caller, loads the esencia's substances with zero values, builds
 * the column names and runs recalculateValorSustanciaAnaliticaCompuesta. setValueAt repeats that
 * recalculation on every weight change before firing cell updates. With A analytics, the composite
 * column is A + 1 and ISO columns start at A + 2; the helper predicates encode these boundaries.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.RangoSustanciaIso;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.analitica.AnaliticaCompuesta;
import com.ixvador.manager.model.analitica.AnaliticaPonderacion;
import com.ixvador.manager.ui.interfaces.TableModelAnaliticaCalculable;
import com.ixvador.manager.util.table.DecimalFormatRendererCalcAnaliticas;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

public class TableModelCalculoAnaliticaTodos extends AbstractTableModel implements TableModelAnaliticaCalculable{ 
	
	/**
	 * Holds the caller's weight list and a computed analytic with one value per substance.
	 */
	private AnaliticaCompuesta analiticaCompuesta;	
	/**
	 * Substances of the esencia, returned by the named query; row r shows substance r - 1.
	 */
	private List<Sustancia> listSustanciaOrdenada;
	private ConfiguracionVentana configuracionAnaliticaCompuestaEsencia;
	private String[] columnNames;
	private List<Iso> listaIso;	
	/**
	 * Sum of the non-zero weights, rebuilt by each recalculation and shown at row 0 of the
	 * composite column.
	 */
	private Float ponderacionTotal = 0.0f; 
	
	public TableModelCalculoAnaliticaTodos(
			ConfiguracionVentana configuracionAnaliticaCompuestaEsencia, List<AnaliticaPonderacion> listaPonderaciones) {
		this.configuracionAnaliticaCompuestaEsencia = configuracionAnaliticaCompuestaEsencia;
		analiticaCompuesta = new AnaliticaCompuesta(configuracionAnaliticaCompuestaEsencia.getEsencia());
		listaIso=configuracionAnaliticaCompuestaEsencia.getListIsos();
		// The list is expected to hold one weight per configured analytic, in the same order.
		// Column i reads weight i - 1 from it and analytic i - 1 from the configuration.
		List<AnaliticaPonderacion> analiticasPonderacion = listaPonderaciones;		
		analiticaCompuesta.setListPonderacionAnaliticas(analiticasPonderacion);
		analiticaCompuesta.setListaIso(listaIso);				
		analiticaCompuesta.getAnalitica().setListaValores(new ArrayList<ValorSustancia>());
		
		EntityManager em = DBController.getInstance().getEntityManager();
		// Substances are looked up by the esencia's code. Each one gets a zero-valued
		// ValorSustancia in the composite, so the recalculation has an entry to add into.
		Query query = em.createNamedQuery("sustanciaByEsencia");
		query.setParameter("esencia", configuracionAnaliticaCompuestaEsencia.getEsencia().getCodigo());
		listSustanciaOrdenada = query.getResultList();
		for (Sustancia sustancia : listSustanciaOrdenada) {
			ValorSustancia valorSustancia = new ValorSustancia();
			valorSustancia.setSustancia(sustancia);
			valorSustancia.setValor(0.0f);
			analiticaCompuesta.getAnalitica().getListaValores().add(valorSustancia);
		}
		
		// Los hago al final del constructor, cuando ya tengo la lista de analíticas para la esencia		
		columnNames = new String[analiticasPonderacion.size() + 2 + listaIso.size()];
		// Example with 3 analytics and 2 ISOs: 7 columns, where 0 is blank, 1 to 3 hold the
		// analytics' reference numbers, 4 is blank for the composite column, and 5 and 6 hold the
		// ISO descriptions.
		for(int i=0; i<(configuracionAnaliticaCompuestaEsencia.getListAnaliticas().size() + 2 + listaIso.size()); i++){
			columnNames[i] = "";
			if(i>0 && i<analiticasPonderacion.size() + 1){ //Paso 1
				columnNames[i] = configuracionAnaliticaCompuestaEsencia.getListAnaliticas().get(i-1).getNumeroReferencia();
			}else {
				if((i >= configuracionAnaliticaCompuestaEsencia.getListAnaliticas().size() + 2 ) && (i < getNumCeldasTotales() )) { //Paso 2
					// j counts ISOs from 0, starting at the first column after the composite
					// column.
					int j=i-(configuracionAnaliticaCompuestaEsencia.getListAnaliticas().size() + 2);					
					columnNames[i] = listaIso.get(j).getDescripcion();
				}else{
					columnNames[i] = "";
				}
			}
		}
		
		// Applies all weights once, so the composite column holds values before the table is first
		// shown.
		recalculateValorSustanciaAnaliticaCompuesta();
	}
	
	public AnaliticaCompuesta getAnaliticaCompuesta() {
		return analiticaCompuesta;
	}
		
	public ConfiguracionVentana getConfiguracionAnaliticaCompuestaEsencia()
	{
		return configuracionAnaliticaCompuestaEsencia;
	}

	public void setConfiguracionAnaliticaCompuestaEsencia(
			ConfiguracionVentana configuracionAnaliticaCompuestaEsencia)
	{
		this.configuracionAnaliticaCompuestaEsencia = configuracionAnaliticaCompuestaEsencia;
	}

	public void setAnaliticaCompuesta(AnaliticaCompuesta analiticaCompuesta) {
		this.analiticaCompuesta = analiticaCompuesta;
	}
	
	/*************************************
	 * GETTER'S & SETTER'S
	 *************************************/

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Number of rows: one weighting row plus one row per substance
	 */
	@Override
	public int getRowCount() {
		return listSustanciaOrdenada.size()+1;
	}

	/**
	 * Get the column name
	 */
	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	
	public int getNumCeldasTotales(){
		// Equals the column count: the analytics, plus the ISOs, plus the substance column and the
		// composite column.
		return (this.configuracionAnaliticaCompuestaEsencia.getListAnaliticas().size() +
				this.configuracionAnaliticaCompuestaEsencia.getListIsos().size() + 2);
	}
	
	@Override
	public boolean esColumnaAnaliticaBio(int col) {
		// Analytic columns run from 1 to A inclusive, where A is the configured analytic count.
		return	(col >0 && col < this.configuracionAnaliticaCompuestaEsencia.getListAnaliticas().size() + 1);
	}
	
	public boolean isCeldaCabeceraLateralSustancia(int row, int col) {
		return (col == 0 && row > 0);
	}
	
	public boolean esCeldaPonderacionAnalitica(int row, int col) {
		// Row 0 under an analytic column holds that analytic's weight.
		return (row == 0 && col > 0 && col < this.configuracionAnaliticaCompuestaEsencia.getListAnaliticas().size() + 1);
	}
	
	public boolean esCeldaPonderacionTotal(int row, int col) {
		// Row 0 under the composite column holds the weight total.
		return (row == 0 && col == this.configuracionAnaliticaCompuestaEsencia.getListAnaliticas().size() + 1);
	}
	
	@Override
	public int getColumnaAnaliticaCompuestaValores() {
		return this.configuracionAnaliticaCompuestaEsencia.getListAnaliticas().size() + 1;
	}
		
	
	/**
	 * Obtain the value of a given cell
	 */
	@Override
	public Object getValueAt(int row, int col) {		
		// Checks run in order: substance names first, then the row 0 cells, then each column
		// range. Row 0 in column 0 or in an ISO column returns null.
		if(isCeldaCabeceraLateralSustancia(row, col)){
			return this.listSustanciaOrdenada.get(row-1).getDescripcion();
		}
		
		if(col>0){
			if(esCeldaPonderacionAnalitica(row, col)){
				return analiticaCompuesta.getListPonderacionAnaliticas().get(col-1).getPonderacion();					
			}else if(esCeldaPonderacionTotal(row, col)){
				return ponderacionTotal;	
			}else if(col<this.configuracionAnaliticaCompuestaEsencia.getListAnaliticas().size() + 1){
				Sustancia sustancia= this.listSustanciaOrdenada.get(row-1);
				// Raw value of the configured analytic for this row's substance.
				return configuracionAnaliticaCompuestaEsencia.getListAnaliticas().get(col-1).getValorSustancia(sustancia);				
			}else if(col == getColumnaAnaliticaCompuestaValores()){
				Sustancia sustancia = this.listSustanciaOrdenada.get(row-1);
				// Composite values are returned as text already formatted by the shared renderer
				// formatter, unlike the raw analytic values.
				return DecimalFormatRendererCalcAnaliticas.formatter.format(analiticaCompuesta.getAnalitica().getValorSustancia(sustancia));
			}else if((row != 0) && (col>=this.configuracionAnaliticaCompuestaEsencia.getListAnaliticas().size() + 1) && (col < getNumCeldasTotales() )) {
				Iso iso=listaIso.get(col-(configuracionAnaliticaCompuestaEsencia.getListAnaliticas().size() + 2));				
				Sustancia sustancia=this.listSustanciaOrdenada.get(row-1);
				RangoSustanciaIso rangoSustancia = iso.getRangoSustancia(sustancia);
				if( rangoSustancia != null)	{
					// The range shows as minimum - maximum; a substance with no range for this ISO
					// shows an empty string.
					return rangoSustancia.getValorMinimo() + " - " + rangoSustancia.getValorMaximo();
				}else {
					return "";
				}				
			}
		}
		return null;
	}

	


	/**
	 * Marks the cell as editable
	 */
	@Override
	public boolean isCellEditable(int row, int col) {		
		// Every cell reports read-only, so a JTable never starts an edit that would reach
		// setValueAt; weight changes must call setValueAt directly.
		return false;
	}
	
	/**
	 * Each composite value is the sum of the analytics' values weighted by their percentage
	 */
	public void recalculateValorSustanciaAnaliticaCompuesta()
	{
		Analitica analiticaCalculada=analiticaCompuesta.getAnalitica();
		
		// Values and the total are zeroed first so that repeated calls do not accumulate.
		ponderacionTotal = 0.0f;
		for (ValorSustancia valorSustanciaCalculada : analiticaCalculada.getListaValores())
		{
			valorSustanciaCalculada.setValor(0.0f);
		}
		for (AnaliticaPonderacion analiticaPonderacion : analiticaCompuesta.getListPonderacionAnaliticas())
		{
			// A zero weight is skipped, adding nothing to the values or to the total.
			if (analiticaPonderacion.getPonderacion() != 0.0f)
			{
				ponderacionTotal += analiticaPonderacion.getPonderacion();
				for (ValorSustancia valorSustanciaCalculada : analiticaCalculada.getListaValores())
				{
					Float valorSustanciaAnalitica = analiticaPonderacion.getAnalitica().getValorSustancia(valorSustanciaCalculada.getSustancia());
					// Each value adds the analytic's value times weight / 100. Example: weights 60
					// and 40 with values 10 and 20 give 10 * 0.6 + 20 * 0.4 = 14, and a total of
					// 100.
					valorSustanciaCalculada.setValor(valorSustanciaCalculada.getValor() + (valorSustanciaAnalitica * (analiticaPonderacion.getPonderacion()/100.0f)));
				}
			}
		}
	}
	
	/**
	 * Change the value of a cell
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {		
		if (row == 0) {
			// A row 0 value is parsed as a float and stored as the weight of analytic col - 1;
			// other rows are ignored. Non-numeric text makes Float.valueOf throw
			// NumberFormatException.
			analiticaCompuesta.getListPonderacionAnaliticas().get(col-1).setPonderacion(Float.valueOf(value.toString()));
			recalculateValorSustanciaAnaliticaCompuesta();			
			// Fires updates for the composite column and the column to its left, one pair per
			// substance in the configuration's list, starting at row 2.
			for(int i = 0; i < this.configuracionAnaliticaCompuestaEsencia.getListSustancia().size(); i++){
				fireTableCellUpdated(i + 2, getColumnaAnaliticaCompuestaValores());
				fireTableCellUpdated(i + 2, getColumnaAnaliticaCompuestaValores() -1);
			}
		}	
	}


	@Override
	public boolean esCeldaValorComponenteEnAnalitica(int row, int col) {
		// This model has no component-value or parameter cells and exposes no esencia, analytic or
		// note per column, so these interface methods answer only false or null.
		return false;
	}


	@Override
	public boolean isCellAnalyticParametersValue(int row, int col) {
		return false;
	}


	@Override
	public Esencia getEsencia(int column) {
		return null;
	}


	@Override
	public Analitica getAnalitica(int column) {
		return null;
	}


	@Override
	public String getNota(int column) {
		return null;
	}


	
}
