/*
 * Abstract Swing table model that lays out weighted compositions as columns over seven fixed
 * header rows followed by one row per substance value. Subclasses supply the data through three
 * hooks that loadElements calls in order: the composition list, then the ordered substances, then
 * the substance values. Each cell is classified by small row/column predicates that getValueAt
 * tests in a fixed order. Only the weighting row is editable, and an edit parses the number and
 * notifies listeners. Essence-substance lists read from the database are cached per essence.
 */
package com.ixvador.manager.ui.model.analitic;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.analitica.AnaliticaPonderacion;
import com.ixvador.manager.model.analitica.CompositionPonderation;
import com.ixvador.manager.ui.interfaces.TableModelAnaliticaCalculable;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TableModeAbstractlCalculationAnaliticComposition extends AbstractTableModel implements TableModelAnaliticaCalculable {

	
	protected ConfiguracionVentana configuracionAnaliticaCompuestaEsencia;

	/**
	 * Holds one name per composition; it stays null until loadElements runs, so getColumnCount and
	 * getColumnName need that call first.
	 */
	protected String []columnNames;

	protected List<CompositionPonderation> listCompositionPonderation;

	/**
	 * Set by the subclass in loadValorSustancia; entry i is shown at row i + NUM_TOTAL_EXTRA_ROWS.
	 */
	protected List<ValorSustancia> listValorSustancia;
	
	/**
	 * Rows 0 to 6 are the fixed ROW_* rows, so body row r reads listValorSustancia index r - 7.
	 */
	public static final int NUM_TOTAL_EXTRA_ROWS= 7;
	
	public static final int ROW_AVAILABLES_KG= 0;

	public static final int ROW_TOTAL_KG= 1;

	public static final int ROW_ANALITIC_PONDERATION= 3;

	public static final int ROW_PRICE= 2;
	
	public static final int ROW_DENSITY= 4;

	public static final int ROW_REFRACTION= 5;

	public static final int ROW_ROTATION= 6;

	private static final Logger LOGGER= LoggerFactory.getLogger(TableModeAbstractlCalculationAnaliticComposition.class);

	/**
	 * Keyed by essence and filled lazily by getEsenciaSustancia; entries are kept for the life of
	 * the model, so later database changes for an essence already cached are not seen.
	 */
	private HashMap<Esencia, List<EsenciaSustancia>> esenciaSustanciaMap= new HashMap<Esencia, List<EsenciaSustancia>>();
	
	protected abstract void loadCompositionPonderationList() throws  Exception;
	
	protected abstract void loadValorSustancia(List<Sustancia> listSustancia);
	
	protected abstract List<Sustancia> getListSustanciaOrdenada();
		
	public TableModeAbstractlCalculationAnaliticComposition(ConfiguracionVentana configuracionAnaliticaCompuestaEsencia) throws Exception{
		this.configuracionAnaliticaCompuestaEsencia= configuracionAnaliticaCompuestaEsencia;
	}
	
	public void loadElements() throws Exception{
		DBController.getInstance().getEntityManager();
		
		// The list is replaced before the hook runs, so loadCompositionPonderationList must add to
		// this new list rather than to one it keeps itself.
		this.listCompositionPonderation= new ArrayList<CompositionPonderation>();
		
		loadCompositionPonderationList();
		
		List<Sustancia> listSustanciaOrdenada= getListSustanciaOrdenada();
		// loadValorSustancia must set listValorSustancia, because getRowCount reads its size.
		loadValorSustancia(listSustanciaOrdenada);
				
		// A column shows its lot when one is set and otherwise the substance description, for
		// example a lot-less composition is headed by its essence's description.
		columnNames= new String[listCompositionPonderation.size()];
		for(int i= 0;i<listCompositionPonderation.size();i++)
			if( i >= 0  &&   i < listCompositionPonderation.size() ){
				if(listCompositionPonderation.get(i).getLot() != null)
					columnNames[i]= listCompositionPonderation.get(i).getLot();
				else
					columnNames[i]= listCompositionPonderation.get(i).getSubstance().getDescripcion();
			}else
				columnNames[i]="";
		
	}
	
	
	
	
	
	public ConfiguracionVentana getConfiguracionAnaliticaCompuestaEsencia() {
		return this.configuracionAnaliticaCompuestaEsencia;
	}
	public void setConfiguracionAnaliticaCompuestaEsencia(
			ConfiguracionVentana configuracionAnaliticaCompuestaEsencia) {
		this.configuracionAnaliticaCompuestaEsencia= configuracionAnaliticaCompuestaEsencia;
	}
	
	
	@Override
	public int getColumnCount() {
		return this.columnNames.length;
	}
	@Override
	public int getRowCount() {
		return listValorSustancia.size() +NUM_TOTAL_EXTRA_ROWS;
	}
	@Override
	public String getColumnName(int col) {
		return this.columnNames[col];
	}
	
	public int getNumCeldasTotales(){
		// Composition count plus the configuration's iso count, for example 4 compositions and 2
		// isos give 6, the end of the iso header range.
		return listCompositionPonderation.size()+getConfiguracionAnaliticaCompuestaEsencia().getListIsos().size();
	}
	
	@Override
	public boolean esColumnaAnaliticaBio(int col) {
		// Columns outside the composition columns report false.
		if(col >=0 && col < this.listCompositionPonderation.size())
			return this.listCompositionPonderation.get(col).isBio();
		else
			return false;
	}
	
	
	public boolean esCeldaCabeceraNombreIso(int row, int col){
		// Row 3 is also ROW_ANALITIC_PONDERATION; getValueAt tests the weighting cell first, so
		// this applies only from the first column after the compositions up to
		// getNumCeldasTotales.
		return row==3 && col >= this.listCompositionPonderation.size() && col < getNumCeldasTotales();
	}
	
	public boolean esCeldaCabeceraKgDisponibles(int row, int col){
		return row==ROW_AVAILABLES_KG && col < this.listCompositionPonderation.size();
	}
	
	public boolean esCeldaCabeceraKgDisponibleCalculado(int row, int col){
		// Matches only the column equal to the composition count, the first column past the
		// compositions.
		return row==ROW_AVAILABLES_KG && col == this.listCompositionPonderation.size();
	}

	public boolean esCeldaCabeceraKgTotales(int row, int col){
		return row==ROW_TOTAL_KG && col < this.listCompositionPonderation.size();
	}
	
	public boolean esCeldaCabeceraKgTotalesCalculado(int row, int col){
		return row==ROW_TOTAL_KG && col == this.listCompositionPonderation.size();
	}

	public boolean esCeldaPonderacionAnalitica(int row, int col){
		return row==ROW_ANALITIC_PONDERATION && col >=0 && col < this.listCompositionPonderation.size();
	}
	
	@Override
	public boolean isCellAnalyticParametersValue(int row, int col) {
		return esCeldaValorDensidad(row, col)|| esCeldaValorRefraccion(row, col)
				|| esCeldaValorRotacion(row, col);
	}
	
	public boolean esCeldaValorDensidad(int row, int col){
		return row==ROW_DENSITY && col >=0 && col < this.listCompositionPonderation.size();
	}
	

	public boolean esCeldaValorRefraccion(int row, int col){
		return row==ROW_REFRACTION && col >=0 && col < this.listCompositionPonderation.size();
	}
	public boolean esCeldaValorRotacion(int row, int col){
		return row==ROW_ROTATION && col >=0 && col < this.listCompositionPonderation.size();
	}

	
	@Override
	public boolean esCeldaValorComponenteEnAnalitica(int row, int col) {
		// Body rows start at row 7 and exist only for composition columns.
		if(row>=NUM_TOTAL_EXTRA_ROWS&& col >=0 && col < this.listCompositionPonderation.size())
			return true;
		else
			return false;				
	}
	
	@Override
	public int getColumnaAnaliticaCompuestaValores() {
		return 10000;
	}

	public int getNumTotalAnalytics(){
		return this.listCompositionPonderation.size();
	}
	@Override
	public Esencia getEsencia(int col) {
		if(col >= 0 && col < getNumTotalAnalytics())
			return this.listCompositionPonderation.get(col).getSubstance();
		else
			return null;
	}

	@Override
	public Analitica getAnalitica(int col) {
		// The column's entry must be an AnaliticaPonderacion or the cast throws
		// ClassCastException.
		if(col >= 0 && col < getNumTotalAnalytics())
			return ((AnaliticaPonderacion)this.listCompositionPonderation.get(col)).getAnalitica();
		else
			return null;
	}

	@Override
	public String getNota(int col) {
		if(col >= 0 && col < getNumTotalAnalytics())
			return this.listCompositionPonderation.get(col).getNote();
		return null;
	}
	
	@Override
	public Object getValueAt(int row, int col) {
		// The order of these tests decides which meaning a cell gets where the predicates overlap.
		if ( esCeldaPonderacionAnalitica(row, col) ){
			return listCompositionPonderation.get(col).getPonderation();
		}else if(row==ROW_PRICE){
			// Matched for any column before the range checks, so it calls get(col) directly with
			// the column index.
			return getPrice(this.listCompositionPonderation.get(col).getLot());
		}else
			if ( esCeldaValorDensidad(row, col) ){
				return listCompositionPonderation.get(col).getDensity();
			}else
				
			if ( esCeldaValorRefraccion(row, col) ){
				return listCompositionPonderation.get(col).getRefraction();
			}else
				
				if ( esCeldaValorRotacion(row, col) ){
					return listCompositionPonderation.get(col).getRotation();
				}else
				
				if ( esCeldaCabeceraKgDisponibles(row, col) ){
					return listCompositionPonderation.get(col).getAvailabe();
				}else
					if ( esCeldaCabeceraKgTotales(row, col) ){
						return listCompositionPonderation.get(col).getTotal();
					}else
						if ( esCeldaCabeceraNombreIso(row, col) ){
							// Header cells past the compositions show empty text instead of null.
							return "";
						}else if ( esCeldaCabeceraKgDisponibleCalculado(row, col) ){
							return "";
						}
						else if ( esCeldaCabeceraKgTotalesCalculado(row, col) ){
							return "";
						}else

							if (col < listCompositionPonderation.size() ){
								// For example row 9, column 1 reads the substance of
								// listValorSustancia.get(2) and asks composition 1 for its value.
								Sustancia sustancia= listValorSustancia.get(row-NUM_TOTAL_EXTRA_ROWS).getSustancia();
								return (listCompositionPonderation.get(col)).getComponentValue(sustancia);
							}
		return null;
	}
	

	@Override
	public boolean isCellEditable(int row, int col) {
		// Only the weighting row is editable, in every column.
		if(row== ROW_ANALITIC_PONDERATION)
			return true;
		else
			return false;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		if(row==ROW_ANALITIC_PONDERATION){
			try {
				// Parsing uses the shared kilos formatter and calls toString, so value must be
				// non-null; on ParseException the trace is printed, the weighting is left
				// unchanged, and the events below still fire.
				listCompositionPonderation.get(col).setPonderation(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			for(int i= 0;i<this.getListSustanciaOrdenada().size();i++){
			    fireTableCellUpdated(i+NUM_TOTAL_EXTRA_ROWS, this.getColumnaAnaliticaCompuestaValores());
			}
			// Tells listeners that every cell may have changed, not just the edited one.
			fireTableDataChanged();
			
		}
		
		
	}



	private EsenciaSustancia getEsenciaSustancia(Sustancia sustancia, Esencia esencia){
		// The first lookup for an essence runs the named query with its code and caches the list,
		// even when it is empty.
		if(!esenciaSustanciaMap.containsKey(esencia)){
			EntityManager em= DBController.getInstance().getEntityManager();
			Query query= em.createNamedQuery("EsenciaSustancia.getAllEsenciaSustancia");
			query.setParameter("code", esencia.getCodigo());
			List<EsenciaSustancia> result= query.getResultList();
			this.esenciaSustanciaMap.put(esencia, result);
		}
		List<EsenciaSustancia> listComponents= this.esenciaSustanciaMap.get(esencia);
		EsenciaSustancia esenciaSustanca= null;
		if(listComponents!=null){
			// indexOf finds the entry through EsenciaSustancia.equals against a probe built from
			// the pair; no match returns null.
			EsenciaSustancia es= new EsenciaSustancia(sustancia,esencia);
			int index= listComponents.indexOf(es);
			if(index>=0){
				esenciaSustanca= listComponents.get(index);
			}else
				return null;
		}
		return esenciaSustanca;
	}
	
	
	public Boolean showInCalculation(int row, int col) {

		return false;
	}
	
	private HashMap<Lote, Float> priceLotMap= new HashMap<Lote, Float>();
	
	private Float getPrice(String lote){
		if(lote== null)
			return null;
		
		return null;
	}
	
	
	public String firstLetterCategorySubstance(int row, int col){
		return null;
	}

	public List<CompositionPonderation> getListCompositioPonderation(){
		return this.listCompositionPonderation;
	}
	
	/**
	 * The essences whose values were estimated from their typical composition; none here.
	 */
	public List<Esencia> getListEsenciaObject() {
		return null;
	}

	public List<ValorSustancia> getListValorSustancia(){
		return this.listValorSustancia;
	}
	
	
	
	
}
