/*
 * Declares what a table of analytics answers per row and column: whether a column or cell holds
 * particular analytic values, which column holds composite values, and the Esencia, Analitica and
 * note behind a row.
 */
package com.ixvador.manager.ui.interfaces;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.analitica.Analitica;

public interface TableModelAnaliticaCalculable {

	public boolean esColumnaAnaliticaBio(int columnaIndex);

	public boolean esCeldaValorComponenteEnAnalitica(int rowIndex, int columnIndex);

	public boolean isCellAnalyticParametersValue(int rowIndex, int columnIndex);

	public int getColumnaAnaliticaCompuestaValores();

	public Esencia getEsencia(int rowIndex);

	Analitica getAnalitica(int rowIndex);

	String getNota(int rowIndex);
	
}
