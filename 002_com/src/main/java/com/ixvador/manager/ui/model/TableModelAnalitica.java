/*
 * Backs a Swing table of Analitica rows. Rows are loaded by query, either newest first or for one
 * Esencia, or they come from a list passed in. Columns show the date, substance, batch code,
 * external sample, note and client summary as strings. recalculateEjbQlFromEntity builds a
 * filtered query into ejbqlDinamica from a sample entity and optional date bounds. removeElement
 * deletes a row and its dependent records in one transaction. createNew, persistIfValid and save
 * do nothing here.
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

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;

import util.UtilString;

public class TableModelAnalitica extends TableModelFiltrableEditable<Analitica> {

	List<Analitica> listaAnaliticaSimple;

	public TableModelAnalitica() {
		ejbQl = "select analitica from Analitica analitica order by analitica.fecha desc";
		setMaxResults(60);
		actualizarLista();
	}

	/**
	 * The Esencia code is concatenated into the query text, so esencia must not be null. Rows come
	 * oldest first here, unlike the no-argument constructor.
	 */
	public TableModelAnalitica(Esencia esencia) {
		ejbQl = "select analitica from Analitica analitica where analitica.esencia.codigo ="
				+ esencia.getCodigo() + " order by analitica.fecha";
		setMaxResults(60);
		actualizarLista();
	}

	/**
	 * Runs no query. The given list becomes the row source directly, so it must be non-null for
	 * getRowCount to work.
	 */
	public TableModelAnalitica(List<Analitica> listaValores) {
		this.listaValores = listaValores;
	}

	private String[] columnNames = {
			VentanaPrincipal.tags.getProperty("column.date"),
			VentanaPrincipal.tags.getProperty("label.substance.specific"),
			VentanaPrincipal.tags.getProperty("column.batch"),
			VentanaPrincipal.tags.getProperty("column.external.sample"),
			VentanaPrincipal.tags.getProperty("label.note"),
			VentanaPrincipal.tags.getProperty("label.client") };

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return listaValores.size();
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	/**
	 * Each column checks its own related object for null and yields null rather than throwing. For
	 * example, a row without a Lote shows empty cells in columns 2 and 5. Any column index past 5
	 * also yields null.
	 */
	public Object getValueAt(int row, int col) {
		if (col == 0)
			return listaValores.get(row).getFecha();
		if (col == 1 && listaValores.get(row).getEsencia() != null)
			return listaValores.get(row).getEsencia().getDescripcion();
		if (col == 2 && listaValores.get(row).getLote() != null)
			return listaValores.get(row).getLote().getLoteCodigo();
		if (col == 3 && listaValores.get(row).getMuestra() != null)
			return listaValores.get(row).getMuestra().getIdentificador();
		if (col == 4 && listaValores.get(row).getNota() != null)
			return listaValores.get(row).getNota();
		if (col == 5 && listaValores.get(row).getLote() != null)
			return listaValores.get(row).getLote().resumenClientes();
		return null;
	}

	public Class getColumnClass(int c) {
		return String.class;
	}

	/**
	 * Of the six columns, only index 5, the client summary, reports as editable.
	 */
	public boolean isCellEditable(int row, int col) {
		if (col == 5 || col == 6)
			return true;
		return false;
	}

	@Override
	protected void recalculateEjbQlFromEntity(Analitica entity) {
		// The "1 = 1" base lets every optional filter be appended the same way with " and ". With
		// a non-null entity, getEsencia and getLote must both be non-null. The date bounds are
		// applied only when entity is non-null.
		StringBuffer sb = new StringBuffer().append("select analitica from Analitica analitica where 1 = 1 ");
		if (entity != null) {
			if (!UtilString.esCadenaVacia(entity.getEsencia().getDescripcion())) {
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("analitica.esencia.descripcion", entity.getEsencia().getDescripcion()));
			}
			if (!UtilString.esCadenaVacia(entity.getLote().getLoteCodigo())) {
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("analitica.lote.loteCodigo", entity.getLote().getLoteCodigo()));
			}
			if (fechaInicio != null) {
				sb.append(" and " + UtilString.cmpDateMoreThanEqualEjbql("analitica.fecha", fechaInicio));
			}
			if (fechaFin != null) {
				sb.append(" and " + UtilString.cmpDateLessThanEqualMysqlEjbql("analitica.fecha", fechaFin));
			}
			if (entity.getFecha() != null) {
				sb.append(" and " + UtilString.cmpDateEqualEjbql("analitica.fecha", entity.getFecha()));
			}
		}
		sb.append(" order by analitica.fecha desc");
		ejbqlDinamica = sb.toString();
	}

	@Override
	public String getOrderColumnString(int col) {
		return null;
	}

	/**
	 * Optional inclusive date bounds, read only by recalculateEjbQlFromEntity. A null bound leaves
	 * that side open.
	 */
	private Date fechaInicio;
	private Date fechaFin;

	public Date getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public Date getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}

	@Override
	public Analitica createNew() {
		return null;
	}

	@Override
	protected void persistIfValid(Analitica object) {
	}

	/**
	 * If a composite analytic is still tied to this row's batch, the method refuses to delete.
	 * Otherwise, inside one transaction, it removes the substance values, then any
	 * AnaliticaCompuesta with this row's code together with its weightings, then the Analitica
	 * itself, and commits.
	 */
	@Override
	public void removeElement(int i) throws PersistenceException {
		EntityManager em = DBController.getInstance().getEntityManager();
		if (listaValores.get(i).getLote() != null) {
			Query query = em
					.createNamedQuery("analiticaCompuestaByLoteInternoContenido");
			query.setParameter("lote", listaValores.get(i).getLote()
					.getLoteCodigo());
			List<AnaliticaCompuesta> listAnaliticaComp = query.getResultList();
			// If a composite analytic still references this batch, the method returns before
			// anything is removed.
			if (listAnaliticaComp.size() > 0) {
				JOptionPane.showMessageDialog(null,
						"Debe de borrar antes la analitica compuesta: "
								+ listAnaliticaComp.get(0).getAnalitica()
										.getLote().getLoteCodigo());
				return;
			}
		}
		// Reuses an already open transaction, since EntityTransaction.begin throws when one is
		// already active.
		if (!em.getTransaction().isActive())
			em.getTransaction().begin();
		for (ValorSustancia vs : listaValores.get(i).getListaValores()) {
			em.remove(vs);
		}
		// The composite analytic is looked up by the same primary key as this Analitica. Its
		// weightings are removed before it, so none is left pointing at a deleted row.
		AnaliticaCompuesta ac = em.find(AnaliticaCompuesta.class,
				listaValores.get(i).getCodigo());
		if (ac != null) {
			for (AnaliticaPonderacion ap : ac.getListPonderacionAnaliticas()) {
				em.remove(ap);
			}
			em.remove(ac);
		}
		em.remove(listaValores.get(i));
		listaValores.remove(i);
		em.getTransaction().commit();
	}

	@Override
	public void save() {
	}
}
