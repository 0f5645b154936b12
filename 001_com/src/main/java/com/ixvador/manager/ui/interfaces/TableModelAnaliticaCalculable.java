package com.ixvador.manager.ui.interfaces;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.analitica.Analitica;

/**
 * Interfaz usada por TableModels de analiticas que permitirá obtener datos de
 * cara cualculado del valor de la columna "totales" / "analitica compuesta" que
 * en muchas ocasiones no sera calculable por DBController debido a la
 * peculiariedad del calculo (normalmente muestra componentes diferentes en cada
 * analítica).
 */
public interface TableModelAnaliticaCalculable {

  /**
   * Obtiene la columna donde se mostrará el valor calculado de la analítica
   * compuesta.
   * 
   * @return int con la columna
   */
  public int getColumnaAnaliticaCompuestaValores();

  /**
   * Verifica si el índice de columna es bio o no. Pondrá el valor de bio en
   * pantalla.
   * 
   * @param i
   *          Índice de la columna a mirar
   * @return true si es bio, false en caso contrario
   */
  public boolean esColumnaAnaliticaBio(int i);

  /**
   * Verifica si la celda indicada por las coordenadas es una celda que muestra
   * un valor analítico de un componente de la esencia en dicha analítica.
   * 
   * @param row
   *          int con la fila consultada
   * @param col
   *          int con la columna consultada
   * @return true si es una celda que muestra un valor observado y es capaz de
   *         obtener/calcular dicho valor, false en caso contrario
   */
  public boolean esCeldaValorComponenteEnAnalitica(int row, int col);

  /**
   * Verifica si la celda mostrada es una celda que parte del encabezado de una
   * analítica y no es una celada que muestra un componente / analítica
   * compuesta.
   * 
   * @param row
   *          int con la fila consultada
   * @param col
   *          int con la columna consultada
   * @return {@code true} si la columna consultada es una columna de analítica y
   *         no es un componente de esta analística, {@code false} en
   *         cualquier otro caso.
   */
  public boolean isCellAnalyticParametersValue(int row, int col);

  /**
   * Obtiene la esencia de la analítica indicada por el parámetro
   * <code>row</code> en el TableModel actual.
   * 
   * @param row
   *          int con la fila consultada
   * @return Esencia encontrada / null si no se ha podido encontrar
   */
  public Esencia getEsencia(int row);

  /**
   * Obtiene la analítica mostrada por la fila indicada por el parámetro
   * <code>row</code> en el TableModel actual.
   * 
   * @param row
   *          int con la fila consultada
   * @return analítica en la fila / null en caso de que se haya producido un
   *         fallo en la operación.
   */
  public Analitica getAnalitica(int row);
}
