package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.CantidadTotalEsencia;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.HashMap;
import java.util.List;

import util.UtilString;

/**
 * Read-only table of total and available quantity per substance, loaded without a row limit.
 */
public class TableModelTotalSustancias extends TableModelFiltrable<CantidadTotalEsencia>
{
  /**
   * Valuation per substance code, filled the first time each row's valuation is shown and never
   * cleared, so a later change in price is not shown until a new model is built.
   */
  HashMap<Integer, Float> mapPrecio = new HashMap<Integer, Float>();

  /**
   * Construimos una tabla sobre la base de datos, con filtro de registros y ordenada por la
   * descripcion de la esencia, sin limite de registros
   */

  public TableModelTotalSustancias()
  {
    super();
    ejbQl = "select cantidadTotalEsencia from  CantidadTotalEsencia cantidadTotalEsencia ";
    ejbQl = ejbQl + " order by cantidadTotalEsencia.esenciaDescripcion asc";
    // null means no maximum, so every substance total is loaded.
    setMaxResults(null);
    actualizarLista();
  }

  private String[] columnNames = {
    VentanaPrincipal.tags.getProperty("column.family"),
    VentanaPrincipal.tags.getProperty("label.substance"),
    VentanaPrincipal.getTotalTag(),
    VentanaPrincipal.getAvailableTag(),
    VentanaPrincipal.tags.getProperty("column.valuation")};

  public int getColumnCount()
  {
    return columnNames.length;
  }

  public int getRowCount()
  {
    return listaValores.size();
  }

  public String getColumnName(int col)
  {
    return columnNames[col];
  }

  /**
   * Obtenemos la lista con los totales por esencia
   * 
   * @return Lista con todos los totales por esencia
   */
  public List<CantidadTotalEsencia> getListaIxvador()
  {
    return listaValores;
  }

  /**
   * Replaces the list without firing a table change event.
   */
  public void setListaIxvador(List<CantidadTotalEsencia> listaIxvador)
  {
    this.listaValores = listaIxvador;
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
   */
  public Object getValueAt(int row, int col)
  {
    if (col == 0)
      return listaValores.get(row).getFamilia();
    if (col == 1)
      return listaValores.get(row).getEsenciaDescripcion();
    if (col == 2)
      return listaValores.get(row).getTotal();
    if (col == 3)
      return listaValores.get(row).getDisponible();
    if (col == 4)
    {
      // The valuation is cached per substance code
      if (mapPrecio.get(listaValores.get(row).getEsenciaCodigo()) == null)
        mapPrecio.put(listaValores.get(row).getEsenciaCodigo(), listaValores.get(row).getPrecio());
      return mapPrecio.get(listaValores.get(row).getEsenciaCodigo());
    }

    return null;
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
   */
  public Class getColumnClass(int c)
  {
    return String.class;
  }

  /*
   * Don't need to implement this method unless your table's editable.
   */
  public boolean isCellEditable(int row, int col)
  {
    return false;
  }

  /**
   * Vamos actualizando las condiciones de la consulta
   * 
   * @param entity
   */
  protected void recalculateEjbQlFromEntity(CantidadTotalEsencia entity)
  {
    // The base query is rebuilt here because the constructor's version already ends with an order
    // by, which cannot come before a where clause.
    ejbQl = "select cantidadTotalEsencia from  CantidadTotalEsencia cantidadTotalEsencia ";
    StringBuffer sb = new StringBuffer();
    sb.append(ejbQl);
    sb.append(" where 1 = 1");
    // Expects entity to be non-null; only the family filter is applied.
    if (entity.getFamilia() != null)
    {
      sb.append(" and ").append(
          UtilString.cmpTextFilterEjbql("cantidadTotalEsencia.familia", entity.getFamilia()));

    }
    sb.append(" order by cantidadTotalEsencia.esenciaDescripcion asc");
    ejbqlDinamica = sb.toString();
  }

  /**
   * Dado el indice de una columna, obtenemos el campo de la entidad asociado
   * 
   * @param col Indice de columna
   * @return Campo de la entidad
   */
  public String getOrderColumnString(int col)
  {
    if (col == 0)
      return "cantidadTotalEsencia.familia";
    else if (col == 1)
      return "cantidadTotalEsencia.esenciaDescripcion";
    else if (col == 2)
      return "cantidadTotalEsencia.total";
    else if (col == 3)
      return "cantidadTotalEsencia.disponible";
    else
      return null;
  }
}
