/*
 * Backs an editable Swing table of incoming stock movements and saves them. The list starts with a
 * trailing blank row built by createNew, and editing the last row appends another. Cell edits
 * write straight into each MovimientoEntrada and its Movimiento. save() then walks the same list
 * in two transactions. The first creates or reuses an internal lot per barrel and date, sets its
 * price and certification, and persists each movement. The second points the external sample's
 * reservation lines and analyses at each barrel's current lot. The generaLote flag decides whether
 * lots are created at all.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.LoteInternoNoexistente;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Certification;
import com.ixvador.manager.model.EssenceAlreadyOrdered;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.model.certification.MovementCertification;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.servicios.ServiceCertification;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.servicios.ServicioLotes;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.UtilDate;
import util.UtilDateConversionException;
import util.UtilString;

public class TableModelMovimientoEntrada extends
		AbstractTableModel implements TableModelRemovable {
	
	
	/**
	 * Rows shown by the table. getListaMovimientos hands back this same list object and save()
	 * iterates it, skipping every row without a barrel, such as the blank trailing one.
	 */
	List<MovimientoEntrada> listaMovimientos; 
	/**
	 * When true, save() builds a new internal lot for each row. When false, each row must already
	 * have a lot for its barrel and date, or the save is aborted.
	 */
	private boolean generaLote=true;
	
	IServiceMovements serviceMovements;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(TableModelMovimientoEntrada.class);  
	
	
	List<MuestraExterna> listaMuestrasExternas;
	
	/**
	 * A null list is replaced by a new one. Otherwise the caller's own list gains the blank row
	 * and is kept as the table's list, not copied.
	 */
	public TableModelMovimientoEntrada(List<MovimientoEntrada>  listaMovimientos){
		
		if (listaMovimientos == null){
			listaMovimientos = new ArrayList<MovimientoEntrada>();
		}
		listaMovimientos.add(this.createNew());
		this.listaMovimientos= listaMovimientos;
		
		listaMuestrasExternas = new ArrayList<MuestraExterna>();
		
		serviceMovements = ServiceFactory.getServiceMovements();
		
	}

	private String[] columnNames = {VentanaPrincipal.tags.getProperty("column.date"),
        VentanaPrincipal.tags.getProperty("column.barrel"),
        VentanaPrincipal.tags.getProperty("label.substance"),
        VentanaPrincipal.tags.getProperty("column.input.company"),
        VentanaPrincipal.getMainUnitTag(),
        VentanaPrincipal.tags.getProperty("column.external.sample"),
        VentanaPrincipal.tags.getProperty("column.certification"),
        VentanaPrincipal.tags.getProperty("column.price"),
        VentanaPrincipal.tags.getProperty("column.reference.batch"),
        };

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return listaMovimientos.size();
	}
	
	
	public String getColumnName(int col) {
		return columnNames[col];
	}

	/**
	 * Returns null for the barrel or substance cell while no barrel is chosen, for the sample and
	 * certification cells while the row has no internal lot, and for any column past 8.
	 */
	public Object getValueAt(int row, int col) {
		if (col == 0) {
			return listaMovimientos.get(row).getMovimiento().getFecha();
		}else if (col == 1 && listaMovimientos.get(row).getMovimiento().getBidonAfectado() != null){
			return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getCodigo();
		}else if (col == 2 && listaMovimientos.get(row).getMovimiento().getBidonAfectado() != null){
			return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getEsencia().getDescripcion();
		}else if (col == 3 ){
			return listaMovimientos.get(row).getMovimiento().getOrigen();
		}else if (col == 4 ){
			return listaMovimientos.get(row).getMovimiento().getKilos();
		}else if ( col == 5 && listaMovimientos.get(row).getLoteInterno()!= null && listaMovimientos.get(row).getLoteInterno().getMuestraExterna() != null ){
			// With an identifier the cell reads supplier name, four spaces, then identifier;
			// otherwise it shows just the supplier name.
			if (listaMovimientos.get(row).getLoteInterno().getMuestraExterna().getIdentificador() != null)
				return listaMovimientos.get(row).getLoteInterno().getMuestraExterna().getProveedor().getNombre()+"    "+listaMovimientos.get(row).getLoteInterno().getMuestraExterna().getIdentificador();
			else
				return listaMovimientos.get(row).getLoteInterno().getMuestraExterna().getProveedor().getNombre();
		}else if (col == 6 && listaMovimientos.get(row).getLoteInterno()!= null  ){
			return listaMovimientos.get(row).getMovimiento().getCertificacion();
		}else if ( col == 7 ){
			return listaMovimientos.get(row).getPrecio();
		}else if ( col == 8){
			return listaMovimientos.get(row).getMovimiento().getNotas();
		}
		return null;
			
		
	}

	@Override
	public Class getColumnClass(int c) {
		 return String.class;
	}

	/*
	 * Don't need to implement this method unless your table's
	 * editable.
	 */
	public boolean isCellEditable(int row, int col) {
		// Only the substance column is read-only, since its value comes from the chosen barrel.
		if (col != 2) {
			return true;
		} else {
			return false;
		}
	}

	public void setValueAt(Object value, int row, int col) {
		// Editing the last row first appends a fresh blank row, so a spare empty row stays at the
		// end for the next entry.
		if (row == listaMovimientos.size()-1){
			listaMovimientos.add(this.createNew());
		}
		if (col == 0){
			Date fecha;
			try {
				// The text must hold both a date and a time. Anything that fails to convert falls
				// back to the current moment rather than keeping the old date.
				fecha = UtilDate.convertirStrFechaStrHoraToDate(value.toString());					
			} catch (UtilDateConversionException udc) {
				fecha = new Date();				
			}
			listaMovimientos.get(row).getMovimiento().setFecha(fecha);
		} else if (col == 1){
			// the typed text is the barrel's code; an unknown code leaves the barrel unchanged
			Bidon bidon = DBController.getInstance().getEntityManager().find(Bidon.class, value.toString());
			if (bidon != null)
				listaMovimientos.get(row).getMovimiento().setBidonAfectado(bidon);
		} else if (col == 3){ 
		}
		else if (col == 4){
			String valorIntroducido = value.toString();
			try {					
				// Parsed with the kilos renderer's format and cast to Float. On a parse error the
				// stack trace is printed and the previous kilos stay.
				Float numero = (Float) DecimalFormatRendererKilos.stringToValue(valorIntroducido); 
				listaMovimientos.get(row).getMovimiento().setKilos(numero);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else if (col == 6){
			// Blank text clears the certification, so save() skips certificate parsing for this
			// row.
			if (!UtilString.esCadenaVacia(value.toString())){
				listaMovimientos.get(row).getMovimiento().setCertificacion(value.toString());	
			}else{
				listaMovimientos.get(row).getMovimiento().setCertificacion(null);		
			}						
				
		}else if ( col == 7 ){
			try {
				// Price uses the shared kilos formatter; unparsable text leaves the price as it
				// was.
				listaMovimientos.get(row).setPrecio(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else if ( col == 8 ){
			listaMovimientos.get(row).getMovimiento().setNotas(value.toString());
		}
		
	}
	
	/**
	 * Builds a row whose Movimiento and MovimientoEntrada point at each other. An empty
	 * LoteInterno is attached, so the sample and certification columns and save() can read the
	 * row's lot without it being null.
	 */
	private MovimientoEntrada createNew(){
		Movimiento movimiento = new Movimiento();  
		MovimientoEntrada movimientoEntrada = new MovimientoEntrada();
		LoteInterno loteInterno = new LoteInterno();
		movimientoEntrada.setLoteInterno(loteInterno);
		movimiento.setMovimientoEntrada(movimientoEntrada);
		movimiento.setTipo("e");
		movimientoEntrada.setMovimiento(movimiento);
		return movimientoEntrada;
	}

	
	@Override
	public void removeElement(int i) {
		listaMovimientos.remove(i);
	}

	public List<MovimientoEntrada> getListaMovimientos() {
		return listaMovimientos;
	}

	public void setListaMovimientos(List<MovimientoEntrada> listaMovimientos) {
		this.listaMovimientos = listaMovimientos;
	}


	/**
	 * Throws PersistenceException before any commit in these cases: a row with a barrel lacks
	 * supplier, date or kilos; no lot is generated and none exists; or the certification text
	 * cannot be parsed.
	 */
	public void save() throws PersistenceException {
		EntityManager em = DBController.getInstance().getEntityManager();
		// Joins a transaction already open on the shared EntityManager, because calling begin() on
		// an active transaction would throw.
		if (!em.getTransaction().isActive()){
			em.getTransaction().begin();
		}
		for (MovimientoEntrada movimientoEntrada : this.listaMovimientos){
			
			if (movimientoEntrada.getMovimiento().getBidonAfectado()!= null){
				if (movimientoEntrada.getProveedor() == null || movimientoEntrada.getMovimiento().getFecha() == null || movimientoEntrada.getMovimiento().getKilos() == null){
					throw new PersistenceException(VentanaPrincipal.tags.getProperty("message.mandatory.field.movements"));
				}
				LoteInterno lotInternalBefore = null;
				
				try{
					// Looks up the lot the barrel held at the movement's date. NoResultException
					// only means there is none, leaving lotInternalBefore null.
					lotInternalBefore = ServicioLotes.getInstance().getLotePorBidonFecha(movimientoEntrada.getMovimiento().getBidonAfectado(),movimientoEntrada.getMovimiento().getFecha());	
				}catch (NoResultException ex){
					/* En realidad aqui no se detecta un error, simplemente se recoge que es el caso
					 * en el que no hay un lote anterior, por lo que no hay que realizar ciertas acciones posteriores*/
				}
				
				// Without lot generation the movement needs an existing lot, so the user is told
				// and the whole save stops.
				if (generaLote == false && lotInternalBefore == null){
					JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.not.batch.generated"));
					throw new PersistenceException(VentanaPrincipal.tags.getProperty("message.mandatory.field.movements"));
				}

				String certString = movimientoEntrada.getMovimiento().getCertificacion();
				List<Certification> certificationSelected = new ArrayList<Certification>();
				
				// The certification text is parsed up front, so a bad code aborts the save before
				// anything for this row is persisted. The resulting list is linked to the movement
				// at the end.
				if (!UtilString.esCadenaVacia(certString)){
					try{
						certificationSelected = ServiceCertification.getInstance().fromCertificateStringToArray(certString);
					}catch(Exception e){
						JOptionPane.showMessageDialog(null, e.getMessage());
						throw new PersistenceException(VentanaPrincipal.tags.getProperty("message.error.certification.code.incorrect"));
					}
				}
				
				LoteInterno li=null;

				
				boolean existeMismoLoteAnterior=false;
				
				if (this.generaLote){
					li = new LoteInterno(movimientoEntrada.getMovimiento().getBidonAfectado(),movimientoEntrada.getMovimiento().getFecha());
					// When a lot with the same code already exists, the new LoteInterno is not
					// persisted and price updates go to lotInternalBefore instead.
					existeMismoLoteAnterior = ServicioLotes.getInstance().existeLote(li.getLote().getLoteCodigo() );
					if (movimientoEntrada.getLoteInterno() != null){
						li.setLoteReferencia(movimientoEntrada.getLoteInterno().getLoteReferencia());
					}
					// Kilos already in the barrel, read before this movement is persisted.
					Float cantAnterior = this.serviceMovements.totalBarrel(movimientoEntrada.getMovimiento().getBidonAfectado());			
					
					// With stock already in the barrel, the price is blended with the earlier
					// lot's price. A barrel that is empty, or has no earlier lot, gives the new
					// lot the movement price as is.
					if (lotInternalBefore!=null && cantAnterior > 0  ){
						if (lotInternalBefore.getLote().getProdPrice() == null){
							if (existeMismoLoteAnterior)
								lotInternalBefore.getLote().setProdPrice(movimientoEntrada.getPrecio());							
							else
								li.getLote().setProdPrice(movimientoEntrada.getPrecio());
						}else{
							Float cantTotal =  cantAnterior + movimientoEntrada.getMovimiento().getKilos(); 							
							if (lotInternalBefore.getLote() != null && lotInternalBefore.getLote().getProdPrice() != null && movimientoEntrada.getPrecio() != null  ){							
								// This is a mean weighted by kilos. For example, 30 kg at 10 plus
								// 10 kg at 14 gives a total of 40 and a price of 30/40*10 +
								// 10/40*14 = 7.5 + 3.5 = 11. A missing movement price leaves both
								// lot prices untouched.
								Float newPrice = (cantAnterior/cantTotal) * lotInternalBefore.getLote().getProdPrice() 
													+ (movimientoEntrada.getMovimiento().getKilos()/cantTotal)*movimientoEntrada.getPrecio();
								if (existeMismoLoteAnterior)
									lotInternalBefore.getLote().setProdPrice(newPrice);
								else
									li.getLote().setProdPrice(newPrice);
							}
						}
						
					}
					else if (cantAnterior <= 0 || lotInternalBefore == null){
						li.getLote().setProdPrice(movimientoEntrada.getPrecio());
					}
				
					/* Si el bidon esta vacio, al nuevo lote se le asigna la muestra externa del movimiento. */
					if (movimientoEntrada.getLoteInterno().getMuestraExterna()!= null && serviceMovements.esBidonVacio(movimientoEntrada.getMovimiento().getBidonAfectado())){
						li.setMuestraExterna(movimientoEntrada.getLoteInterno().getMuestraExterna());
					}				
											
					// An empty barrel passes the movement's certification to the new lot. If the
					// barrel's current lot has no certification, the new lot's certification stays
					// unset.
					if (serviceMovements.totalBarrel(movimientoEntrada.getMovimiento().getBidonAfectado()) == 0){
						li.setCertificacion(movimientoEntrada.getMovimiento().getCertificacion());
					}else{
						//Si ya tiene certificacion, compruebo que se va a seguir manteniendo la misma para dejarla y si no, pones a null el campo
						if (movimientoEntrada.getMovimiento().getBidonAfectado().getLoteActual().getCertificacion()!=null){
							if (movimientoEntrada.getMovimiento().getBidonAfectado().getLoteActual().getCertificacion().equals(movimientoEntrada.getMovimiento().getCertificacion()))
								li.setCertificacion(movimientoEntrada.getMovimiento().getCertificacion());
							else
								li.setCertificacion(null);
						}
					}
					
					/*Fin certificacion */
				}
				
				// A row without its own essence takes the barrel's, which the
				// EssenceAlreadyOrdered lookup below needs.
				if (movimientoEntrada.getEsencia() ==null)
					movimientoEntrada.setEsencia(movimientoEntrada.getMovimiento().getBidonAfectado().getEsencia());
				
				// li stays null when generaLote is false, so in that case only the movement and
				// its links are persisted.
				if (li!=null){
					if (!existeMismoLoteAnterior){
						em.persist(li.getLote());
						em.persist(li);
					}
				}
				
				// Receiving the essence clears the date on the EssenceAlreadyOrdered entry keyed
				// by the essence code, if such an entry exists.
				EssenceAlreadyOrdered eao = em.find( EssenceAlreadyOrdered.class, movimientoEntrada.getEsencia().getCodigo());
				
				if (eao != null){
					if (eao.getDate() != null){
						eao.setDate(null);					
					}
				}
				
				// The Movimiento is persisted before the MovimientoEntrada that refers to it. Both
				// come before the MovementCertification rows that reference the movement.
				em.persist(movimientoEntrada.getMovimiento());
				em.persist(movimientoEntrada);
				
				
				for (Certification cer : certificationSelected ){
					MovementCertification movCer = new MovementCertification(movimientoEntrada.getMovimiento(),cer);
					em.persist(movCer);
				}

			}
		}
		// The first pass is committed before the second begins, so reservation lines and analyses
		// are linked in a separate transaction after the lots and movements are stored.
		em.getTransaction().commit();
		em.getTransaction().begin();
		//Ahora recorremos las reservas de la muestra externa y les asignamos el lote actual del bidon.
		for (MovimientoEntrada movimientoEntrada : this.listaMovimientos){
			if (movimientoEntrada.getMovimiento().getBidonAfectado()!= null){	
				// Uses the barrel's current lot, not the li built above. It acts only when both
				// that lot and the row carry an external sample.
				LoteInterno li = movimientoEntrada.getMovimiento().getBidonAfectado().getLoteActual();
				if ((li.getMuestraExterna()!=null) && (movimientoEntrada.getLoteInterno().getMuestraExterna()!=null)){
					// Fetches the reservation lines tied to the row's external sample and moves
					// each one onto the current lot and its barrel.
					Query query = em.createNamedQuery("LineaReservaMuestra.lineaReservasConSoloMuestraExterna");
					query.setParameter("muestraExterna", movimientoEntrada.getLoteInterno().getMuestraExterna().getCodigo() );
					List<LineaReservaMuestra> listaLineas = (List<LineaReservaMuestra>) query.getResultList();				
					for(LineaReservaMuestra linea : listaLineas){
						linea.setLoteAsociado(li.getLote());
						linea.setBidon(li.getBidon());
						// A sample with a single reservation takes this lot directly.
						if (linea.getMuestra().getReservas().size() == 1){
							linea.getMuestra().setLote(li.getLote());
						}else if (linea.getMuestra().getReservas().size() > 1){
							// With several reservations, a composite lot is built only when every
							// other reservation already has a lot or belongs to this same external
							// sample. A LoteInternoNoexistente from that step is printed and the
							// sample keeps its lot.
							boolean todoLoteInternos = true;
							linea.setLoteAsociado(li.getLote());
							for (LineaReservaMuestra lrm : linea.getMuestra().getReservas()){
								if(lrm.getLoteAsociado()== null && !lrm.getMuestraExterna().equals(movimientoEntrada.getLoteInterno().getMuestraExterna()) ){
									todoLoteInternos=false;
								}
							}
							if (todoLoteInternos)	{
								try {
									linea.getMuestra().setLote(ServicioLotes.getInstance().generaLoteCompuesto(linea.getMuestra().getReservas()));
								} catch (LoteInternoNoexistente e) {
									e.printStackTrace();									
								}
							}
						}
					}
										
					// Analyses recorded against the external sample are moved onto the current lot
					// as well.
					query = em.createNamedQuery("analiticaByMuestraExterna");			
					query.setParameter("muestraExterna", movimientoEntrada.getLoteInterno().getMuestraExterna().getCodigo() );				
					List<Analitica> listaAnaliticas = query.getResultList();	
					for (Analitica analitica : listaAnaliticas){
						analitica.setLote(li.getLote());
					}
				}
			}
		}
		em.getTransaction().commit();
	}

	public boolean isGeneraLote() {
		return generaLote;
	}

	public void setGeneraLote(boolean generaLote) {
		this.generaLote = generaLote;
	}
	


}
