package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.servicios.ServicioSustancias;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;

import util.UtilString;

/**
 * Table model over Esencia rows that keeps one blank row at the end for entering a new substance,
 * and refuses deletion of a substance still referenced elsewhere.
 */
public class TableModelSustancia extends TableModelFiltrableEditable<Esencia> implements TableModelRemovable
{
  /**
   * Constructor for the table, entering a the complete list of Esencia
   * 
   * @param listaEsencias List of Esencia
   */
  public TableModelSustancia(List<Esencia> listaEsencias)
  {
    // The given list is used directly, not copied, so the caller's list also gets the trailing
    // blank row.
    this.listaValores = listaEsencias;
    // Att the end an element to have last always one blank
    this.listaValores.add(createNew());
  }

  public TableModelSustancia()
  {
    super();
    // The trailing space matters because recalculateEjbQlFromEntity appends " where" straight
    // after this text.
    this.ejbQl = "select esencia from Esencia esencia ";
    setMaxResults(60);
    actualizarLista();
  }

  /**
   * The order here must match the column indexes used in getValueAt, setValueAt and
   * getOrderColumnString.
   */
  private String[] columnNames = {
    VentanaPrincipal.tags.getProperty("column.description"),
    VentanaPrincipal.tags.getProperty("column.family"),
    VentanaPrincipal.tags.getProperty("column.price"),
    VentanaPrincipal.tags.getProperty("column.latin.name"),
    VentanaPrincipal.tags.getProperty("column.second.name"),
    VentanaPrincipal.tags.getProperty("column.minimum.amount"),
    VentanaPrincipal.tags.getProperty("column.cas.number"),
    "NOTE"};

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
    // A null field falls through to the final return null, so the cell shows empty rather than
    // failing.
    if (col == 0)
      return listaValores.get(row).getDescripcion();
    if (col == 1 && listaValores.get(row).getFamilia() != null)
      return listaValores.get(row).getFamilia().getNombre();
    if (col == 2 && listaValores.get(row).getPricePerKilo() != null)
      return listaValores.get(row).getPricePerKilo();
    if (col == 3 && listaValores.get(row).getNombreLatin() != null)
      return listaValores.get(row).getNombreLatin();
    if (col == 4 && listaValores.get(row).getNombreIngles() != null)
      return listaValores.get(row).getNombreIngles();
    if (col == 5 && listaValores.get(row).getCantidadMinima() != null)
      return listaValores.get(row).getCantidadMinima();
    if (col == 6 && listaValores.get(row).getCas() != null)
      return listaValores.get(row).getCas();
    if (col == 7 && listaValores.get(row).getNote() != null)
      return listaValores.get(row).getNote();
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

    // Every one of the eight columns is editable, including the blank last row.
    if (col == 0 || col == 1 || col == 2 || col == 3 || col == 4
        || col == 5 || col == 6 || col == 7)
      return true;
    else
      return false;
  }

  /**
   * Each column updates only its own field and marks the row as changed; a value that does not
   * parse leaves the field unchanged.
   */
  public void setValueAt(Object value, int row, int col)
  {
    // Editing the blank last row adds a new blank one at the end
    if (row == this.listaValores.size() - 1)
    {
      listaValores.add(new Esencia());
    }
    // An empty description, or the same text as the current one, is ignored so an unchanged edit
    // does not trigger the duplicate check.
    if (col == 0 && value != null && !"".equals(value.toString().trim())
        && !value.toString().equals(listaValores.get(row).getDescripcion()))
    {
      // Si ya existe la sustancia con esa descripcion, no mas
      if (ServicioSustancias.getInstance().existeSustancia(value.toString()))
      {
        JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty(
            "message.substance.already.exisiting"));
        // Returning here leaves the new blank row already appended, while the description stays
        // unchanged.
        return;
      }
      listaValores.get(row).setDescripcion(value.toString());
      super.updateHasChange(row);
    }
    // Only clearing the family is handled here; non-empty text in this column changes nothing.
    if (col == 1 && UtilString.esCadenaVacia(value.toString()))
    {
      listaValores.get(row).setFamilia(null);
      super.updateHasChange(row);
    }
    if (col == 2)
    {
      try
      {
        // Parsed with the same formatter the kilos renderer uses, so values are read in the format
        // they are displayed in.
        listaValores.get(row).setPricePerKilo(DecimalFormatRendererKilos.formatter.parse(
            value.toString()).floatValue());
        super.updateHasChange(row);
      }
      catch (ParseException e)
      {
        e.printStackTrace();
      }
    }
    if (col == 3)
    {
      listaValores.get(row).setNombreLatin(value.toString());
      super.updateHasChange(row);
    }
    if (col == 4)
    {
      listaValores.get(row).setNombreIngles(value.toString());
      super.updateHasChange(row);
    }
    try
    {
      if (col == 5 && value != null)
      {
        listaValores.get(row).setCantidadMinima(DecimalFormatRendererKilos.formatter.parse(
            value.toString()).floatValue());
        super.updateHasChange(row);
      }
    }
    catch (ParseException e)
    {
      e.printStackTrace();
    }
    if (col == 6)
    {
      listaValores.get(row).setCas(value.toString());
      super.updateHasChange(row);
    }
    if (col == 7)
    {
      listaValores.get(row).setNote(value.toString());
      super.updateHasChange(row);
    }
  }

  /**
   * Remove a element from the list, if is is valid, delete to the data base also
   * 
   * @param i Element to be deleted
   */
  public void removeElement(int i)
  {
    // Test if the substance can be deleted
    // Try to get Asiento for having the sustance
    EntityManager em = DBController.getInstance().getEntityManager();
    // Deletion runs four checks in order (shipments, purchases, barrels, formulas) and stops at
    // the first one that finds a reference, naming only the first match.
    Query query = em.createNamedQuery("Asiento.asientosPorSustancia");
    query.setParameter("sustancia", listaValores.get(i).getCodigo());
    @SuppressWarnings("unchecked")
    List<Asiento> listAsiento = query.getResultList();
    if (listAsiento != null && listAsiento.size() > 0)
    {
      JOptionPane.showMessageDialog(null, "The substance can not be deleted because there is a shipment already done. Number : "
          + listAsiento.get(0).getCodigo());
      return;
    }
    // Try to get Movimientos Entradas, buy for the substance
    query = em.createNamedQuery("EntryMovement.entryMovementBySubstance");
    query.setParameter("substance", listaValores.get(i).getCodigo());
    @SuppressWarnings("unchecked")
    List<MovimientoEntrada> listEntrada = query.getResultList();
    if (listEntrada != null && listEntrada.size() > 0)
    {
      JOptionPane.showMessageDialog(null, "The substance can not be deleted because there is a  purchase done. Number:  "
          + listEntrada.get(0).getMovimiento().getFecha());
      return;
    }
    // Try to get Ixvador with the substance
    query = em.createNamedQuery("Bidon.bidonPorEsencia");
    query.setParameter("esencia", listaValores.get(i).getCodigo());
    @SuppressWarnings("unchecked")
    List<Bidon> listBidon = query.getResultList();
    if (listBidon != null && listBidon.size() > 0)
    {
      JOptionPane.showMessageDialog(null, "The substance can not be deleted because there is a  barrel declared with such substance. Name:  "
          + listBidon.get(0).getCodigo());
      return;
    }
    // Try to get formula value sustance
    query = em.createNamedQuery("FormulaSubstanceValue.getBySubstance");
    query.setParameter("esencia", listaValores.get(i).getCodigo());
    @SuppressWarnings("unchecked")
    List<FormulaSubstanceValue> listFormulas = query.getResultList();
    if (listFormulas != null && listFormulas.size() > 0)
    {
      JOptionPane.showMessageDialog(null, "The substance can not be deleted because there is a  formula where is contained. Name:  "
          + listFormulas.get(0).getFormula().getName());
      return;
    }
    // Remove from DB
    em.remove(listaValores.get(i));
    listaValores.remove(i);
    // Marks the model as modified so pending changes are later saved.
    haCambiado = true;

  }

  /**
   * Creamos una nueva entidad
   * 
   * @return Nueva entidad
   */
  @Override
  public Esencia createNew()
  {
    Esencia esencia = new Esencia();
    return esencia;
  }

  /**
   * Vamos actualizando las condiciones de la consulta
   * 
   * @param entity
   */
  @Override
  protected void recalculateEjbQlFromEntity(Esencia entity)
  {
    // "where 1 = 1" lets every optional filter be appended uniformly with " and ".
    StringBuffer sb = new StringBuffer();
    sb.append(ejbQl);
    sb.append(" where 1 = 1");
    if (entity != null)
    {
      if (!UtilString.esCadenaVacia(entity.getDescripcion()))
        sb.append(" and ").append(
            UtilString.cmpTextFilterEjbql("esencia.descripcion", entity.getDescripcion()));
      if (entity.getFamilia() != null
          && !UtilString.esCadenaVacia(entity.getFamilia().getNombre()))
        sb.append(" and ").append(
            UtilString.cmpTextFilterEjbql("esencia.familia.nombre", entity.getFamilia().getNombre()));
      if (entity.getCas() != null && !UtilString.esCadenaVacia(entity.getCas()))
        sb.append(" and ").append(
            UtilString.cmpTextFilterEjbql("esencia.cas", entity.getCas()));
    }

    ejbqlDinamica = sb.toString();
  }

  /**
   * Persistimos siempre y cuando sea válido (descripcion no vacía y aún no gestionado)
   * 
   * @param object Entidad a persistir
   */
  @Override
  protected void persistIfValid(Esencia object)
  {
    EntityManager em = DBController.getInstance().getEntityManager();
    // Rows with no description, such as the trailing blank row, are never persisted; rows already
    // managed are not persisted a second time.
    if (!UtilString.esCadenaVacia(object.getDescripcion()) && !em.contains(object))
      em.persist(object);
  }

  /**
   * Dado el indice de una columna, obtenemos el campo de la entidad asociado
   * 
   * @param col Indice de columna
   * @return Campo de la entidad
   */
  public String getOrderColumnString(int col)
  {
    // Only description, family and price can be sorted; other columns return null.
    if (col == 0)
      return "esencia.descripcion";
    else if (col == 1)
      return "esencia.familia.nombre";
    else if (col == 2)
      return "esencia.pricePerKilo";
    else
      return null;
  }
}
