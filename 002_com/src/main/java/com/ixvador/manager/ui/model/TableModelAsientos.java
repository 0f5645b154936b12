/*
 * Backs a read-only Swing table of Asiento outgoing entries, loaded newest first or taken from a
 * given list. Columns show date, number, target client or barrel, status, substance, batch, sample
 * reference, certifications, quantity, production price and note. recalculateEjbQlFromEntity turns
 * a sample entity, date bounds and a string of certification letters into a filtered query stored
 * in ejbqlDinamica. After confirmation, removeElement deletes an entry with its outgoing
 * movements. For barrel-to-barrel transfers it also deletes the matching incoming movements and
 * possibly an internal batch. It then recomputes the empty state of every barrel touched.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.model.Status;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.services.interf.IServiceStatus;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.servicios.ServiceMovements;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.swing.JOptionPane;

import util.UtilString;

public class TableModelAsientos extends
		TableModelFiltrableEditable<Asiento> {

	private String[] columnNames = {
			VentanaPrincipal.tags.getProperty("column.date"),
			VentanaPrincipal.tags.getProperty("column.outgoing.number"),
			VentanaPrincipal.tags.getProperty("label.target"),
			VentanaPrincipal.tags.getProperty("label.status"),
			VentanaPrincipal.tags.getProperty("label.substance.specific"),
			VentanaPrincipal.tags.getProperty("column.batch"),
			VentanaPrincipal.tags.getProperty("label.reference"),
			VentanaPrincipal.tags.getProperty("column.certification"),
			VentanaPrincipal.getMainUnitTag(),"Prod. Price", VentanaPrincipal.tags.getProperty("label.note"), };
	private Date fechaInicio;
	private Date fechaFin;

	/**
	 * Set by both constructors. The status column and the reserved-note check in getValueAt depend
	 * on it.
	 */
	private IServiceStatus serviceStatus;
	/**
	 * Each character is one certification letter to filter on. Null or empty disables that filter.
	 */
	private String certifications;
	private IServiceMovements serviceMovements = ServiceFactory.getServiceMovements();
	
	HashMap<Integer,Float> mapPrecio = new HashMap<Integer,Float>();

	public List<Asiento> getListaAsientos() {
		return (List<Asiento>) listaValores;
	}

	public void setListaAsientos(List<Asiento> listaAsientos) {
		this.listaValores = listaAsientos;
	}

	public TableModelAsientos() {

		try {
			serviceStatus = ServiceFactory.getServiceStatuses();
		} catch (Exception e) {
			e.printStackTrace();
		}

		ejbQl = "select asiento from Asiento asiento order by asiento.fecha desc,asiento.codigo desc";
		setMaxResults(60);
		actualizarLista();
	}

	/**
	 * A null list is replaced by an empty one, so getRowCount returns 0. No query is run.
	 */
	public TableModelAsientos(List<Asiento> listaAsientos) {
		try {
			serviceStatus = ServiceFactory.getServiceStatuses();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.listaValores = listaAsientos;
		if (listaAsientos == null) {
			this.listaValores = new ArrayList<Asiento>();
		}
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return listaValores.size();
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public Object getValueAt(int row, int col) {
		Asiento asiento = ((Asiento) listaValores.get(row));
		if (col == 0)
			return asiento.getFecha();
		if (col == 1)
			return asiento.getCodigo();
		// Prefers the client name over the destination barrel code. The cell is null when the
		// entry has neither.
		if (col == 2) {
			if (asiento.getCliente() != null) {
				return asiento.getCliente().getName();
			}
			if (asiento.getBidonDestino() != null) {
				return asiento.getBidonDestino().getCodigo();
			}
		}
		// Finds the display Status by building one from the numeric estado's text and using
		// indexOf, which relies on Status equality. The estado must be among the outgoing
		// statuses, because indexOf returns -1 otherwise.
		if (col == 3) {
			if (asiento.getEstado() == null) {
				return null;
			}
			return serviceStatus.getAllOutgoingMovementStatus().get(
					serviceStatus.getAllOutgoingMovementStatus().indexOf(
							new Status(asiento.getEstado().toString())));
		}
		if (col == 4) {
			return asiento.getEsencia().getDescripcion();
		}
		if (col == 5)
			return asiento.getLoteCalculado();
		if (col == 6 && asiento.getMuestra() != null) {
			return "MU-" + asiento.getMuestra().getCodigo();
		}
		// The service call runs on every paint of this cell; nothing is cached in the row.
		if (col == 7) {
			return ServiceFactory.getServiceMovements().getCertifications(asiento);
		}
		if (col == 8) {
			return asiento.getSumTotal();
		}
		// Null when the entry has no Lote.
		if (col == 9) {
			if(asiento.getLote()!=null){
				return asiento.getLote().getProdPrice();
			}
		}
		// For reserved entries the note is prefixed with the reserved quantity. For example, a
		// quantity of 12.5 and a note X give "Reservado: ", the formatted 12.5, then " X". A
		// missing quantity shows 0. Entries with any other status show the plain note.
		if (col == 10 && asiento!=null && asiento.getEstado()!=null) {
			// Matches estado against the reserved status code, parsed from its string form.
			if(asiento.getEstado().intValue() == Integer.valueOf(serviceStatus.getReservedOutMovementStatus().getCode()).intValue()){
				String result = "Reservado: ";
				if(asiento.getCantidadReservada()!=null){
					result += DecimalFormatRendererKilos.formatter.format(asiento.getCantidadReservada());
				}else{
					result += "0";
				}
				if(asiento.getNota()!=null){
					result += " "+asiento.getNota();
				}
				return result;
			}else{
				return asiento.getNota();
			}
		}		
		return null;
	}

	public Class getColumnClass(int c) {
		return String.class;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	@Override
	protected void recalculateEjbQlFromEntity(Asiento entity) {
		// With a non-null entity, getEsencia, getCliente and getBidonDestino must all be non-null.
		// An estado of null or 0 means no status filter. The date bounds and certifications apply
		// even when entity is null.
		StringBuffer sb = new StringBuffer().append("select asiento from Asiento asiento where 1 = 1 ");

		if (entity != null) {
			if (!UtilString.esCadenaVacia(entity.getEsencia().getDescripcion())) {
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("asiento.esencia.descripcion", entity.getEsencia().getDescripcion()));
			}
			if(entity.getEstado()!=null && !new Integer(0).equals(entity.getEstado())){
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("asiento.estado", entity.getEstado().toString()));
			}
			if(!UtilString.esCadenaVacia(entity.getCliente().getName())){
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("asiento.cliente.name", entity.getCliente().getName()));				
			}
			if(!UtilString.esCadenaVacia(entity.getBidonDestino().getCodigo())){
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("asiento.bidonDestino.codigo", entity.getBidonDestino().getCodigo()));				
			}
		}
		if (fechaInicio != null) {
			sb.append(" and " + UtilString.cmpDateMoreThanEqualEjbql("asiento.fecha", fechaInicio));
		}
		if (fechaFin != null) {
			sb.append(" and " + UtilString.cmpDateLessThanEqualMysqlEjbql("asiento.fecha", fechaFin));
		}
        // Requires every listed letter. Each character becomes a quoted literal with single quotes
        // doubled, and the subquery's count of matching AsientoCertification rows must equal the
        // number of characters. For "AB" the list is 'A','B' and the count must be 2. A repeated
        // letter such as "AA" asks for 2, which one matching certification cannot reach.
        if(!UtilString.esCadenaVacia(getCertifications())){
        	char[] certsArray = getCertifications().toCharArray();
        	String inCerts = "";
        	for(char charArr : certsArray){
        		inCerts += "'"+String.valueOf(charArr).replace("'", "''")+"',";        		
        	}
        	// Drops the trailing comma that the loop leaves.
        	inCerts=inCerts.substring(0,inCerts.length()-1);
        	sb.append(" and (select count(asientoCertification.asiento.codigo) from AsientoCertification asientoCertification where asientoCertification.asiento.codigo=asiento.codigo and asientoCertification.certification.letter in ("+inCerts+"))="+certsArray.length);
        }
		sb.append(" order by asiento.fecha desc,asiento.codigo desc ");
		ejbqlDinamica = sb.toString();
	}

	/**
	 * Only the date, number, status and substance columns map to a query path. Every other column
	 * returns null.
	 */
	@Override
	public String getOrderColumnString(int col) {
		if (col == 0)
			return "asiento.fecha";
		if (col == 1)
			return "asiento.codigo";
		if (col == 3)// estado
			return "asiento.estado";
		if (col == 4)
			return "asiento.esencia.descripcion";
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
	public Asiento createNew() {
		return null;
	}

	@Override
	protected void persistIfValid(Asiento object) {
	}

	@Override
	public void removeElement(int i) throws PersistenceException {
		// Only an OK answer proceeds; cancelling or closing the dialog leaves everything
		// untouched.
		int result = JOptionPane.showConfirmDialog(null,
				VentanaPrincipal.tags.getProperty("message.remove.confirmation"));
		if (result == JOptionPane.OK_OPTION) {
			// Collects every barrel whose contents change, so its empty state can be recomputed
			// after the deletions are committed.
			Set<Bidon> affectedBarrels = new HashSet<Bidon>();
			Date affectedDate = ((Asiento)listaValores.get(i)).getFecha();
			EntityManager em = DBController.getInstance().getEntityManager();
			if (!em.getTransaction().isActive())
				em.getTransaction().begin();
			// Each outgoing movement is queued for removal together with its underlying
			// Movimiento.
			for (MovimientoSalida ms : ((Asiento)listaValores.get(i)).getListaMovimientos()) {
				affectedBarrels.add(ms.getMovimiento().getBidonAfectado());
				em.remove(ms);
				em.remove(ms.getMovimiento());
			}

			LoteInterno loteInterno = null;

			// A destination barrel marks a barrel-to-barrel transfer. The incoming movements
			// recorded for that barrel on this entry's date are the other half of the transfer,
			// and they are deleted too.
			if (((Asiento)listaValores.get(i)).getBidonDestino() != null) {
				affectedBarrels.add(((Asiento)listaValores.get(i)).getBidonDestino());

				Query query = em
						.createNamedQuery("MovimientoEntrada.movimientoEntradaDeTraspasoBidonABidon");
				query.setParameter("bidonDestino", ((Asiento)listaValores
						.get(i)).getBidonDestino().getCodigo());
				query.setParameter("fecha", ((Asiento)listaValores.get(i))
						.getFecha());
				List<MovimientoEntrada> movimientosEntrada = query
						.getResultList();

				boolean skipLotDeletion = false;
				// The internal batch found here for the barrel and date, if any, is a deletion
				// candidate. The loop may replace it, and whichever value remains is deleted after
				// the first commit.
				query = em.createNamedQuery("loteInternoPorBidonFecha");
				query.setParameter("bidon",
						((Asiento)listaValores.get(i)).getBidonDestino()
								.getCodigo());
				query.setParameter("fecha", ((Asiento)listaValores.get(i))
						.getFecha());
				try {
					loteInterno = (LoteInterno) query.getSingleResult();
				} catch (NoResultException e) {
					// DO NOTHING
				}
				// The checks run only for incoming movements whose barrel has no later entry
				// movements after their batch date. For those movements, an existing sample
				// reservation or analytic on the batch aborts the whole deletion.
				for (MovimientoEntrada me : movimientosEntrada) {
					if (!ServiceMovements.getInstance()
							.areEntryMovementsAfterDate(
									me.getLoteInterno().getDate(),
									me.getMovimiento().getBidonAfectado())) {
						query = em.createNamedQuery("asientosPorCodigo");
						query.setParameter("lote", me.getLoteInterno().getLoteCodigo());
						boolean skip = false;
						List<Asiento> listaAsientos = query.getResultList();
						// skip is set when the batch is referenced by any entry other than the one
						// being deleted, such as two entries, or a single entry that is not this
						// row. In that case this movement's batch is not chosen for deletion.
						if (listaAsientos.size() > 0
								&& !(listaAsientos.size() == 1 && listaAsientos
										.contains((Asiento)listaValores.get(i)))) {
							skip = true;
						}
						
						query = em.createNamedQuery("LineaReservaMuestra.lineaReservasPorLote");
						query.setParameter("loteCodigo", me.getLoteInterno().getLoteCodigo());
						List<LineaReservaMuestra> listaMuestras = query.getResultList();
						// Returning here discards the queued removals, reopens the transaction
						// and reloads the rows, which the rollback detached.
						if(listaMuestras.size() > 0 ){
							JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.removing.transfer.existing.sample"));
							em.getTransaction().rollback();
							em.getTransaction().begin();
							actualizarLista();
							return;
						}
						
						
						query = em.createNamedQuery("analiticaByLoteMuestra");
						query.setParameter("lote", me.getLoteInterno().getLoteCodigo());
						query.setParameter("muestra",0);
						List<Analitica> listaAnaliticas = query.getResultList();
						if(listaAnaliticas.size() > 0 ){
							JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.removing.transfer.existing.analitics"));
							em.getTransaction().rollback();
							em.getTransaction().begin();
							actualizarLista();
							return;
						}
						
						
						if (!skip)
							loteInterno = me.getLoteInterno();

					}
					// Incoming movements are removed whether or not the checks above ran.
					em.remove(me);
					em.remove(me.getMovimiento());
				}

			}
			
			// Removal of the Asiento row itself is delegated to the inherited removeElement before
			// the commit.
			super.removeElement(i);			
			
			// Committing here makes the movement deletions final before the batch is removed and
			// barrel states are recomputed in a second transaction.
			em.getTransaction().commit(); //GUARDAMOS LO BORRADO.
			em.getTransaction().begin();
			// Removes the internal batch before its parent Lote.
			if(loteInterno!=null){
				em.remove(loteInterno);
				em.remove(loteInterno.getLote());
				
			}
			for (Bidon b : affectedBarrels) {
				ServiceMovements.getInstance().updateEmptyBidon(b,
						affectedDate);
			}
			// Ensures a transaction is active before the final commit. Like the abort paths above,
			// it leaves a new transaction open afterwards.
			if (!em.getTransaction().isActive())
				em.getTransaction().begin();
			em.getTransaction().commit();
			em.getTransaction().begin();			
		}
	}

	public String getCertifications() {
		return certifications;
	}

	public void setCertifications(String certifications) {
		this.certifications = certifications;
	}

}
