package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import util.UtilString;

/**
 * Editable table of the substance percentages of one analysis, with a trailing blank row and a
 * running total of the values.
 */
public class TableModelValorSustancia extends TableModelFiltrableEditable<ValorSustancia>
{

  private Analitica analiticaFiltro;
  /**
   * Sum of all non-null values, recalculated after each edit of the percentage column.
   */
  Float kilosTotales = 0.0f;
  private int actualRow = 0;
  private int actualColumn = 0;

  /**
   * Constructor for the table, loading the values of the given analysis
   * 
   * @param analitica Analysis whose values are shown
   */
  public TableModelValorSustancia(Analitica analitica)
  {
    analiticaFiltro = analitica;
    // An analysis with no code has not been stored yet, so it starts with only a blank row instead
    // of running a query.
    if (analitica.getCodigo() != null)
    {
      // The analysis code is concatenated into the query text, and the results are sorted by
      // substance description.
      ejbQl = "select valorSustancia from ValorSustancia valorSustancia where valorSustancia.analiticaSimple.codigo = "
          + analitica.getCodigo() + " order by valorSustancia.sustancia.descripcion";
      setMaxResults(60);
      actualizarLista();
    }
    else
    {
      this.listaValores = new ArrayList<ValorSustancia>();
      this.listaValores.add(createNew());
    }
  }

  public TableModelValorSustancia(List<ValorSustancia> listaValorSustancia)
  {
    // The given list is used directly, so the caller's list also gets the trailing blank row.
    this.listaValores = listaValorSustancia;
    // Att the end an element to have last always one blank
    this.listaValores.add(createNew());
  }

  private String[] columnNames = {
    VentanaPrincipal.tags.getProperty("column.component"),
    VentanaPrincipal.tags.getProperty("column.percentage")};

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

  /*
   * (non-Javadoc)
   * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
   */
  public Object getValueAt(int row, int col)
  {

    if (col == 0 && listaValores.get(row).getSustancia() != null)
    {
      if (listaValores.get(row).getSustancia().getDescripcion() != null)
        return listaValores.get(row).getSustancia().getDescripcion();
      else if (listaValores.get(row).getSustancia().getDescripcion() == null
          && listaValores.get(row).getSustancia().getCasNumber() != null)
        return listaValores.get(row).getSustancia().getCasNumber();
    }

    if (col == 1)
      return listaValores.get(row).getValor();
    return null;
  }

  public boolean isCellEditable(int row, int col)
  {
    // The blank last row is always editable, so a component can be chosen for a new entry.
    if (row == this.listaValores.size() - 1)
      return true;
    if (col == 0)
    {
      // The component can only be changed while not yet persisted
      EntityManager em = DBController.getInstance().getEntityManager();
      if (!em.contains(this.listaValores.get(row)))
        return true;
      else
        return false;
    }
    else if (col == 1)
      return true;

    return true;
  }

  public void setValueAt(Object value, int row, int col)
  {
    // Editing the blank last row appends a new blank one, so the edited row ends up second to
    // last.
    if (row == this.listaValores.size() - 1)
      listaValores.add(createNew());
    if (col == 1)
    {
      try
      {
        // A value that does not parse keeps the old value, but the total is still recalculated and
        // the table refreshed.
        listaValores.get(row).setValor(
            DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue());
      }
      catch (ParseException e)
      {
        e.printStackTrace();
      }
      super.updateHasChange(row);
      recalcularSuma();
      // Remembers the edited cell so the position can be restored after fireTableDataChanged
      // rebuilds the view.
      actualColumn = col;
      actualRow = row;
      fireTableDataChanged();
    }
    // Only the row that was just filled in (second to last) is considered for persisting; earlier
    // rows are not persisted here.
    if (row == this.listaValores.size() - 2)
      persistIfValid(listaValores.get(row));

  }

  /**
   * Remove a element from the list; if the analysis is already stored, delete from the data base also
   * 
   * @param i Element to be deleted
   */
  public void removeElement(int i) throws PersistenceException
  {
    // Values of an analysis that has not been stored are only in memory, so only the list entry is
    // removed.
    if (this.analiticaFiltro.getCodigo() == null)
      this.listaValores.remove(i);
    else
    {
      super.removeElement(i);
    }

  }

  /**
   * Vamos actualizando las condiciones de la consulta
   * 
   * @param entity
   * 
   */
  protected void recalculateEjbQlFromEntity(ValorSustancia entity)
  {
    if (this.analiticaFiltro.getCodigo() != null)
    {
      StringBuffer sb = new StringBuffer();
      sb.append(
          "select valorSustancia from ValorSustancia valorSustancia where valorSustancia.analiticaSimple.codigo = ").append(
          analiticaFiltro.getCodigo());
      // entity.getSustancia() must not be null whenever entity itself is not null.
      if (entity != null && !UtilString.esCadenaVacia(entity.getSustancia().getDescripcion()))
        sb.append(" and "
            + UtilString.cmpTextFilterEjbql(
                "valorSustancia.sustancia.descripcion", entity.getSustancia().getDescripcion()));
      ejbqlDinamica = sb.toString();
    }
  }

  /**
   * Creamos una nueva entidad
   * 
   * @return Nueva entidad
   */
  @Override
  public ValorSustancia createNew()
  {
    ValorSustancia vs = new ValorSustancia();
    vs.setAnaliticaSimple(this.analiticaFiltro);
    return vs;
  }

  /**
   * Persistimos siempre y cuando sea válido (sustancia, valor y analítica guardada, y aún no
   * gestionado)
   * 
   * @param object Entidad a persistir
   */
  protected void persistIfValid(ValorSustancia object)
  {
    // Begins a transaction if none is active, even when the object then fails validation and
    // nothing is persisted.
    if (this.analiticaFiltro != null)
    {
      EntityManager em = DBController.getInstance().getEntityManager();
      if (!em.getTransaction().isActive())
        em.getTransaction().begin();
      // Persisted only once a substance and a value are set and the analysis already has a code.
      if (object.getSustancia() != null && object.getValor() != null
          && object.getAnaliticaSimple().getCodigo() != null && !em.contains(object))
        em.persist(object);
    }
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
      return "valorSustancia.sustancia.descripcion";
    else if (col == 1)
      return "valorSustancia.valor";
    else
      return null;
  }

  // ----------------- SETERS & GETERS --------------------/
  public Analitica getAnaliticaFiltro()
  {
    return analiticaFiltro;
  }

  public void recalcularSuma()
  {
    // Example: values 40, 35.5 and an empty blank row give 75.5.
    kilosTotales = 0f;
    for (ValorSustancia ms : this.listaValores)
    {
      if (ms.getValor() != null)
        kilosTotales += ms.getValor();
    }
  }

  public Float getKilosTotales()
  {
    return kilosTotales;
  }

  public int getActualRow()
  {
    return actualRow;
  }

  public void setActualRow(int actualRow)
  {
    this.actualRow = actualRow;
  }

  public int getActualColumn()
  {
    return actualColumn;
  }

  public void setActualColumn(int actualColumn)
  {
    this.actualColumn = actualColumn;
  }
}
