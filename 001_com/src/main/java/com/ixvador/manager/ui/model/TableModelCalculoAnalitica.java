package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.analitica.AnaliticaCompuesta;
import com.ixvador.manager.model.analitica.AnaliticaPonderacion;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.servicios.ServiceFactory;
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

/**
 * El modelo de datos para el componente JTable que tiene celdas de tipo cabecera, ponderación y analítica. 
 * En concreto, la tabla puede tener las siguientes celdas:
 * 		- Celdas Cabeceras normales (ROW 0 a ROW_ANALITIC_PONDERATION) que contendrán información referente a cada analítica como: kg totales, disponibles, precio
 * 		- Celdas de ponderación (ROW_ANALITIC_PONDERATION) para indicar el peso que dará cada analítica en el cálculo final
 * 		- Celdas cabeceras de iso (ROW_ANALITIC_PONDERATION) a partir de la última columna de analíticas
 * 		- Celdas de parámetros de cada analítica (ROW_DENSITY, ROW_REFRACTION, ROW_ROTATION)
 * 		- Celdas de valores a partir de NUM_TOTAL_EXTRA_ROWS que corresponderán a los valores de cada sustancia en cada analítica
 */

public class TableModelCalculoAnalitica extends AbstractTableModel implements TableModelAnaliticaCalculable {

	private AnaliticaCompuesta analiticaCompuesta; //analitica compuesta utilizada para monstrar la tabla
	private ConfiguracionVentana configuracionAnaliticaCompuestaEsencia; //configuración EsenciaAnaliticaCompuesta para rellenar la analítica compuesta 

	private String[] columnNames; //nombre de cada columna
	
	private List<Iso> listaIso;
	
	public final static int NUM_TOTAL_EXTRA_ROWS = 7; //Número de filas que no son cálculo de sustancias
	public final static int ROW_AVAILABLES_KG = 0; //fila donde se monstrará los totales disponibles de cada lote
	public final static int ROW_TOTAL_KG = 1; //fila donde se considera el total de kg inicial de cada lote.
	public final static int ROW_ANALITIC_PONDERATION = 3; //fila donde se indica la ponderación de cada analítica
	public final static int ROW_PRICE = 2;
	public final static int ROW_DENSITY = 4;
	public final static int ROW_REFRACTION = 5;
	public final static int ROW_ROTATION = 6;
	

	private static final Logger LOGGER = LoggerFactory.getLogger(TableModelCalculoAnalitica.class);
	
	
	private IServiceMovements serviceMovements=ServiceFactory.getServiceMovements();

	
	//Este map mantiene los componentes de cada esencia ya calculados para no tener que hacer la llamada a la BD más de una vez
	//para los componentes de esa esencia
	private HashMap<Esencia, List<EsenciaSustancia>> esenciaSustanciaMap = new HashMap<Esencia, List<EsenciaSustancia>>();
	
	private HashMap<Lote, Float> priceLotMap = new HashMap<Lote, Float>();
	
	
	/** 
	 * Construye el modelo para la tabla teniendo en cuenta la configuración de la esencia de la analítica compuesta.
	 * Obtiene además las sustancias ordenadas para poder acceder a los compuestos 
	 * y contaminantes en ese órden.
	 * @param configuracionAnaliticaCompuestaEsencia --> configuración de esencia de la analítica compuesta.
	 */
	public TableModelCalculoAnalitica(ConfiguracionVentana configuracionAnaliticaCompuestaEsencia) {
		//guardamos la configuración de la esencia y creamos el objeto de analítica compuesta 
		//que servirá para el cálculo final
		this.configuracionAnaliticaCompuestaEsencia=configuracionAnaliticaCompuestaEsencia;
		this.analiticaCompuesta=new AnaliticaCompuesta(configuracionAnaliticaCompuestaEsencia.getEsencia()); 
		
		
		// This entity manager serves all the construction queries below.
		EntityManager entityManagerTemp = DBController.getInstance().getEntityManager();
		//Añadimos una ponderación (inicialmente 0) para cada analítica presente en la configuración de esencia
		analiticaCompuesta.setListPonderacionAnaliticas(new ArrayList<AnaliticaPonderacion>());
		Query query = entityManagerTemp.createNamedQuery("ConfiguracionVentanaAnalitica.getAllConfigurationByCodeConfiguration");
		query.setParameter("code", configuracionAnaliticaCompuestaEsencia.getCodigo());
		List<Analitica> listCurrentAnalitica= query.getResultList();
		for(Analitica analitica: listCurrentAnalitica){
			// Every analytic starts with ponderation 0, so it adds nothing to the final
			// calculation until the user edits row ROW_ANALITIC_PONDERATION.
			AnaliticaPonderacion ap=new AnaliticaPonderacion(analitica,0f);
			ap.setAnaliticaCompuesta(analiticaCompuesta);
			analiticaCompuesta.getListPonderacionAnaliticas().add(ap);
		}

		//asignamos la lista de isos
		this.listaIso=configuracionAnaliticaCompuestaEsencia.getListIsos();
		analiticaCompuesta.setListaIso(listaIso);

		//creamos la analitica que contendrá los valores de cada sustancia en la tabla teniendo en cuenta la configuración 
		analiticaCompuesta.getAnalitica().setListaValores(new ArrayList<ValorSustancia>());
		List<Sustancia> listSustanciaOrdenada=null;
		//para la familia de código 3 las sustancias se obtienen a partir de los lotes de las analíticas
		if(configuracionAnaliticaCompuestaEsencia.getEsencia().getFamilia().getCodigo().equals(3)){
			List<String> listAnalitics = new ArrayList<String>();
			for(AnaliticaPonderacion ap: analiticaCompuesta.getListPonderacionAnaliticas()){
				// The lot codes are collected in ponderation order and passed as the query's code
				// list.
				listAnalitics.add(ap.getAnalitica().getLote().getLoteCodigo());
			}
			query = entityManagerTemp.createNamedQuery("Sustancia.sustanciaByAnalitics");
			query.setParameter("codes", listAnalitics);
			listSustanciaOrdenada=(List<Sustancia>) query.getResultList();
		}else{
			//obtenemos las sustancias presentes en la esencia de la configuración ordenadas por tiempo de retención
			query = entityManagerTemp.createNamedQuery("sustanciaByEsenciaRetentionTime");
			query.setParameter("esencia", configuracionAnaliticaCompuestaEsencia.getEsencia().getCodigo());
			listSustanciaOrdenada=(List<Sustancia>) query.getResultList();
		}
		// Each ValorSustancia created here fixes the order of the substance rows, since row
		// NUM_TOTAL_EXTRA_ROWS + i shows value i.
		for(Sustancia sustancia: listSustanciaOrdenada){
				ValorSustancia valorSustancia = new ValorSustancia(sustancia, analiticaCompuesta.getAnalitica());
				analiticaCompuesta.getAnalitica().getListaValores().add(valorSustancia);
		}
		
		//Rellenamos los nombres de columnas con el código de lote de cada analítica
		this.columnNames = new String[analiticaCompuesta.getListPonderacionAnaliticas().size()];
		for (int i=0; i<analiticaCompuesta.getListPonderacionAnaliticas().size(); i++){
			if((i>=0 && i<analiticaCompuesta.getListPonderacionAnaliticas().size())) {
				this.columnNames[i] = analiticaCompuesta.getListPonderacionAnaliticas().get(i).getAnalitica().getLote().getLoteCodigo();
			}
			else {
				this.columnNames[i] ="";
				}
		}

	}

	public AnaliticaCompuesta getAnaliticaCompuesta() {
		return analiticaCompuesta;
	}
	
	public ConfiguracionVentana getConfiguracionAnaliticaCompuestaEsencia() {
		return configuracionAnaliticaCompuestaEsencia;
	}
	
	public void setConfiguracionAnaliticaCompuestaEsencia(
			ConfiguracionVentana configuracionAnaliticaCompuestaEsencia) {
		this.configuracionAnaliticaCompuestaEsencia = configuracionAnaliticaCompuestaEsencia;
	}

	public void setAnaliticaCompuesta(AnaliticaCompuesta analiticaCompuesta) {
		this.analiticaCompuesta = analiticaCompuesta;
	}

	/**
	 * Devuelve el número de columnas de la tabla.
	 * @return numero total de columnas (una por cada analítica simple)
	 */
	@Override
	public int getColumnCount() {
		// There is one column per analytic, so the iso and calculated columns reported by other
		// methods lie beyond this count.
		return this.columnNames.length;
	}

	/**
	 * Devuelve el número de filas de la tabla.
	 * @return numero total de filas (NUM_TOTAL_EXTRA_ROWS (filas extra que no son cálculo de sustancias + número de sustancias que se calcularán).
	 */
	@Override
	public int getRowCount() {

		// For example, 12 substances give 19 rows: 7 header and parameter rows followed by one row
		// per substance.
		return analiticaCompuesta.getAnalitica().getListaValores().size() // numero total de sustancias que se calcularán
			   + NUM_TOTAL_EXTRA_ROWS; //Número de filas que no son cálculo de sustancias (cabeceras, etc.)
	}

	/**
	 * Devuelve el nombre de la columna indicada.
	 * @param col: índice de la columna.
	 * @return nombre de la columna.
	 */
	@Override
	public String getColumnName(int col) {
		return this.columnNames[col];
	}

	
	/**
	 * Calcula las celdas totales que tiene la tabla.
	 * @return número de celdas totales que tiene la tabla.
	 */
	public int getNumCeldasTotales(){
		// Analytic columns come first and iso columns follow. For example, 4 analytics and 3 isos
		// give 7 cells, with the iso headers in columns 4 to 6.
		return analiticaCompuesta.getListPonderacionAnaliticas().size()+configuracionAnaliticaCompuestaEsencia.getListIsos().size(); 
	}
	
	@Override
	public boolean esColumnaAnaliticaBio(int col){
		if(col>=0 && col<analiticaCompuesta.getListPonderacionAnaliticas().size()){
				Analitica as = analiticaCompuesta.getListPonderacionAnaliticas().get(col).getAnalitica();
				if(as.getLote().getLoteInterno()!=null){
					return as.getLote().getLoteInterno().getCertificacion()!=null;
			}
		}

		return false;
	}
	
	
	public boolean esCeldaCabeceraNombreIso(int row, int col){
		// Iso name headers share the ponderation row but sit in the columns after the last
		// analytic.
		return row == ROW_ANALITIC_PONDERATION && col >= analiticaCompuesta.getListPonderacionAnaliticas().size()
				               && col<getNumCeldasTotales();
	}
	
	public boolean esCeldaCabeceraKgDisponibles(int row, int col){
		return row==ROW_AVAILABLES_KG && col < analiticaCompuesta.getListPonderacionAnaliticas().size();
	}

	public boolean esCeldaCabeceraKgDisponibleCalculado(int row, int col){
		// The calculated kilos cell is the first column after the analytics. For example, with 4
		// analytics it is column 4.
		return row==ROW_AVAILABLES_KG && col == analiticaCompuesta.getListPonderacionAnaliticas().size();
	}
	
	public boolean esCeldaCabeceraKgTotales(int row, int col){
		return row==ROW_TOTAL_KG && col < analiticaCompuesta.getListPonderacionAnaliticas().size();
	}
	
	public boolean esCeldaCabeceraKgTotalesCalculado(int row, int col){
		return row==ROW_TOTAL_KG && col == analiticaCompuesta.getListPonderacionAnaliticas().size();
	}
	
	public boolean esCeldaPonderacionAnalitica(int row, int col){
		//Fila de ponderación en las columnas de analíticas
		return row==ROW_ANALITIC_PONDERATION && col>=0 && col<analiticaCompuesta.getListPonderacionAnaliticas().size();
	}

	@Override
	public boolean isCellAnalyticParametersValue(int row, int col){
		return esCeldaValorDensidad(row, col) || 
			   esCeldaValorRefraccion(row, col) ||
			   esCeldaValorRotacion(row, col);
	}
	
	//la fila densidad y las columnas son las correspondientes al total de análiticas
	public boolean esCeldaValorDensidad(int row, int col){
		return row == ROW_DENSITY && col>=0 && col<analiticaCompuesta.getListPonderacionAnaliticas().size();
	}
	
	//la fila refracción y las columnas son las correspondientes al total de análiticas
	public boolean esCeldaValorRefraccion(int row, int col){
		return row == ROW_REFRACTION && col>=0 && col<analiticaCompuesta.getListPonderacionAnaliticas().size();
	}
	
	//la fila rotación y las columnas son las correspondientes al total de análiticas
	public boolean esCeldaValorRotacion(int row, int col){
		return row == ROW_ROTATION && col>=0 && col<analiticaCompuesta.getListPonderacionAnaliticas().size();
	}
	
	//las filas de sustancias y las columnas son las correspondientes al total de analiticas
	@Override
	public boolean esCeldaValorComponenteEnAnalitica(int row, int col){
		// Any row from NUM_TOTAL_EXTRA_ROWS onward in an analytic column is treated as a substance
		// value. The substance count is not checked here.
		if( row>=NUM_TOTAL_EXTRA_ROWS && 
			col>=0 && col<analiticaCompuesta.getListPonderacionAnaliticas().size()){
			return true;
		}
		return false;
	}
	
	@Override
	public int getColumnaAnaliticaCompuestaValores(){
		// This fixed index is used as the column of the final composite values. It is far beyond
		// any real column.
		return 10000;
	}
	
	public int getNumTotalAnalytics(){
		return analiticaCompuesta.getListPonderacionAnaliticas().size();
	}

	@Override
	public Esencia getEsencia(int col){
		// Columns outside the analytic range return null instead of throwing.
		if(col>=0 && col<getNumTotalAnalytics()){
			return analiticaCompuesta.getListPonderacionAnaliticas().get(col).getAnalitica().getEsencia();
		}
		return null;
	}

	@Override
	public Analitica getAnalitica(int col){
		if(col>=0 && col<getNumTotalAnalytics()){
			return analiticaCompuesta.getListPonderacionAnaliticas().get(col).getAnalitica();
		}
		return null;
	}

	/**
	 * Devuelve el valor de la celda correspondiente a fila y columna indicada.
	 */
	@Override
	public Object getValueAt(int row, int col) {
		if(esCeldaPonderacionAnalitica(row, col)){
			return analiticaCompuesta.getListPonderacionAnaliticas().get(col).getPonderacion();
		}else if(row == ROW_PRICE){ //Precio
			// The price row matches every column, not only analytic columns. getPrice returns null
			// in every case shown, so this cell is empty for every lote.
			return getPrice(analiticaCompuesta.getListPonderacionAnaliticas().get(col).getAnalitica().getLote());
		}else if(esCeldaValorDensidad(row, col)){
			// Density, refraction and rotation are read by the same column index from
			// getConfiguracionVentanaAnaliticas(). This relies on that list keeping the same order
			// and size as the ponderation list built in the constructor.
			return configuracionAnaliticaCompuestaEsencia.getConfiguracionVentanaAnaliticas().get(col).getAnaliticaSimple().getDensidad();
		}else if(esCeldaValorRefraccion(row, col)){
			return configuracionAnaliticaCompuestaEsencia.getConfiguracionVentanaAnaliticas().get(col).getAnaliticaSimple().getRefraccion();
		}else if(esCeldaValorRotacion(row, col)){
			return configuracionAnaliticaCompuestaEsencia.getConfiguracionVentanaAnaliticas().get(col).getAnaliticaSimple().getRotacion();
		}else if(esCeldaCabeceraKgDisponibles(row, col)){
			Analitica analitica = analiticaCompuesta.getListPonderacionAnaliticas().get(col).getAnalitica();
				if(analitica.getLote().getLoteInterno()!=null){
					// Kilos are only reported when this internal lot is still the barrel's current
					// lot. A barrel that has moved on to another lot shows 0, and an analytic
					// without an internal lot shows an empty string.
					if(analitica.getLote().getLoteInterno().getBidon().getLoteActual().equals(analitica.getLote().getLoteInterno())){
						return ServiceFactory.getServiceMovements().availableBarrel(analitica.getLote().getLoteInterno().getBidon());
					}else{
						return 0f;
					}
				}else{
					return "";
				}
		}else if(esCeldaCabeceraKgTotales(row, col)){
			Analitica analitica = analiticaCompuesta.getListPonderacionAnaliticas().get(col).getAnalitica();
				if(analitica.getLote().getLoteInterno()!=null){
					// This follows the same rule as the available kilos row: totals only count
					// while the lot is the barrel's current lot.
					if(analitica.getLote().getLoteInterno().getBidon().getLoteActual().equals(analitica.getLote().getLoteInterno())){
						return ServiceFactory.getServiceMovements().totalBarrel(analitica.getLote().getLoteInterno().getBidon());
					}else{
						return 0f;
					}
				}else{
					return "";
				}

		}else if (esCeldaCabeceraNombreIso(row, col)){
				return "";
		}else if(esCeldaCabeceraKgDisponibleCalculado(row, col)){
			return "";
		}else if(esCeldaCabeceraKgTotalesCalculado(row, col) ){
			return "";
		}else if (col<analiticaCompuesta.getListPonderacionAnaliticas().size()){
			// Substance rows start after the NUM_TOTAL_EXTRA_ROWS header rows. For example, row 9
			// reads substance index 2 of the composite analytic's value list. The header rows 0 to
			// 6 in analytic columns are all answered by the branches above, so only substance rows
			// reach this point.
			Sustancia sustancia = analiticaCompuesta.getAnalitica().getListaValores().get(row-NUM_TOTAL_EXTRA_ROWS).getSustancia();
			return analiticaCompuesta.getListPonderacionAnaliticas().get(col).getAnalitica().getValorSustancia(sustancia);
		}else if((row==ROW_AVAILABLES_KG || row==ROW_AVAILABLES_KG || row==ROW_TOTAL_KG || row==ROW_ANALITIC_PONDERATION)
				&& col<analiticaCompuesta.getListPonderacionAnaliticas().size()){
			return null;
		}else{
			return null;
		}

	}	
	
	/**
	 * Sólo las celdas donde se ponderan los kilos de las análiticas simples son editables
	 */
	@Override
	public boolean isCellEditable(int row, int col) {

		// The whole ponderation row is editable, including the iso header columns to the right of
		// the analytics.
		if(row==ROW_ANALITIC_PONDERATION){

			return true;
		}else{
			return false;
		}
	}

	/**
	 * Cambia la ponderación de la analítica de la columna indicada y refresca la tabla.
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {
		if(row==ROW_ANALITIC_PONDERATION){
			try {
				// The shared kilos formatter parses the text, so the decimal separator matches
				// what the renderer shows. If parsing fails, the previous ponderation is kept, but
				// the table is still refreshed below.
				analiticaCompuesta.getListPonderacionAnaliticas().get(col).setPonderacion(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			//Notificamos a cada celda de compuestos y contaminantes de la columna de cálculo final
			for(int i=0; i<configuracionAnaliticaCompuestaEsencia.getListSustancia().size(); i++){
				// The final calculation column is addressed through the sentinel index from
				// getColumnaAnaliticaCompuestaValores(). fireTableDataChanged() then repaints the
				// whole table anyway.
				fireTableCellUpdated(i+NUM_TOTAL_EXTRA_ROWS, getColumnaAnaliticaCompuestaValores());
			}
			fireTableDataChanged();

		}
	}
	
	private EsenciaSustancia getEsenciaSustancia(Sustancia sustancia, Esencia esencia){

			//obtenemos componentes de esencia una única vez y los guardamos en el map
			if (!esenciaSustanciaMap.containsKey(esencia)){
				Query query = DBController.getInstance().getEntityManager().createNamedQuery("EsenciaSustancia.getAllEsenciaSustancia");
				query.setParameter("code", esencia.getCodigo());
				List<EsenciaSustancia> result=(List<EsenciaSustancia>) query.getResultList();
				esenciaSustanciaMap.put(esencia,result); 
			}
			//Tenemos ya en la caché del mapa los componentes de la esencia de la analítica compuesta. Obtenemos el componente actual.
			List<EsenciaSustancia> listComponents= esenciaSustanciaMap.get(esencia);
			EsenciaSustancia esenciaSustanca = null;
			if(listComponents!=null){
				EsenciaSustancia es = new EsenciaSustancia(sustancia,esencia);
				// A probe EsenciaSustancia is located with indexOf, which relies on its equals
				// matching on sustancia and esencia. A missing component returns null.
				int index = listComponents.indexOf(es);
				if(index<0)
					return null;
				esenciaSustanca=listComponents.get(index);
			}
			return esenciaSustanca;
	}
	
	
	public Boolean showInCalculation(int row, int col){
		return false;
	}
	
	private Float getPrice(Lote lote){
		if(lote.getLoteInterno() == null){
			return null;
		}
		return null;
	}

	public String firstLetterCategorySubstance(int row, int col) {
		return null;
	}
}
