/*
 * Read-only grid that sets a composite analysis beside the ISO standards of a window
 * configuration. Column 0 holds labels, each following column holds one Iso's range per substance,
 * and the last column holds the composite analysis's computed figures. Rows 0 to 6 are fixed
 * header rows, and each substance of the composite analysis takes one row from 7 on. The
 * constructor runs recalculateValorSustanciaAnaliticaCompuesta to fill the composite values from
 * the weighted component analyses. getValueAt then routes each cell through the row and column
 * predicates below.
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
import com.ixvador.manager.model.analitica.AnaliticaCompuesta;
import com.ixvador.manager.model.analitica.AnaliticaPonderacion;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelAnaliticaCalculable;

import java.util.HashMap;
import java.util.List;

import javax.persistence.Query;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableModelFixedCalculoAnalitica extends AbstractTableModel implements TableModelAnaliticaCalculable {

	private ConfiguracionVentana configuracionAnaliticaCompuestaEsencia;

	private static final Logger LOGGER = LoggerFactory
			.getLogger(TableModelCalculoAnalitica.class);

	private AnaliticaCompuesta analiticaCompuesta;

	private List<Iso> listaIso;

	/**
	 * Sum of the non-zero weights, rebuilt on each recalculation and shown at row 3 of the last
	 * column.
	 */
	private Float ponderacionTotal = 0f;

	/**
	 * Shown in the price cell at row 2 of the last column; each recalculation resets it to 0.
	 */
	private Float calculatedPrice = 0f;

	/**
	 * Per-essence cache of EsenciaSustancia rows for getEsenciaSustancia, filled on first request
	 * and kept for the life of the model.
	 */
	private HashMap<Esencia, List<EsenciaSustancia>> esenciaSustanciaMap = new HashMap<Esencia, List<EsenciaSustancia>>();

	private HashMap<Lote, Float> priceLotMap = new HashMap<Lote, Float>();

	public TableModelFixedCalculoAnalitica(final ConfiguracionVentana configuracionAnaliticaCompuestaEsencia, final AnaliticaCompuesta ac) {
		this.configuracionAnaliticaCompuestaEsencia = configuracionAnaliticaCompuestaEsencia;

		this.listaIso = configuracionAnaliticaCompuestaEsencia.getListIsos();

		this.analiticaCompuesta = ac;

		recalculateValorSustanciaAnaliticaCompuesta();
	}

	@Override
	public int getColumnCount() {
		// Label column, one column per Iso, then the computed column: with 3 isos there are 5
		// columns, 1 to 3 for isos and 4 for the computed values.
		return 1 + listaIso.size() + 1;
	}

	@Override
	public String getColumnName(final int col) {
		// Only Iso columns get a heading; the label and computed columns are blank.
		if (col > 0 && col <= listaIso.size()) {
			return listaIso.get(col - 1).getDescripcion();
		}
		return "";
	}

	@Override
	public int getRowCount() {
		// Seven fixed rows come before the substances, so 10 substances give 17 rows and substance
		// i sits at row i + 7.
		return analiticaCompuesta.getAnalitica().getListaValores().size() + 7;
	}

	private boolean isColumnaIso(final int col) {
		if (col > 0 && col <= listaIso.size()) {
			return true;
		}
		return false;
	}

	private boolean isColumnaPonderacion(final int col) {
		// True only for the last column, index listaIso.size() + 1, the same index
		// getColumnaAnaliticaCompuestaValores returns.
		if (col > 0 && col == listaIso.size() + 1) {
			return true;
		}
		return false;
	}

	public void recalculateValorSustanciaAnaliticaCompuesta() {
		Analitica analiticaCalculada = analiticaCompuesta.getAnalitica();

		ponderacionTotal = 0F;
		calculatedPrice = 0F;

		// Zeroing first keeps repeated calls from adding onto earlier results.
		for (ValorSustancia valorSustanciaCalculada : analiticaCalculada.getListaValores()) {
			valorSustanciaCalculada.setValor(0F);
		}

		DBController.getInstance().getEntityManager();

		for (AnaliticaPonderacion analiticaPonderacion : analiticaCompuesta.getListPonderacionAnaliticas()) {
			// Weights of 0 are skipped: weights 60, 0 and 40 give a ponderacionTotal of 100 from
			// two contributing analyses.
			if (analiticaPonderacion.getPonderacion() != 0) {

				analiticaPonderacion.getAnalitica();
				ponderacionTotal += analiticaPonderacion.getPonderacion();

				for (ValorSustancia valorSustanciaCalculada : analiticaCalculada.getListaValores()) {

					Float valorSustanciaAnalitica = analiticaPonderacion.getAnalitica().getValorSustancia(valorSustanciaCalculada.getSustancia());

					// Each composite value gains the component's value for the same substance
					// times its weight divided by 100.
					valorSustanciaCalculada.setValor(
							valorSustanciaCalculada.getValor() + valorSustanciaAnalitica * (analiticaPonderacion.getPonderacion() / 100));

				}
			}
			if (analiticaPonderacion.getAnalitica().getLote().getLoteInterno() != null) {
			}
		}

	}

	@Override
	public Object getValueAt(final int row, final int col) {


		// Row 3 matches none of these label predicates, so its label cell falls through to null.
		if (col == 0) {
			if (isCeldaCabeceraLateralSustancia(row, col)) {
				return analiticaCompuesta.getAnalitica().getListaValores().get(row - 7).getSustancia().getDescripcion();
			} else if (esCeldaCabeceraDensidad(row, col)) {
				return VentanaPrincipal.tags.get("label.density");
			} else if (esCeldaCabeceraDisponible(row, col)) {
				return VentanaPrincipal.tags.get("column.available");
			} else if (esCeldaCabeceraTotal(row, col)) {
				return VentanaPrincipal.tags.get("label.total");
			} else if (esCeldaCabeceraRefraccion(row, col)) {
				return VentanaPrincipal.tags.get("label.refraction");
			} else if (esCeldaCabeceraRotacion(row, col)) {
				return VentanaPrincipal.tags.get("label.rotation");
			} else if (isCabeceraPrice(row, col)) {
				return VentanaPrincipal.tags.get("column.price");
			}

		} else {

			// Tested before the row 2 case, so on that row the computed column shows the price
			// while the Iso columns show null.
			if (isCalculatedPriceCell(row, col)) {
				return calculatedPrice;
			} else

			if (row == 2) {

				return null;

			} else {
				if (isColumnaIso(col)) {

					// In Iso columns rows 0, 1 and 3 to 6 are blank. Substance rows show the Iso's
					// "minimum - maximum" range, or blank when the Iso has no range for that
					// substance.
					if (isCellNotApplicableIso(row, col)) {

						return "";

					} else if (row == 6) {

						return "";

					} else if (row == 4) {

						return "";

					} else if (row == 5) {

						return "";

					} else {

						Iso iso = listaIso.get(col - 1);

						Sustancia sustancia = analiticaCompuesta.getAnalitica().getListaValores().get(row - 7).getSustancia();

						RangoSustanciaIso rangoSustancia = iso.getRangoSustancia(sustancia);

						if (rangoSustancia != null) {
							return rangoSustancia.getValorMinimo() + " - " + rangoSustancia.getValorMaximo();
						} else {
							return "";
						}
					}

				} else if (isColumnaPonderacion(col)) {

					// Computed column: rows 0 and 1 are blank and row 3 is the weight total. Rows
					// 7 and beyond hold the composite value for that row's substance, and rows 4
					// to 6 hold density, refraction and rotation.
					if (row == 0 || row == 1) {
						return "";
					} else if (esCeldaPonderacionTotal(row, col)) {
						return ponderacionTotal;
					} else if (esCeldaCabeceraNotaCalculado(row, col)) {
						return "";
					} else if (row >= 7) {
						Sustancia sustancia = analiticaCompuesta.getAnalitica().getListaValores().get(row - 7).getSustancia();
						return analiticaCompuesta.getAnalitica().getValorSustancia(sustancia);

					} else if (esCeldaCabeceraAnaliticaCompuesta(row, col)) {

						return "";
					} else if (esCeldaAnaliticaCompuestaDensidad(row, col)) {

						return analiticaCompuesta.getAnalitica().getDensidad();

					} else if (esCeldaAnaliticaCompuestaRotacion(row, col)) {

						return analiticaCompuesta.getAnalitica().getRotacion();

					} else if (esCeldaAnaliticaCompuestaRefraccion(row, col)) {
						return analiticaCompuesta.getAnalitica().getRefraccion();
					}


				}

			}
		}

		return null;

	}

	/**
	 * Label column row map: 0 available, 1 total, 2 price, 4 density, 5 refraction, 6 rotation,
	 * and 7 onward substance names; row 3 has no label.
	 */
	public boolean isCeldaCabeceraLateralSustancia(final int row, final int col) {
		return (row > 6 && col == 0);
	}

	public boolean isCabeceraPrice(final int row, final int col) {
		return (row == 2 && col == 0);
	}

	public boolean isCalculatedPriceCell(final int row, final int col) {
		return (row == 2 && col == listaIso.size() + 1);
	}

	public boolean esCeldaCabeceraDensidad(final int row, final int col) {
		return (row == 4 && col == 0);
	}

	public boolean esCeldaCabeceraDisponible(final int row, final int col) {
		return (row == 0 && col == 0);
	}

	public boolean esCeldaCabeceraTotal(final int row, final int col) {
		return (row == 1 && col == 0);
	}

	public boolean esCeldaCabeceraRefraccion(final int row, final int col) {
		return (row == 5 && col == 0);
	}

	public boolean esCeldaCabeceraRotacion(final int row, final int col) {
		return (row == 6 && col == 0);
	}

	public boolean isCellNotApplicableIso(final int row, final int col) {
		// Rows 0, 1 and 3 have no Iso meaning, so their Iso cells are blank.
		return ((row == 0 || row == 1 || row == 3) && col > 0 && col <= listaIso.size());
	}

	@Override
	public int getColumnaAnaliticaCompuestaValores() {
		return listaIso.size() + 1;
	}

	/**
	 * This fixed layout has no bio columns, component cells or parameter cells, so these three
	 * checks always return false.
	 */
	@Override
	public boolean esColumnaAnaliticaBio(final int col) {
		return false;
	}

	@Override
	public boolean esCeldaValorComponenteEnAnalitica(final int row, final int col) {
		return false;
	}

	@Override
	public boolean isCellAnalyticParametersValue(final int row, final int col) {
		return false;
	}

	@Override
	public Esencia getEsencia(final int col) {

		// Maps an Iso column to that Iso's essence; other columns give null.
		if (col > 0 && col <= listaIso.size()) {
			Iso iso = listaIso.get(col - 1);
			return iso.getEsencia();
		}
		return null;
	}

	/**
	 * Always null, since no column here belongs to a single analysis.
	 */
	@Override
	public Analitica getAnalitica(final int col) {
		return null;
	}

	private EsenciaSustancia getEsenciaSustancia(final Sustancia sustancia, final Esencia esencia) {

		// The query runs once per essence, with the essence's code as parameter. The result, even
		// if empty, is cached under the essence, so the HashMap relies on Esencia's equals and
		// hashCode.
		if (!esenciaSustanciaMap.containsKey(esencia)) {
			Query query = DBController.getInstance().getEntityManager().
					createNamedQuery("EsenciaSustancia.getAllEsenciaSustancia");
			query.setParameter("code", esencia.getCodigo());

			List<EsenciaSustancia> result = query.getResultList();
			esenciaSustanciaMap.put(esencia, result);
		}

		List<EsenciaSustancia> listComponents = esenciaSustanciaMap.get(esencia);

		EsenciaSustancia esenciaSustanca = null;

		if (listComponents != null) {
			// A probe built from the pair is matched through indexOf, so the lookup depends on
			// EsenciaSustancia's equals; a miss returns null.
			EsenciaSustancia es = new EsenciaSustancia(sustancia, esencia);
			int index = listComponents.indexOf(es);

			if (index < 0) {

				return null;
			}

			esenciaSustanca = listComponents.get(index);

		}

		return esenciaSustanca;
	}

	public boolean esCeldaPonderacionTotal(final int row, final int col) {
		return (row == 3 && col == listaIso.size() + 1);
	}

	public Float getPonderacionTotal() {
		return ponderacionTotal;
	}

	public boolean esCeldaCabeceraAnaliticaCompuesta(final int row, final int col) {
		// The column is compared with the number of weightings, not with the Iso count.
		return (row == 1 || row == 0) && col == analiticaCompuesta.getListPonderacionAnaliticas().size();
	}

	public boolean esCeldaAnaliticaCompuestaDensidad(final int row, final int col) {
		return row == 4 && isColumnaPonderacion(col);
	}

	public boolean esCeldaAnaliticaCompuestaRotacion(final int row, final int col) {
		return row == 6 && isColumnaPonderacion(col);
	}

	public boolean esCeldaAnaliticaCompuestaRefraccion(final int row, final int col) {
		return row == 5 && isColumnaPonderacion(col);
	}

	public boolean esCeldaCabeceraNotaCalculado(final int row, final int col) {
		// Uses the size of the composite analysis's own Iso list rather than listaIso.
		return row == 3 && col == analiticaCompuesta.getListaIso().size() + 1;
	}

	private Float getPrice(final Lote lote) {
		if (lote.getLoteInterno() == null) {
			return null;
		}

		return null;
	}

}
