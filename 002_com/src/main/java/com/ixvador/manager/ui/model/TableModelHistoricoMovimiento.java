/*
 * Backs a Swing table that lists stock movements, newest first, and lets the user filter them and
 * delete entry movements. The default constructor loads the first 200 rows from the base query.
 * The list constructor shows a given list without querying. recalculateEjbQlFromEntity turns a
 * filter entity, plus the date range, certification letters and hide flag held in fields, into a
 * dynamic query string for the superclass to run. getValueAt builds each cell by following the
 * movement's entry or exit side. removeElement refuses exit movements and, for entry movements,
 * checks lot dependencies inside an entity manager transaction before removing anything.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.servicios.ServiceMovements;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.UtilString;

public class TableModelHistoricoMovimiento extends TableModelFiltrableEditable<Movimiento> {

	private Date fechaInicio;
	private Date fechaFin;
	/**
	 * When true, the query keeps only rows whose supplier or client code is not 1, whose entry has
	 * no origin barrel or whose exit seat has no destination barrel, and whose barrel code is not
	 * 'M'.
	 */
	private boolean hideSwitchAndRegularization;
	/**
	 * Each character is one certification letter, and a row must carry all of them.
	 */
	private String certificaciones;

	private static final Logger LOGGER = LoggerFactory.getLogger(TableModelHistoricoMovimiento.class);

	public TableModelHistoricoMovimiento() {
		ejbQl = "select  movimiento from Movimiento movimiento order by movimiento.fecha desc,movimiento.codigo desc";
		this.setMaxResults(200);
		this.actualizarLista();
	}

	public TableModelHistoricoMovimiento(List<Movimiento> listaMovimientos) {
		ejbQl = "select  movimiento from Movimiento movimiento ";
		listaValores = listaMovimientos;
	}

	private String[] columnNames = { VentanaPrincipal.tags.getProperty("column.date"),
			VentanaPrincipal.tags.getProperty("column.barrel"), VentanaPrincipal.tags.getProperty("label.substance"),
			VentanaPrincipal.tags.getProperty("column.input.company"),
			VentanaPrincipal.tags.getProperty("column.output.company"),
			VentanaPrincipal.getMainUnitTag(), VentanaPrincipal.tags.getProperty("column.certification"),
			VentanaPrincipal.tags.getProperty("column.batch"),
			VentanaPrincipal.tags.getProperty("column.cost.price"), VentanaPrincipal.tags.getProperty("column.empty"),
			VentanaPrincipal.tags.getProperty("column.note.reference") };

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

	@Override
	public Object getValueAt(int row, int col) {
		// Barrel and substance cells stay null when the movement has no affected barrel, and the
		// price cell stays null without an entry side.
		if (col == 0) {
			return listaValores.get(row).getFecha();
		} else if (col == 1 && listaValores.get(row).getBidonAfectado() != null) {
			return listaValores.get(row).getBidonAfectado().getCodigo();
		} else if (col == 2 && listaValores.get(row).getBidonAfectado() != null) {
			return listaValores.get(row).getBidonAfectado().getEsencia().getDescripcion();
		} else if (col == 3) {
			return listaValores.get(row).getOrigen();
		} else if (col == 4) {
			return listaValores.get(row).getDestino();
		} else if (col == 5) {
			return listaValores.get(row).getKilos();
		} else if (col == 6 && listaValores.get(row) != null) {
			return ServiceFactory.getServiceMovements().getCertifications(listaValores.get(row));
		} else if (col == 7) {
			return listaValores.get(row).getCodLote();
		} else if (col == 8 && listaValores.get(row).getMovimientoEntrada() != null) {
			MovimientoEntrada me = listaValores.get(row).getMovimientoEntrada();
			return me.getPrecio();
		} else if (col == 9 && listaValores.get(row).getMovimientoSalida() != null
				&& listaValores.get(row).isPuestaACero()) {
			// The empty column holds "S" only for exit movements flagged puestaACero and is null
			// in every other case.
			return "S";
		} else if (col == 10) {
			if (listaValores.get(row).getMovimientoSalida() != null) {
				String muestra = "";
				
				// For exit movements the note is the seat's note followed by the sample tag. For
				// example, note "X" and sample 5 give "XMU-5", and a seat without a note shows
				// just "MU-5" or "".
				if(listaValores.get(row).getMovimientoSalida().getAsiento().getMuestra() != null) {
					muestra = "MU-" + listaValores.get(row).getMovimientoSalida().getAsiento().getMuestra().getCodigo();
				}
				
				if (listaValores.get(row).getMovimientoSalida().getAsiento().getNota() != null) {
					return listaValores.get(row).getMovimientoSalida().getAsiento().getNota() + muestra;
				} else {
					return muestra;
				}
			} else if (listaValores.get(row).getMovimientoEntrada() != null) {
				return listaValores.get(row).getNotas();
			}
		}
		return null;
	}

	@Override
	public Class getColumnClass(int c) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// Only the batch and cost price columns accept edits.
		if (col == 7 || col == 8) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void recalculateEjbQlFromEntity(Movimiento entity) {
		// Reads the supplier name from entity.getMovimientoEntrada().getProveedor() and the client
		// name from entity.getMovimientoSalida().getAsiento().getCliente() without null checks, so
		// the filter entity must carry both object chains.
		StringBuffer sb = new StringBuffer().append("select  movimiento from Movimiento movimiento ");
		if (!UtilString.esCadenaVacia(entity.getMovimientoEntrada().getProveedor().getNombre())
				|| isHideSwitchAndRegularization()) {

			// A supplier filter adds MovimientoEntrada as a second root, which the where clause
			// later ties to the movement by code. With only the hide flag set, outer joins are
			// used instead, so movements lacking either side still appear.
			if (!UtilString.esCadenaVacia(entity.getMovimientoEntrada().getProveedor().getNombre())) {
				sb.append(", MovimientoEntrada me ");
				sb.append(" left outer join me.proveedor as proveedor ");
			} else if (UtilString.esCadenaVacia(entity.getMovimientoSalida().getAsiento().getCliente().getName())) {
				sb.append("left outer join  movimiento.movimientoEntrada as me");
				sb.append(" left outer join me.proveedor as proveedor ");
			}
		}
		if (!UtilString.esCadenaVacia(entity.getMovimientoSalida().getAsiento().getCliente().getName())
				|| isHideSwitchAndRegularization()) {

			// The client filter works in the same way for MovimientoSalida. With the hide flag set
			// and both names empty, both outer-join chains are added, which the third hide
			// condition below needs.
			if (!UtilString.esCadenaVacia(entity.getMovimientoSalida().getAsiento().getCliente().getName())) {
				sb.append(", MovimientoSalida ms");
				sb.append(" left outer join ms.asiento as asiento left outer join asiento.cliente as cliente");
			} else if (UtilString.esCadenaVacia(entity.getMovimientoEntrada().getProveedor().getNombre())) {
				sb.append("left outer join  movimiento.movimientoSalida as ms ");
				sb.append(" left outer join ms.asiento as asiento left outer join asiento.cliente as cliente");
			}

		}

		// This always-true clause lets every later condition start with " and ".
		sb.append(" where 1 = 1");

		if (entity.getBidonAfectado() != null) {

			// The condition is added when the substance description is non-empty, but it compares
			// the substance code.
			if (entity.getBidonAfectado().getEsencia() != null) {
				Esencia esencia = entity.getBidonAfectado().getEsencia();
				if (!UtilString.esCadenaVacia(esencia.getDescripcion())) {
					sb.append(" and ").append(UtilString.cmpNumberEjbql("movimiento.bidonAfectado.esencia.codigo",
							entity.getBidonAfectado().getEsencia().getCodigo().toString()));
				}
			}
			if (!UtilString.esCadenaVacia(entity.getBidonAfectado().getCodigo())) {
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("movimiento.bidonAfectado",
					entity.getBidonAfectado().getCodigo()));
			}
		}
		if (!UtilString.esCadenaVacia(entity.getMovimientoEntrada().getProveedor().getNombre())) {
			sb.append(" and me.movimiento.codigo = movimiento.codigo ");
			// The supplier text matches either the supplier name or the entry's origin barrel.
			sb.append(" and ").append("( (").append(UtilString.cmpTextFilterEjbql("proveedor.nombre",
					entity.getMovimientoEntrada().getProveedor().getNombre())).append("  ) or ( ").append
					(UtilString.cmpTextFilterEjbql("me.bidonOrigen",
					entity.getMovimientoEntrada().getProveedor().getNombre()) ).append(" ) )");
		}
		if (!UtilString.esCadenaVacia(certificaciones)) {
			char[] certsArray = certificaciones.toCharArray();
			String inCerts = "";
			// Builds a quoted IN list. For example, "AB" yields 'A','B', and the subquery must
			// then count exactly 2 matching certification rows.
			for (char charArr : certsArray) {
				// las comillas simples se duplican para no romper el literal de la consulta
				inCerts += "'" + String.valueOf(charArr).replace("'", "''") + "',";
			}
			// Drops the trailing comma left by the loop.
			inCerts = inCerts.substring(0, inCerts.length() - 1);
			sb.append(
					" and (select count(movementCertification.movimiento.codigo) from MovementCertification movementCertification"
							+ " where movementCertification.movimiento.codigo=movimiento.codigo"
							+ " and movementCertification.certification.letter in (" + inCerts + "))= "
							+ certsArray.length);
		}

		if (!UtilString.esCadenaVacia(entity.getMovimientoSalida().getAsiento().getCliente().getName())) {
			sb.append(" and ms.movimiento.codigo = movimiento.codigo and asiento.codigo=ms.asiento.codigo ");
			// The client text matches either the client name or the seat's destination barrel
			// code.
			sb.append(" and ").append("( (").append(UtilString.cmpTextFilterEjbql("cliente.name",
					entity.getMovimientoSalida().getAsiento().getCliente().getName()))
					.append("  ) or ( ").append
					(UtilString.cmpTextFilterEjbql("asiento.bidonDestino.codigo",
					entity.getMovimientoSalida().getAsiento().getCliente().getName())).append(" ) )");
		}
		// The start and end dates each bound movimiento.fecha only when they are set.
		if (fechaInicio != null) {
			sb.append(" and ").append(UtilString.cmpDateMoreThanEqualEjbql("movimiento.fecha", fechaInicio));
		}
		if (fechaFin != null) {
			sb.append(" and ").append(UtilString.cmpDateLessThanEqualMysqlEjbql("movimiento.fecha", fechaFin));
		}
		if (hideSwitchAndRegularization) {
			// Picks the hide condition that matches the aliases joined above: entry side only,
			// exit side only, or both.
			if (!UtilString.esCadenaVacia(entity.getMovimientoEntrada().getProveedor().getNombre())) {
				sb.append(" and (( me.bidonOrigen is null and me.proveedor.codigo!=1 ) ) ");
			} else if (!UtilString.esCadenaVacia(entity.getMovimientoSalida().getAsiento().getCliente().getName())) {
				sb.append(" and (( asiento.cliente.codigo!=1 and asiento.bidonDestino is null   ) ) ");
			} else {
				sb.append(" and (( me.bidonOrigen is null and me.proveedor.codigo!=1 ) or ( asiento.cliente.codigo!=1 and asiento.bidonDestino is null  ) )");
			}
			sb.append(" and ( movimiento.bidonAfectado.codigo!='M')");
		}

		// Uses the same ordering as the default constructor's query, by date and then by code,
		// newest first.
		sb.append(" order by movimiento.fecha desc,movimiento.codigo desc");
		ejbqlDinamica = sb.toString();
	}

	@Override
	public String getOrderColumnString(int col) {
		// Only the date and barrel columns map to a sort expression, and the others return null.
		if (col == 0) {
			return "movimiento.fecha";
		} else if (col == 1) {
			return "movimiento.bidonAfectado.codigo";
		}
		return null;
	}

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
	public Movimiento createNew() {
		return null;
	}

	@Override
	protected void persistIfValid(Movimiento object) {
		// Nothing to persist.
	}

	@Override
	public void removeElement(int i) throws PersistenceException {
		/* Los movimientos de salida no se eliminan desde aqui */
		if (listaValores.get(i).getMovimientoSalida() != null) {
			Asiento as = listaValores.get(i).getMovimientoSalida().getAsiento();

			JOptionPane.showMessageDialog(null,
					VentanaPrincipal.tags.getProperty("message.removing.out.movement") + as.getCodigo());
		} else {

			int result = JOptionPane.showConfirmDialog(null,
					VentanaPrincipal.tags.getProperty("message.remove.confirmation"));
			// 0 is JOptionPane.YES_OPTION, so No, Cancel or closing the dialog does nothing.
			if (result == 0) {
				MovimientoEntrada me = listaValores.get(i).getMovimientoEntrada();
				// activar el entity manager, hara persistidas todas las operaciones sobre elementos
				// "managed"
				EntityManager em = DBController.getInstance().getEntityManager();
				// Reuses a transaction that is already open, so the removals below join it.
				if (!em.getTransaction().isActive()) {
					em.getTransaction().begin();
				}

				LoteInterno loteInterno = me.getLoteInterno();
				// An entry with an origin barrel comes from a transfer. The method reports the
				// first seat for the lot, or null if there is none, and returns before any
				// removal.
				if (me.getBidonOrigen() != null) {

					Query query = em.createNamedQuery("asientosPorCodigo");
					query.setParameter("lote", loteInterno.getLote().getLoteCodigo());
					List<Asiento> listaAsientos = query.getResultList();
					Integer codAsiento = null;
					if (listaAsientos != null && !listaAsientos.isEmpty()) {
						codAsiento = listaAsientos.get(0).getCodigo();
					}
					JOptionPane.showMessageDialog(null,
							VentanaPrincipal.tags.getProperty("message.removing.transfer.movement") + codAsiento);
					return;
				}

				loteInterno.getDate();
				loteInterno.getBidon();
				// si es el ultimo movimiento con este lote, eliminamos tambien el lote interno y
				// el lote comercial
				// asociados.
				if (!ServiceMovements.getInstance()
						.areSeveralEntryMovementsSameLot(loteInterno)) {
					Query query = em.createNamedQuery("asientosPorCodigo");
					query.setParameter("lote", loteInterno.getLote().getLoteCodigo());
					List<Asiento> listaAsientos = query.getResultList();
					if (listaAsientos.size() > 0) {
						JOptionPane.showMessageDialog(null,
								VentanaPrincipal.tags.getProperty("message.removing.input.existing.batch"));
						return;
					}

					query = em.createNamedQuery("LineaReservaMuestra.lineaReservasPorLote");
					query.setParameter("loteCodigo", loteInterno.getLote().getLoteCodigo());

					List<LineaReservaMuestra> listaMuestras = query.getResultList();
					if (listaMuestras.size() > 0) {
						JOptionPane.showMessageDialog(null,
								VentanaPrincipal.tags.getProperty("message.removing.input.existing.sample"));
						return;
					}
					query = em.createNamedQuery("analiticaByLoteMuestra");
					query.setParameter("lote", loteInterno.getLote().getLoteCodigo());
					query.setParameter("muestra", 0);
					List<Analitica> listaAnaliticas = query.getResultList();
					if (listaAnaliticas.size() > 0) {
						JOptionPane.showMessageDialog(null,
								VentanaPrincipal.tags.getProperty("message.removing.input.existing.analitic"));
						return;
					}
					em.remove(loteInterno);
					em.remove(loteInterno.getLote());
				}
				// The entry is removed and the row dropped from the list before the commit.
				em.remove(me);
				super.removeElement(i);
				em.getTransaction().commit();
				// Runs after the commit and recomputes the barrel's empty state from the deleted
				// movement's barrel and date.
				ServiceMovements.getInstance().updateEmptyBidon(me.getMovimiento().getBidonAfectado(),
						me.getMovimiento().getFecha());
			}
		}

	}

	public boolean isHideSwitchAndRegularization() {
		return hideSwitchAndRegularization;
	}

	public void setHideSwitchAndRegularization(boolean hideSwitchAndRegularization) {
		this.hideSwitchAndRegularization = hideSwitchAndRegularization;
	}

	public String getCertificaciones() {
		return certificaciones;
	}

	public void setCertificaciones(String certificaciones) {
		this.certificaciones = certificaciones;
	}

}
