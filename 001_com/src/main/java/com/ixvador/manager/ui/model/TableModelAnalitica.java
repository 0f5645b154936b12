/*
 * Table model showing Analitica records in six String columns: date, substance description, batch
 * code, external sample code, note and client summary. Rows come either from an EJB-QL query run
 * by actualizarLista or from a list passed in directly. The query lists all analyses newest first,
 * or one Esencia's analyses oldest first, capped at 60 results. A filter entity plus optional
 * start and end dates rebuild the dynamic query. removeElement deletes an analysis together with
 * its substance values and any composite analysis sharing its code, all in one transaction, unless
 * a named query finds composite analyses for its batch code.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.analitica.AnaliticaCompuesta;
import com.ixvador.manager.model.analitica.AnaliticaPonderacion;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;

import util.UtilString;

public class TableModelAnalitica extends TableModelFiltrableEditable<Analitica> {

  /**
   * Returns null, so this model supplies no new blank Analitica.
   */
  @Override
  protected Analitica createNew() {
    return null;
  }

  /**
   * Left empty, so edits made in the table are not persisted by this model.
   */
  @Override
  protected void persistIfValid(Analitica object) {
  }

  List<Analitica> listaAnaliticaSimple;
  /**
   * Inclusive lower bound on analitica.fecha, added to the dynamic query only when not null; it is
   * kept outside the filter entity.
   */
  private Date fechaInicio;
  /**
   * Inclusive upper bound on analitica.fecha, applied the same way as fechaInicio.
   */
  private Date fechaFin;

  /**
   * Loads up to 60 analyses, newest first, as soon as the model is built.
   */
  public TableModelAnalitica() {
    ejbQl = "select analitica from Analitica analitica order by analitica.fecha desc";
    setMaxResults(60);
    actualizarLista();
  }

  /**
   * The Esencia code is concatenated into the query text, so esencia must not be null; results run
   * oldest first and are capped at 60.
   */
  public TableModelAnalitica(Esencia esencia) {
    ejbQl = "select analitica from Analitica analitica where analitica.esencia.codigo ="
        + esencia.getCodigo() + " order by analitica.fecha" ;
    setMaxResults(60);
    actualizarLista();
  }

  /**
   * Uses the given list as is, without running a query; the reference is stored, so the caller and
   * the model share one list.
   */
  public TableModelAnalitica(List<Analitica> listaValores) {
    this.listaValores = listaValores;
  }

  /**
   * Headers are read from VentanaPrincipal.tags when the instance is created, and their order
   * matches the column cases in getValueAt.
   */
  private String[] columnNames = {
    VentanaPrincipal.tags.getProperty("column.date"),
    VentanaPrincipal.tags.getProperty("label.substance.specific"),
    VentanaPrincipal.tags.getProperty("column.batch"),
    VentanaPrincipal.tags.getProperty("column.external.sample"),
    VentanaPrincipal.tags.getProperty("label.note"),
    VentanaPrincipal.tags.getProperty("label.client"),
  };

  @Override
  public int getColumnCount() {
    return columnNames.length;
  }

  @Override
  public int getRowCount() {
    return listaValores.size();
  }

  @Override
  public String getColumnName(int col) {
    return columnNames[col];
  }

  /**
   * Each column past 0 is guarded by a null check on the related object, so a missing Esencia,
   * batch, sample or note yields null. Column 0 returns the Date object itself, whatever
   * getColumnClass reports.
   */
  @Override
  public Object getValueAt(int row, int col) {
    if (col == 0) {
      return listaValores.get(row).getFecha();
    } else
    if (col == 1 && listaValores.get(row).getEsencia() != null) {
      return listaValores.get(row).getEsencia().getDescripcion();
    } else
    if (col == 2 && listaValores.get(row).getLote() != null) {
      return listaValores.get(row).getLote().getLoteCodigo();
    } else
    if (col == 3 && listaValores.get(row).getMuestra() != null) {
      return listaValores.get(row).getMuestra().getCodigo();
    } else
    if (col == 4 && listaValores.get(row).getNota()!= null) {
      return listaValores.get(row).getNota();
    } else
    if (col == 5 && listaValores.get(row).getLote()!= null) {
      return listaValores.get(row).getLote().resumenClientes();
    }
    return null;
  }

  @Override
  public Class getColumnClass(int c) {
    return String.class;
  }

  /**
   * Among the six columns, only the client summary (index 5) reports as editable.
   */
  @Override
  public boolean isCellEditable(int row, int col) {
    if (col == 5 || col == 6) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void save() {
  }

  /**
   * Builds ejbqlDinamica from the filter. The "where 1 = 1" base lets every condition start with "
   * and ". For example, batch "L1" plus a fechaInicio gives the base, then the batch condition,
   * then the date condition, then the ordering. A null entity skips every condition, including the
   * date range.
   */
  @Override
  protected void recalculateEjbQlFromEntity(Analitica entity) {
    StringBuffer sb = new StringBuffer().append(
        "select analitica from Analitica analitica where 1 = 1 ");
    if (entity != null) {
      // When entity is non-null, it must carry non-null Esencia and Lote objects, or these calls
      // throw NullPointerException.
      if (!UtilString.esCadenaVacia(entity.getEsencia().getDescripcion())) {
        sb.append(
            " and "
                + UtilString.cmpTextFilterEjbql("analitica.esencia.descripcion",
                    entity.getEsencia().getDescripcion())
        );
      }
      if (!UtilString.esCadenaVacia(entity.getLote().getLoteCodigo())) {
        sb.append(
            " and "
                + UtilString.cmpTextFilterEjbql("analitica.lote.loteCodigo",
                    entity.getLote().getLoteCodigo())
        );
      }
      if (fechaInicio != null) {
        sb.append(" and "
            + UtilString.cmpDateMoreThanEqualEjbql("analitica.fecha",
                fechaInicio));
      }
      if (fechaFin != null) {
        sb.append(" and "
            + UtilString.cmpDateLessThanEqualMysqlEjbql("analitica.fecha",
                fechaFin));
      }
      // An exact date on the entity is added alongside the range, so every date condition present
      // must hold at once.
      if (entity.getFecha() != null) {
        sb.append(" and "
            + UtilString.cmpDateEqualEjbql("analitica.fecha", entity.getFecha()));
      }
    }

    sb.append(" order by analitica.fecha desc");
    ejbqlDinamica = sb.toString();
  }

  /**
   * Returns null for every column, so this model gives no column-specific ordering expression.
   */
  @Override
  public String getOrderColumnString(int col) {
    return null;
  }

  /**
   * @return the fechaInicio
   */
  public Date getFechaInicio() {
    return fechaInicio;
  }

  /**
   * @param fechaInicio
   *          the fechaInicio to set
   */
  public void setFechaInicio(Date fechaInicio) {
    this.fechaInicio = fechaInicio;
  }

  /**
   * @return the fechaFin
   */
  public Date getFechaFin() {
    return fechaFin;
  }

  /**
   * @param fechaFin
   *          the fechaFin to set
   */
  public void setFechaFin(Date fechaFin) {
    this.fechaFin = fechaFin;
  }

  @Override
  public void removeElement(int i) throws PersistenceException {
    EntityManager em = DBController.getInstance().getEntityManager();

    // Looks for composite analyses tied to this analysis's batch before anything is removed. It
    // only shows the first one's batch code, and nothing is removed then.
    List<AnaliticaCompuesta> listAnaliticaComp = new ArrayList<AnaliticaCompuesta>();
    if (listaValores.get(i).getLote() != null) {
      Query query = em.createNamedQuery("analiticaCompuestaByLoteInternoContenido");
      query.setParameter("lote", listaValores.get(i).getLote().getLoteCodigo());
      listAnaliticaComp = query.getResultList();
    }

    if (listAnaliticaComp.size() > 0) {
      JOptionPane.showMessageDialog(null, "Debe de borrar antes la analitica compuesta: "
          + listAnaliticaComp.get(0).getAnalitica().getLote().getLoteCodigo());
      return;
    }

    // Reuses a transaction already open on the shared EntityManager instead of beginning a second
    // one.
    if (!em.getTransaction().isActive()) {
      em.getTransaction().begin();
    }

    // The analysis's substance values are removed inside the same transaction, before the analysis
    // itself.
    for (ValorSustancia vs : listaValores.get(i).getListaValores()) {
      em.remove(vs);
    }

    // Se debe de eliminar las ponderaciones primero y la analitica compuesta (si es que la hay)
    AnaliticaCompuesta ac = em.find(AnaliticaCompuesta.class, listaValores.get(i).getCodigo());
    if (ac != null) {
      for (AnaliticaPonderacion ap : ac.getListPonderacionAnaliticas()) {
        em.remove(ap);
      }
      em.remove(ac);
    }


    em.remove(listaValores.get(i));
    // Dropping the row from listaValores as well keeps row indices in line with the table after
    // the deletion.
    listaValores.remove(i);
    em.getTransaction().commit();
  }
}
