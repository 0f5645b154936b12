/*
 * Shows a read-only grid that crosses weighted samples, one per column from column 2, with drums,
 * one per row from row 4. The top four rows and first two columns are labels. After the sample
 * columns come three computed columns: kilos needed, kilos available from a named query, and their
 * difference. Each getValueAt call classifies the cell with the isCabecera* predicates in a fixed
 * order, then falls through to drum data. Nothing is cached, and listener registration and
 * setValueAt do nothing.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.MuestraPonderacion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableModelForecastResult implements TableModel {

	/**
	 * Two leading label columns (drum code and substance) plus three trailing ones. With 3 samples
	 * there are 8 columns: samples in 2-4, kilos needed in 5, kilos available in 6 and difference
	 * in 7.
	 */
	private int EXTRA_COLUMNS = 5;	
	/**
	 * Four header rows, so drum i appears on row i + 4.
	 */
	private int EXTRA_ROWS = 4;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(TableModelForecastResult.class); 


	public TableModelForecastResult(List<MuestraPonderacion> listaMuestras, List<Bidon> listaIxvador) {
		
		this.listaValores = listaMuestras;
		this.listaIxvador = listaIxvador;		
	}

	public TableModelForecastResult() {
		
	}

	/**
	 * Blank cells are the top-left 2x2 block, the trailing columns on rows 1-3, column 1 on row 2,
	 * and every column past 1 on row 3. getValueAt checks this predicate before any other.
	 */
	private boolean isCabeceraVacia(int row, int column) {

		if (row == 0 && (column == 0 || column == 1))
			return true;
		if (row == 1 && (column == 0 || column == 1))
			return true;
		// With 3 samples, columns 5-7 are blank on rows 1-3, so the three trailing titles appear
		// only in row 0.
		if ((row == 1 || row == 2 || row == 3) && column >= this.listaValores.size() +2 ) 
			return true;
		if (row == 2 && column == 1)
			return true;
		if (row == 3 && column > 1)
			return true;
		return false;
	}
	
	private boolean isCabeceraCantPreparar(int row, int column) {

		if (row == 2 && column == 0)
			return true;
		return false;
	}
	
	private boolean isCabeceraNumBidon(int row, int column) {

		if (row == 3 && column == 0)
			return true;
		return false;
	}
	
	
	private boolean isCabeceraSustancia(int row, int column) {

		if (row == 3 && column == 1)
			return true;
		return false;
	}
	
	/**
	 * Row 0 over a sample column holds that sample's code, and column - 2 is the sample index.
	 */
	private boolean isCabeceraNumMuestra(int row, int column) {

		if (row == 0 && column > 1 && column < this.listaValores.size() +2 )
			return true;
		return false;
	}
	
	private boolean isCabeceraSustanciaMuestra(int row, int column) {

		if (row == 1 && column > 1 && column < this.listaValores.size() +2)
			return true;
		return false;
	}
	
	
	/**
	 * Each trailing title matches exactly one column of row 0: size+2, size+3 or size+4.
	 */
	private boolean isCabeceraKgNecesarios(int row, int column) {

		if (row == 0 && column > 1 && column == this.listaValores.size() +2)
			return true;
		return false;
	}
	
	private boolean isCabeceraKgDisponibles(int row, int column) {

		if (row == 0 && column > 1 && column == this.listaValores.size() +3)
			return true;
		return false;
	}
	
	private boolean isCabeceraDiferencia(int row, int column) {

		if (row == 0 && column > 1 && column == this.listaValores.size() +4)
			return true;
		return false;
	}

	
	private boolean isCabeceraKgMuestra(int row, int column) {

		if (row == 2 && column > 1 && column < this.listaValores.size() + 2)
			return true;
		return false;
	}

	/**
	 * listaValores feeds the columns from 2 and listaIxvador feeds the rows from 4. Both sizes
	 * drive getColumnCount, getRowCount and every predicate.
	 */
	private List<MuestraPonderacion> listaValores = new ArrayList<MuestraPonderacion>();	
	private List<Bidon> listaIxvador = new ArrayList<Bidon>();	
	HashMap<Integer,Float> mapMinimo = new HashMap<Integer,Float>();

	@Override
	public int getColumnCount() {
		
		return listaValores.size() + EXTRA_COLUMNS;
	}

	@Override
	public int getRowCount() {
		return listaIxvador.size() + EXTRA_ROWS;
	}

	@Override
	public String getColumnName(int col) {
		return "";
	}

	public List<Bidon> getListaIxvador() {
		return listaIxvador;
	}
	
	public void setListaIxvador(List<Bidon> listaIxvador) {
		this.listaIxvador = listaIxvador;
	}

	@Override
	public Object getValueAt(int row, int column) {
		
		if (isCabeceraVacia(row, column)) {
			return "";
		}
		
		if (isCabeceraNumMuestra(row, column)) 
		{
			return listaValores.get(column - 2).getMuestra().getCodigo();
		}
		
		if (isCabeceraKgNecesarios(row, column)) 
		{
			return "Kg. Necesarios";
		}
		
		if (isCabeceraKgDisponibles(row, column)) 
		{
			return "Kg. Disponibles";
		}

		if (isCabeceraDiferencia(row, column)) 
		{
			return "Diferencia";
		}		
		
		if (isCabeceraCantPreparar(row, column)) 
		{
			return "Cantidad a Preparar";
		}

		if (isCabeceraNumBidon(row, column)) 
		{
			return "N\ufffd Bidon";
		}		
		
		if (isCabeceraSustancia(row, column)) 
		{
			return "Sustancia";
		}

		if (isCabeceraKgMuestra(row, column)) 
		{
			// Row 2 under each sample shows that sample's weighting.
			return listaValores.get(column - 2).getPonderacion();
		}
		
		if (isCabeceraSustanciaMuestra(row, column)) 
		{
			// Logs the sample, its order and its essence before the description is read from the
			// same chain.
			LOGGER.info(listaValores.get(column - 2).getMuestra().toString());
			LOGGER.info(listaValores.get(column - 2).getMuestra().getPedido().toString());
			LOGGER.info(listaValores.get(column - 2).getMuestra().getPedido().getEsencia().toString());

			return listaValores.get(column - 2).getMuestra().getPedido().getEsencia().getDescripcion();
		}
		
		// From here on row >= 4, so row - 4 indexes listaIxvador.
		if (column == 0) {
			return listaIxvador.get(row - 4).getCodigo() ;
		}
		if (column == 1) {
			return listaIxvador.get(row - 4).getEsencia().getDescripcion();
		}
	
		// A sample column holds the percentage this drum reserves for that sample, or null when
		// the sample has no reservation on it.
		if (column < listaValores.size() + 2) {
		
			return getValorSustanciaMuestra(listaValores.get(column - 2).getMuestra(), listaIxvador.get(row - 4));
		}		

		// Kilos needed is the sum over samples of percentage / 100 * weighting, reading each
		// sample cell through getValueAt again. Samples weighted 10 and 20 that reserve 50% and
		// 25% of this drum give 0.5*10 + 0.25*20 = 10. Null cells add nothing.
		if (column == listaValores.size() + 2) {
			Float total = 0f;
			for ( int i = 0; i < listaValores.size(); i++) {
				
				Float temp = (Float) getValueAt(row, i + 2);
				if (temp != null)
					total += ((temp / 100) * listaValores.get(i).getPonderacion());
				
			}
			return total;
		}		

		if (column == listaValores.size() + 3) {
			// getSingleResult throws when the query returns no row or several rows, and the cast
			// needs the query to yield a Float.
			EntityManager em = DBController.getInstance().getEntityManager();
			Query query = em.createNamedQuery("Bidon.disponibleBidon");
			query.setParameter("bidon",
					listaIxvador.get(row - 4).getCodigo());
			Float f = (Float) query.getSingleResult();
			
			return f;
		}
		if (column == listaValores.size() + 4) {	
							
			// Difference is available minus needed, and both are recomputed here, so the available
			// query runs again for this cell. Available 12 and needed 10 give 2.
			return (Float)getValueAt(row, column - 1) - (Float)getValueAt(row, column - 2);
		}
		return null;
	}
	
	/**
	 * Every column reports String, so the default renderer shows each value, Floats included,
	 * through its text form.
	 */
	public Class getColumnClass(int c) {
	    return String.class;
	}
	
	public boolean isCellEditable(int row, int col) {
		
		return false;
	}

	public List<MuestraPonderacion> getListaValores() {
		return listaValores;
	}

	public void setListaValores(List<MuestraPonderacion> listaValores) {
		this.listaValores = listaValores;
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
	
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	
	}
	
	
	/**
	 * Returns the percentage of the first reservation line whose drum equals the given one. Lines
	 * without a drum are skipped, and null is returned when no line matches.
	 */
	private Float getValorSustanciaMuestra(Muestra muestra, Bidon bidon) {

		for (LineaReservaMuestra lrm : muestra.getReservas()) {

			if (lrm.getBidon() != null && lrm.getBidon().equals(bidon))
				return lrm.getPorcentaje();
		}
		return null;
	}	
}
