/*
 * Swing table model for a composition grid: column 0 holds row labels, one column per Iso follows,
 * and a last COMPOSITION column holds computed values. The first seven rows are fixed labelled
 * rows (available, total, price, percentage, density, refraction, rotation), and each later row
 * maps to the ValorSustancia at index row - 7. Both constructors run
 * recalculateValorSustanciaAnaliticaCompuesta, which rebuilds each substance value as a weighted
 * sum over the CompositionPonderation list and adds up the total weighting. getValueAt then reads
 * those values, the Iso ranges and the total, using the row and column predicates to locate each
 * fixed cell.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.RangoSustanciaIso;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.analitica.CompositionPonderation;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelAnaliticaCalculable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableModelFixedCalculoAnalitica
		extends AbstractTableModel
		implements TableModelAnaliticaCalculable {

	private ConfiguracionVentana configuracionAnaliticaCompuestaEsencia;

	private final static Logger LOGGER = LoggerFactory
			.getLogger(TableModelCalculoAnalitica.class);

	/**
	 * Lista de Isos de la esencia seleccionada
	 */
	private List<Iso> listaIso;

	/**
	 * Sum of the non-zero weightings, in percent units; it is shown in row 3 of the COMPOSITION
	 * column.
	 */
	private Float ponderacionTotal = 0f;

	/**
	 * Value shown in the price cell (row 2, COMPOSITION column); it is reset to 0 by each
	 * recalculation.
	 */
	private Float calculatedPrice = 0f;

	/**
	 * Otiene todas las analiticas compuestas para obtener los valores de las sustancias
	 * y asi calcular la composicion de la esencia entera
	 *
	 * @uml.property name="listAnaliticaPonderacion"
	 */
	private List<CompositionPonderation> listCompositionPonderation;

	/**
	 * Lista con los valores de las sustancias, de los analiticos compuestos
	 * y sus ponderaciones correspondientes
	 *
	 * @uml.property name="listValorSustancia"
	 */
	private List<ValorSustancia> listValorSustancia;

	/**
	 * Cache of EsenciaSustancia rows per Esencia, filled lazily by getEsenciaSustancia, so each
	 * Esencia is queried at most once.
	 */
	private HashMap<Esencia, List<EsenciaSustancia>> esenciaSustanciaMap = new HashMap<>();

	private HashMap<Lote, Float> priceLotMap = new HashMap<>();

	/**
	 * The caller's lists are kept by reference, and the immediate recalculation overwrites the
	 * valor of every ValorSustancia in listValorSustancia.
	 */
	public TableModelFixedCalculoAnalitica(ConfiguracionVentana configuracionAnaliticaCompuestaEsencia, List<CompositionPonderation> listCompositionPonderation, List<ValorSustancia> listValorSustancia, List<Iso> listaIso) {
		this.configuracionAnaliticaCompuestaEsencia = configuracionAnaliticaCompuestaEsencia;
		this.listaIso = listaIso;
		this.listCompositionPonderation = listCompositionPonderation;
		this.listValorSustancia = listValorSustancia;
		recalculateValorSustanciaAnaliticaCompuesta();
	}

	/**
	 * Starts with empty composition and substance lists, so the grid has only the seven fixed
	 * rows; the Isos come from the window configuration.
	 */
	public TableModelFixedCalculoAnalitica(ConfiguracionVentana configuracionAnaliticaCompuestaEsencia) {
		this.configuracionAnaliticaCompuestaEsencia = configuracionAnaliticaCompuestaEsencia;
		this.listaIso = configuracionAnaliticaCompuestaEsencia.getListIsos();
		this.listCompositionPonderation = new ArrayList<>();
		this.listValorSustancia = new ArrayList<>();
		recalculateValorSustanciaAnaliticaCompuesta();
	}

	public int getColumnCount() {
		// Example: with 3 Isos there are 5 columns, namely label column 0, Iso columns 1-3 and the
		// COMPOSITION column 4.
		return 1 + listaIso.size() + 1;
		// 1-> los nombres por filas, isos, ponderacion
	}

	public String getColumnName(int col) {
		// Column col maps to listaIso index col - 1; column 0 and any column past COMPOSITION get
		// an empty header.
		if (col > 0 && col <= listaIso.size()) {
			return listaIso.get(col - 1).getDescripcion();
		} else if (col == listaIso.size() + 1) {
			return "COMPOSITION";
		}
		return "";
	}

	public int getRowCount() {
		// Example: 4 substances give 11 rows, with substance i at row i + 7.
		return listValorSustancia.size() + 7;
		//7 -> disponible  total    precio    %    densidad    refracción    rotación
	}

	private boolean isColumnaIso(int col) {
		if (col > 0 && col <= listaIso.size()) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isColumnaPonderacion(int col) {
		if (col > 0 && col == listaIso.size() + 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Recalcula el valor de cada sustancia como suma ponderada de las composiciones
	 */
	public void recalculateValorSustanciaAnaliticaCompuesta() {
		// The total, the price and every substance value are zeroed first, so repeated calls do
		// not add on top of earlier results.
		ponderacionTotal = 0f;
		calculatedPrice = 0f;
		for (ValorSustancia valorSustanciaCalculada : listValorSustancia) {
			valorSustanciaCalculada.setValor(0f);
		}
		DBController.getInstance().getEntityManager();
		for (CompositionPonderation analiticaPonderacion : listCompositionPonderation) {
			// A composition with zero weighting contributes nothing and is not counted in
			// ponderacionTotal.
			if (analiticaPonderacion.getPonderation() != 0f) {
				// recorrer las sustancias de la misma
				ponderacionTotal += analiticaPonderacion.getPonderation();
				for (ValorSustancia valorSustanciaCalculada : listValorSustancia) {
					Float valorSustanciaAnalitica = analiticaPonderacion.getComponentValue(valorSustanciaCalculada.getSustancia());
					// The weighting is a percentage. A component value of 40 at weighting 25 adds
					// 40 * 0.25 = 10 to the substance; a second composition with value 20 at
					// weighting 75 adds 15, for a total of 25.
					valorSustanciaCalculada.setValor(valorSustanciaCalculada.getValor() + (valorSustanciaAnalitica * (analiticaPonderacion.getPonderation() / 100)));
				}
			}
			if (analiticaPonderacion.getLot() != null) {
			}
		}

	}

	/**
	 * The price cell is tested before the general row 2 check, so only the COMPOSITION cell of row
	 * 2 shows calculatedPrice, and the other non-label cells of that row return null.
	 */
	public Object getValueAt(int row, int col) {
		if (col == 0) {
			if (isCeldaCabeceraLateralSustancia(row, col)) {
				// Substance rows start at 7, so row 7 reads listValorSustancia index 0.
				return listValorSustancia.get(row - 7).getSustancia().getDescripcion();
			} else if (esCeldaCabeceraDensidad(row, col)) {
				return VentanaPrincipal.tags.get("label.density");
			} else if (esCeldaCabeceraDisponible(row, col)) {
				return VentanaPrincipal.tags.get("column.available");
			} else if (esCeldaCabeceraTotal(row, col)) {
				return VentanaPrincipal.tags.get("label.total");
			} else if (esCeldaCabeceraPercentage(row, col)) {
				return "%";
			} else if (esCeldaCabeceraRefraccion(row, col)) {
				return VentanaPrincipal.tags.get("label.refraction");
			} else if (esCeldaCabeceraRotacion(row, col)) {
				return VentanaPrincipal.tags.get("label.rotation");
			} else if (isCabeceraPrice(row, col)) {
				return VentanaPrincipal.tags.get("column.price");
			} else {
				return null;
			}
		} else if (isCalculatedPriceCell(row, col)) {
			return calculatedPrice;
		} else if (row == 2) {
			return null;
		} else if (isColumnaIso(col)) {
			// The available, total and % rows, and the density, refraction and rotation rows, have
			// no value per Iso and show empty text; only substance rows reach the range lookup.
			if (isCellNotApplicableIso(row, col)) {
				return "";
			}
			//ISO
			else if (row == 6) {
				return "";
			} else if (row == 4) {
				return "";
			} else if (row == 5) {
				return "";
			}
			Iso iso = listaIso.get(col - 1);
			Sustancia sustancia = listValorSustancia.get(row - 7).getSustancia();
			// The cell reads "min - max" when the range has a minimum and just the maximum
			// otherwise; a substance with no range for this Iso shows empty text.
			RangoSustanciaIso rangoSustancia = iso.getRangoSustancia(sustancia);
			if (rangoSustancia != null) {
				String minimo = "";
				if (rangoSustancia.getValorMinimo() != null) {
					minimo = rangoSustancia.getValorMinimo() + " - ";
				}
				return minimo + rangoSustancia.getValorMaximo();
			} else {
				return "";
			}
		} else if (isColumnaPonderacion(col)) {
			//PONDERACION SUMA SUSTANCIAS
			if (row == 0 || row == 1) {
				return "";
			} else if (esCeldaPonderacionTotal(row, col)) {
				return ponderacionTotal;
			} else if (esCeldaCabeceraNotaCalculado(row, col)) {
				return "";
			} else if (row >= 7) {
				return listValorSustancia.get(row - 7).getValor();
			} else if (esCeldaCabeceraAnaliticaCompuesta(row, col)) {
				return "";
			} else if (esCeldaAnaliticaCompuestaDensidad(row, col)) {
				return null;
			} else if (esCeldaAnaliticaCompuestaRotacion(row, col)) {
				return null;
			} else if (esCeldaAnaliticaCompuestaRefraccion(row, col)) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Each predicate below tests one grid position from the fixed layout: row 0 available, 1
	 * total, 2 price, 3 %, 4 density, 5 refraction, 6 rotation, 7 and up substances.
	 */
	public boolean isCeldaCabeceraLateralSustancia(int row, int col) {
		return row > 6 && col == 0;
	}

	public boolean isCabeceraPrice(int row, int col) {
		return row == 2 && col == 0;
	}

	public boolean isCalculatedPriceCell(int row, int col) {
		return row == 2 && col == listaIso.size() + 1;
	}

	public boolean esCeldaCabeceraDensidad(int row, int col) {
		return row == 4 && col == 0;
	}

	public boolean esCeldaCabeceraDisponible(int row, int col) {
		return row == 0 && col == 0;
	}

	public boolean esCeldaCabeceraPercentage(int row, int col) {
		return row == 3 && col == 0;
	}

	public boolean esCeldaCabeceraTotal(int row, int col) {
		return row == 1 && col == 0;
	}

	public boolean esCeldaCabeceraRefraccion(int row, int col) {
		return row == 5 && col == 0;
	}

	public boolean esCeldaCabeceraRotacion(int row, int col) {
		return row == 6 && col == 0;
	}

	public boolean isCellNotApplicableIso(int row, int col) {
		// True for the available, total and % rows inside Iso columns, where getValueAt shows
		// empty text.
		return (row == 0 || row == 1 || row == 3) && (col > 0 && col <= listaIso.size());
	}

	/**
	 * Index of the COMPOSITION column, equal to getColumnCount() - 1.
	 */
	public int getColumnaAnaliticaCompuestaValores() {
		return listaIso.size() + 1;
	}

	public boolean esColumnaAnaliticaBio(int col) {
		return false;
	}

	public boolean esCeldaValorComponenteEnAnalitica(int row, int col) {
		return false;
	}

	public boolean isCellAnalyticParametersValue(int row, int col) {
		return false;
	}

	/**
	 * Gives the Esencia of the Iso in that column, or null for the label and COMPOSITION columns.
	 */
	public Esencia getEsencia(int col) {
		if (col > 0 && col <= listaIso.size()) {
			Iso iso = listaIso.get(col - 1);
			return iso.getEsencia();
		}
		return null;
	}

	public Analitica getAnalitica(int col) {
		return null;
	}

	private EsenciaSustancia getEsenciaSustancia(Sustancia sustancia, Esencia esencia) {
		if (!esenciaSustanciaMap.containsKey(esencia)) {// Si no la encuentra en el mapa la recupera de la base de datos
			// Loads every EsenciaSustancia for the Esencia's code; the result is cached even when
			// empty, so later lookups for that Esencia skip the database.
			Query query = DBController.getInstance().getEntityManager().createNamedQuery("EsenciaSustancia.getAllEsenciaSustancia");

			query.setParameter("code", esencia.getCodigo());
			List<EsenciaSustancia> result = query.getResultList();
			esenciaSustanciaMap.put(esencia, result);//Inserta en el mapa para su posterior uso
		}
		List<EsenciaSustancia> listComponents = esenciaSustanciaMap.get(esencia);//Obtiene la lista de EsenciaSustancia de la esencia
		EsenciaSustancia esenciaSustanca = null;
		if (listComponents != null) {
			EsenciaSustancia es = new EsenciaSustancia(sustancia, esencia);//Crea un elemento temporal para compararlo con los elementos dentro de la lista
			// indexOf matches with EsenciaSustancia.equals against the probe built from the same
			// sustancia and esencia.
			int index = listComponents.indexOf(es);
			if (index < 0) {//Si no la encuentra en la lista
				return null;
			}
			esenciaSustanca = listComponents.get(index);
		}

		return esenciaSustanca;
	}

	public boolean esCeldaPonderacionTotal(int row, int col) {
		return row == 3 && col == listaIso.size() + 1;
	}

	public Float getPonderacionTotal() {
		return ponderacionTotal;
	}

	public boolean esCeldaCabeceraAnaliticaCompuesta(int row, int col) {
		return (row == 1 || row == 0) && col == listCompositionPonderation.size();
	}

	public boolean esCeldaAnaliticaCompuestaDensidad(int row, int col) {
		// Row 4 of the COMPOSITION column; getValueAt returns null there.
		return row == 4 && isColumnaPonderacion(col);
	}

	public boolean esCeldaAnaliticaCompuestaRotacion(int row, int col) {
		return row == 6 && isColumnaPonderacion(col);
	}

	public boolean esCeldaAnaliticaCompuestaRefraccion(int row, int col) {
		return row == 5 && isColumnaPonderacion(col);
	}

	public boolean esCeldaCabeceraNotaCalculado(int row, int col) {
		return row == 3 && col == listaIso.size() + 1;
	}

	private Float getPrice(Lote lote) {
		if (lote.getLoteInterno() == null) {
			return null;
		} else {
			return null;
		}
	}

	public String getNota(int column) {
		return null;
	}

	/**
	 * @return the listaIso
	 * @uml.property name="listaIso"
	 */
	public List<Iso> getListaIso() {
		return listaIso;
	}

	/**
	 * @param listaIso the listaIso to set
	 * @uml.property name="listaIso"
	 */
	public void setListaIso(List<Iso> listaIso) {
		// Replacing the list changes getColumnCount, the Iso headers and the Iso lookups for later
		// calls.
		this.listaIso = listaIso;
	}


}
