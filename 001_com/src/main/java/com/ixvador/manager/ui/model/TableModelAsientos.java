/*
 * Shows outgoing stock entries (Asiento) as a read-only table and lets the user delete one
 * together with the stock records it created. Rows are loaded through the inherited query fields:
 * a fixed query at construction, or a filtered query built from an example entity plus an optional
 * date range. Cell values are read from each entry or looked up through the status and movement
 * services, and price-per-kilo results are cached by entry code. Deletion confirms with the user,
 * removes movements in one transaction, then removes any orphaned internal lot and refreshes
 * barrel state in a second transaction.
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
import javax.persistence.Query;
import javax.swing.JOptionPane;

import util.UtilString;

public class TableModelAsientos extends TableModelFiltrableEditable<Asiento>{

	

	/**
	 * Header labels are resolved once from the shared tag properties; the array length sets the
	 * column count, so getValueAt and getOrderColumnString must use the same indices.
	 */
	private String[] columnNames = {
			VentanaPrincipal.tags.getProperty("column.date"),
			VentanaPrincipal.tags.getProperty("column.outgoing.number"),
			VentanaPrincipal.tags.getProperty("label.target"),
			VentanaPrincipal.tags.getProperty("label.status"),
			VentanaPrincipal.tags.getProperty("label.substance.specific"),
			VentanaPrincipal.tags.getProperty("column.batch"),
			VentanaPrincipal.tags.getProperty("label.reference"),
			VentanaPrincipal.tags.getProperty("column.certification"),
			VentanaPrincipal.tags.getProperty("column.kg"),
			VentanaPrincipal.tags.getProperty("column.cost.price"),
			VentanaPrincipal.tags.getProperty("label.note")
			
									};

	/**
	 * Optional inclusive date bounds; they only take effect the next time
	 * recalculateEjbQlFromEntity builds the query.
	 */
	private Date fechaInicio;
	private Date fechaFin;
	private IServiceStatus serviceStatus;
	private IServiceMovements serviceMovements= ServiceFactory.getServiceMovements();

	
	

	/**
	 * @return the listaAsientos
	 */
	public List<Asiento> getListaAsientos() {
		return listaValores;
	}

	/**
	 * @param listaAsientos the listaAsientos to set
	 */
	public void setListaAsientos(List<Asiento> listaAsientos) {
		this.listaValores = listaAsientos;
	}

	/**
	 * Sets the query and a 60-row limit before actualizarLista runs, so the first load already
	 * uses both; a failure to get the status service is only printed, leaving serviceStatus null.
	 */
	public TableModelAsientos() {
		super();
		try {
			this.serviceStatus = ServiceFactory.getServiceStatuses();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.ejbQl = "select asiento from Asiento asiento order by asiento.fecha desc,asiento.codigo desc";
		this.setMaxResults(60);
		actualizarLista();
		
	}

	/**
	 * Wraps a given list without running any query; a null list becomes empty so getRowCount never
	 * fails.
	 */
	public TableModelAsientos(List<Asiento> asientos){
		super();		
		listaValores = asientos;
		if (listaValores == null)
			listaValores = new ArrayList<Asiento>();
		try {
			this.serviceStatus = ServiceFactory.getServiceStatuses();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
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
		Asiento asiento = listaValores.get(row);
		if (col == 0)
			return asiento.getFecha();
		else if(col == 1)
			return asiento.getCodigo();
		else if(col == 2){
			// A customer takes precedence over a destination barrel; when neither is set the
			// branch falls through to return null.
			if (asiento.getCliente() != null)
				return asiento.getCliente().getName();
			else if (asiento.getBidonDestino() != null)
				return asiento.getBidonDestino().getCodigo();
		}
		else if(col == 3){
			// Maps the stored numeric state to the service's Status object by indexOf on a Status
			// built from that number, so the match depends on Status equality.
			if (asiento.getEstado() == null)
				return null;
			else
				return serviceStatus.getAllOutgoingMovementStatus().get(serviceStatus.getAllOutgoingMovementStatus().indexOf(new Status(asiento.getEstado().toString())));
		}
		else if(col==4)
			return asiento.getEsencia().getDescripcion();
		else if (col==5)
			return asiento.getLoteCalculado();
		else if (col==6 && asiento.getMuestra() != null)
			return "MU-"+asiento.getMuestra().getCodigo();		
		else if(col == 7)
			return asiento.getCertification();
		else if(col == 8)
			return asiento.getSumTotal();
		else if (col == 9)
			{
			// Price is computed once per entry code and cached in mapPrecio; for example, the
			// first render of entry 42 calls getPricePerKilo and later repaints read the map, so
			// the cache must be discarded if prices change.
			if (mapPrecio.get(listaValores.get(row).getCodigo())==null)
				mapPrecio.put(listaValores.get(row).getCodigo(), serviceMovements.getPricePerKilo(listaValores.get(row)));
			return mapPrecio.get(listaValores.get(row).getCodigo());
			}
		else if(col == 10){
			if(asiento == null || asiento.getEstado() == null)
				return null;
			else if(asiento.getEstado().intValue() == Integer.valueOf(serviceStatus.getReservedOutMovementStatus().getCode()).intValue()){
				String result = "Reservado: ";
				if(asiento.getCantidadReservada() != null)
					result += DecimalFormatRendererKilos.formatter.format(asiento.getCantidadReservada());
				else
					result+="0";
				if(asiento.getNota() != null)
					result += " "+asiento.getNota();
					
				return result;
			}
			else
				return asiento.getNota();
		}

		return null;
	}	
	
	/**
	 * Every column is reported as String, so the table uses its default text rendering even for
	 * dates and numbers.
	 */
	public Class getColumnClass(int col) {
        return String.class;
    }
	
	@Override
	public boolean isCellEditable(int row, int col)
    { 
        return false;
    }

	@Override
	protected void recalculateEjbQlFromEntity(Asiento entity) {
		// The constant "1 = 1" lets every later filter be appended with a leading " and "
		// regardless of which filters apply.
		StringBuffer sb = new StringBuffer()
				.append("select asiento from Asiento asiento where 1 = 1 "); 
		
		// A non-null filter entity must carry non-null esencia, cliente and bidonDestino objects,
		// because their fields are read without checks.
		if (entity != null){
			if (!UtilString.esCadenaVacia(entity.getEsencia().getDescripcion())){
				sb.append(" and " +UtilString.cmpTextFilterEjbql("asiento.esencia.descripcion",entity.getEsencia().getDescripcion()));
			}
			// A state of 0 means no state filter.
			if (entity.getEstado() != null && !(new Integer(0)).equals(entity.getEstado())){
				sb.append(" and " +UtilString.cmpTextFilterEjbql("asiento.estado",entity.getEstado().toString()));
			}
			if (!UtilString.esCadenaVacia(entity.getCliente().getName())){
				sb.append(" and " +UtilString.cmpTextFilterEjbql("asiento.cliente.nombre",entity.getCliente().getName()));
			}
			if (!UtilString.esCadenaVacia(entity.getBidonDestino().getCodigo())){
				sb.append(" and " +UtilString.cmpTextFilterEjbql("asiento.bidonDestino.codigo",entity.getBidonDestino().getCodigo()));
			}		
		}

		// The date bounds are applied even when the filter entity is null.
		if (fechaInicio != null){
			sb.append(" and " + UtilString.cmpDateMoreThanEqualEjbql("asiento.fecha",  fechaInicio));
		}
		if (fechaFin != null){
			sb.append(" and " + UtilString.cmpDateLessThanEqualMysqlEjbql("asiento.fecha",  fechaFin));
		}
		
		
		sb.append(" order by asiento.fecha desc,asiento.codigo desc ");
		
		this.ejbqlDinamica = sb.toString(); 
	}
	
	/**
	 * Only date, code, state and substance can be sorted; any other column returns null.
	 */
	@Override
	public String getOrderColumnString(int col) {
		if (col == 0)
			return "asiento.fecha"; 
		else if (col == 1)
			return "asiento.codigo";	
		else if (col == 3)
			return "asiento.estado";	
		else if (col == 4)
			return "asiento.esencia.descripcion";
		else{
			return null;
		}		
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
	protected Asiento createNew() {
		return null;
	}

	@Override
	protected void persistIfValid(Asiento object) {
		
	}
	

	/**
	 * Cache of price per kilo keyed by entry code, filled lazily by getValueAt column 9.
	 */
	HashMap<Integer,Float>mapPrecio=new HashMap<Integer, Float>(); 
	
	@Override
	public void removeElement(int i) throws PersistenceException {
		// Nothing is touched unless the user answers Yes.
		int result = JOptionPane.showConfirmDialog(null, VentanaPrincipal.tags.getProperty("message.remove.confirmation"));
		if(result == JOptionPane.YES_OPTION){
			Set<Bidon> affectedBarrels = new HashSet<Bidon>();
			// The entry date is kept to refresh every affected barrel from that point once the
			// removals are committed.
			Date affectedDate = listaValores.get(i).getFecha();
			EntityManager em = DBController.getInstance().getEntityManager();
			// Joins a transaction already open on the shared EntityManager instead of beginning a
			// second one.
			if(!em.getTransaction().isActive())
				em.getTransaction().begin();
			for(MovimientoSalida ms : listaValores.get(i).getListaMovimientos()){
				affectedBarrels.add(ms.getMovimiento().getBidonAfectado());
				em.remove(ms);
				em.remove(ms.getMovimiento());
			}
			LoteInterno loteInterno = null;
			if(listaValores.get(i).getBidonDestino() != null){
				affectedBarrels.add(listaValores.get(i).getBidonDestino());
				// For a barrel-to-barrel transfer, the matching incoming movements are found by
				// destination barrel code and entry date.
				Query q = em.createNamedQuery("MovimientoEntrada.movimientoEntradaDeTraspasoBidonABidon");
				q.setParameter("bidonDestino", listaValores.get(i).getBidonDestino().getCodigo());
				q.setParameter("fecha", listaValores.get(i).getFecha());
				
				@SuppressWarnings("unchecked")
				List<MovimientoEntrada> movimientosEntrada = (List<MovimientoEntrada>) q.getResultList();
				for(MovimientoEntrada me : movimientosEntrada){
					// The lot is only considered for deletion when no later entry movements exist
					// on the barrel; otherwise just the movement is removed.
					if(!ServiceMovements.getInstance().areEntryMovementsAfterDate(me.getLoteInterno().getFecha(), me.getMovimiento().getBidonAfectado())){
						q = em.createNamedQuery("asientosPorCodigo");						
						q.setParameter("lote", me.getLoteInterno().getLoteCodigo());
						boolean skip = false;
						@SuppressWarnings("unchecked")
						List<Asiento> listaAsientos = q.getResultList();						
						// The lot is kept (skip) when any entry other than exactly this one refers
						// to it.
						if(listaAsientos.size() > 0){
							if(listaAsientos.size() != 1 || !listaAsientos.contains(listaValores.get(i)))
							   skip = true;
						}						
						q = em.createNamedQuery("LineaReservaMuestra.lineaReservasPorLote");
						q.setParameter("loteCodigo", me.getLoteInterno().getLoteCodigo());
						@SuppressWarnings("unchecked")
						List<LineaReservaMuestra> listaMuestras = q.getResultList();
						if(listaMuestras.size() > 0){
							// Returning here rolls back the removals already queued.
							em.getTransaction().rollback();
							JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.removing.transfer.existing.sample"));
							return;
						}
						q =em.createNamedQuery("analiticaByLoteMuestra");
						q.setParameter("lote", me.getLoteInterno().getLoteCodigo());
						q.setParameter("muestra", Integer.valueOf(0));
						@SuppressWarnings("unchecked")
						List<Analitica> listaAnaliticas = q.getResultList();
						// Any analysis recorded for the lot with sample number 0 also aborts the
						// deletion, rolling back everything queued so far.
						if(listaAnaliticas.size() > 0){
							em.getTransaction().rollback();
							JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.removing.transfer.existing.analitics"));
							return;
						}
						if (!skip)
							loteInterno = me.getLoteInterno();
					}
					// The incoming movement and its base movement are removed whether or not the
					// lot qualifies.
					em.remove(me);
					em.remove(me.getMovimiento());
				}				
			}
			super.removeElement(i);
			// The movement removals are committed before the lot is removed in a new transaction,
			// so the entry movements that point to the lot are already gone.
			em.getTransaction().commit();
			em.getTransaction().begin();
			if(loteInterno != null){
				em.remove(loteInterno);
				em.remove(loteInterno.getLote());
			}			
			for(Bidon b : affectedBarrels){
				// Each barrel touched by the outgoing or incoming movements has its empty state
				// recalculated from the entry date.
				ServiceMovements.getInstance().updateEmptyBidon(b, affectedDate);
			}
			if(em.getTransaction().isActive())
				em.getTransaction().commit();
		}
	}
	
}
