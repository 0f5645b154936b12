/*
 * Backs a Swing grid where incoming stock movements are typed in, and writes them to the database.
 * Each row is a MovimientoEntrada that is linked both ways to a Movimiento and carries a
 * LoteInterno. Cell edits from setValueAt go into those objects. A blank row is kept at the end
 * for new input. save() then works in two transactions on the shared EntityManager. The first
 * validates each row that has a barrel and persists its lot and movement. The second links
 * reservation lines and analyses of the row's external sample to the barrel's current lot.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.LoteInternoNoexistente;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.EssenceAlreadyOrdered;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.model.analitica.Analitica;
import com.ixvador.manager.services.interf.IServiceMovements;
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

public class TableModelMovimientoEntrada extends AbstractTableModel implements TableModelRemovable {
	/**
	 * Backing rows. The constructor appends a blank row from createNew, and editing the last row
	 * appends another, so the grid keeps an empty row for new entries.
	 */
	List<MovimientoEntrada> listaMovimientos;
	/**
	 * When true, save() builds a new LoteInterno for each row. When false, save() instead requires
	 * that a lot already exists for the row's barrel and date.
	 */
	private boolean generaLote=true;
	IServiceMovements serviceMovements;

	private static final Logger LOGGER = LoggerFactory.getLogger(TableModelMovimientoEntrada.class);

	List<MuestraExterna> listaMuestrasExternas;

	public TableModelMovimientoEntrada(List<MovimientoEntrada> listaMovimientos) {

		// A null argument gets a fresh list. A non-null list is the caller's own list, and it
		// gains the blank row below.
		if (listaMovimientos == null) {
			listaMovimientos = new ArrayList<MovimientoEntrada>();
		}

		listaMovimientos.add(createNew());
		this.listaMovimientos = listaMovimientos;
		
		listaMuestrasExternas = new ArrayList<>();
		serviceMovements=ServiceFactory.getServiceMovements();

	}

	/**
	 * Header order fixes the column indexes used by getValueAt and setValueAt: 0 date, 1 barrel
	 * code, 2 substance, 3 origin, 4 kilos, 5 external sample, 6 certification, 7 price, 8 the
	 * movement's notes.
	 */
	private String[] columnNames = { VentanaPrincipal.tags.getProperty("column.date"),
			VentanaPrincipal.tags.getProperty("column.barrel"), VentanaPrincipal.tags.getProperty("label.substance"),
			VentanaPrincipal.tags.getProperty("column.input.company"), VentanaPrincipal.tags.getProperty("column.kg"),
			VentanaPrincipal.tags.getProperty("column.external.sample"),
			VentanaPrincipal.tags.getProperty("column.certification"), VentanaPrincipal.tags.getProperty("column.price"),
			VentanaPrincipal.tags.getProperty("column.reference.batch") };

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
	 * Columns 1 and 2 return null until a barrel is set, which is the case for the blank row.
	 * Column 6 needs the row's lot to be non-null.
	 */
	public Object getValueAt(int row, int col) {

		if (col == 0) {
			return listaMovimientos.get(row).getMovimiento().getFecha();
		} else if (col == 1 && listaMovimientos.get(row).getMovimiento().getBidonAfectado() != null) {
			return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getCodigo();
		} else if (col == 2 && listaMovimientos.get(row).getMovimiento().getBidonAfectado() != null) {
			return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getEsencia().getDescripcion();
		} else if (col == 3) {
			return listaMovimientos.get(row).getMovimiento().getOrigen();
		} else if (col == 4) {
			return listaMovimientos.get(row).getMovimiento().getKilos();
		} else if (col == 5 && listaMovimientos.get(row).getLoteInterno() != null
				&& listaMovimientos.get(row).getLoteInterno().getMuestraExterna() != null) {

			// With an identifier the cell shows the supplier name, four spaces, then the
			// identifier. Without one it shows the supplier name alone.
			if (listaMovimientos.get(row).getLoteInterno().getMuestraExterna().getIdentificador() != null) {
				return (listaMovimientos.get(row).getLoteInterno().getMuestraExterna().getProveedor()
						.getNombre() + "    "
						+ listaMovimientos.get(row).getLoteInterno().getMuestraExterna().getIdentificador());
			} else {
				return (listaMovimientos.get(row).getLoteInterno().getMuestraExterna().getProveedor()
						.getNombre());
			}

		} else if (col == 6 && listaMovimientos.get(row).getLoteInterno() != null) {
			return listaMovimientos.get(row).getMovimiento().getCertificacion();
		} else if (col == 7) {
			return listaMovimientos.get(row).getPrecio();
		} else if (col == 8) {
			return listaMovimientos.get(row).getMovimiento().getNotas();
		} else {
			return null;
		}

	}

	// No es la forma más eficiente, pero es sencilla
	public Class getColumnClass(int c) {
		return String.class;
	}

	public boolean isCellEditable(int row, int col) {

		// Substance is read-only because it comes from the barrel's essence and changes only
		// through column 1.
		if (col == 2) {
			return false;
		} else {
			return true;
		}

	}

	@Override
	public void setValueAt(Object value, int row, int col) {

		// The blank row is appended before the edit is applied, so typing into the last row always
		// leaves a new empty row below it.
		if (row == listaMovimientos.size() - 1) {
			listaMovimientos.add(createNew());
		}		
		

		if (col == 0) {
			
			Date fecha;
			try {
				// Text that cannot be parsed as date and time falls back to the current moment, so
				// the date is never left null by an edit.
				fecha = UtilDate.convertirStrFechaStrHoraToDate(value.toString());
			} catch (UtilDateConversionException udc) {
				fecha = new Date();
			}
			
			listaMovimientos.get(row).getMovimiento().setFecha(fecha);

		} else if (col == 1) {

			EntityManager em = DBController.getInstance().getEntityManager();

			// The typed text is used as the barrel's primary key. For an unknown code find returns
			// null, and the row keeps its previous barrel.
			Bidon bidon = em.find(Bidon.class, value.toString());

			if (bidon != null) {
				listaMovimientos.get(row).getMovimiento().setBidonAfectado(bidon);
			}

		}
		else if (col==3) {
			// el origen no se modifica desde la tabla
		}
		
		else if (col == 4) {

			String valorIntroducido = value.toString();
			Number numero;
			try {
				// The kilos formatter parses the typed number. On ParseException the stack trace
				// is printed and the kilos stay unchanged.
				numero = DecimalFormatRendererKilos.formatter.parse(valorIntroducido);
				listaMovimientos.get(row).getMovimiento().setKilos(numero.floatValue());

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		else if (col==6) {
			
			// A blank certification is ignored. Anything else is normalised by
			// ServicioLotes.toCertificacionValid before it is stored on the movement.
			if (!UtilString.esCadenaVacia(value.toString())) {
			
			listaMovimientos.get(row).getMovimiento().setCertificacion(ServicioLotes.toCertificacionValid(value.toString()));
			
			}
		}
		else if (col == 7) {

			try {
				listaMovimientos.get(row).setPrecio(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		
		} else if (col == 8) {
			listaMovimientos.get(row).getMovimiento().setNotas(value.toString());
		}

	}

	/**
	 * The empty LoteInterno lets getValueAt and save() call getLoteInterno() on new rows without a
	 * null check. Type "e" marks the movement as an entry.
	 */
	private MovimientoEntrada createNew() {
		
		Movimiento movimiento = new Movimiento();
		MovimientoEntrada movimientoEntrada = new MovimientoEntrada();
		LoteInterno loteInterno = new LoteInterno();
		movimientoEntrada.setLoteInterno(loteInterno);
		movimiento.setMovimientoEntrada(movimientoEntrada);
		movimiento.setTipo("e");	
		movimientoEntrada.setMovimiento(movimiento);
		
		return movimientoEntrada;
		
	}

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
	 * Rows without a barrel, such as the trailing blank row, are skipped in both passes. Supplier,
	 * date and kilos are mandatory for every other row, and a missing one throws
	 * PersistenceException before any commit here.
	 */
	public void save() throws PersistenceException {
		EntityManager em = DBController.getInstance().getEntityManager();
		// The transaction is begun only if none is active, so save() joins work that is already
		// pending on the shared EntityManager.
		if (!em.getTransaction().isActive()) {
			em.getTransaction().begin();
		}
		for (MovimientoEntrada movimientoEntrada : listaMovimientos) {
			if (movimientoEntrada.getMovimiento().getBidonAfectado() != null) {
				if (!(movimientoEntrada.getProveedor() != null && movimientoEntrada.getMovimiento().getFecha() != null
						&& movimientoEntrada.getMovimiento().getKilos() != null)) {
					
					throw new PersistenceException(
							VentanaPrincipal.tags.getProperty("message.mandatory.field.movements"));
				} else {
					
					if (!generaLote) {
							LoteInterno lotInternalBefore = null;
							// getLotePorBidonFecha may throw NoResultException. That is caught and
							// treated as "no lot", which shows a dialog and aborts with
							// PersistenceException.
							try {
								lotInternalBefore = ServicioLotes.getInstance().getLotePorBidonFecha(
										movimientoEntrada.getMovimiento().getBidonAfectado(),
										movimientoEntrada.getMovimiento().getFecha());
							} catch (NoResultException nre) {}
						if (lotInternalBefore==null) {			
							JOptionPane.showMessageDialog(null,VentanaPrincipal.tags.getProperty("message.not.batch.generated"));
							throw new PersistenceException( VentanaPrincipal.tags.getProperty("message.mandatory.field.movements"));
						}
							
							
					}
					

					
					/////////////////////////////////////// GENERAR LOTES NUEVO
					// INICIO///////////////////////////////////////////////

					LoteInterno li = null;
					if (generaLote) {
						
					
						li =  new LoteInterno(
								movimientoEntrada.getMovimiento().getBidonAfectado(),
								movimientoEntrada.getMovimiento().getFecha());

						if (movimientoEntrada.getLoteInterno() != null) {
							// The reference batch typed for the row is copied onto the new lot.
							li.setLoteReferencia(movimientoEntrada.getLoteInterno().getLoteReferencia());
						}

						// The external sample is carried over only when the service reports the
						// barrel as empty.
						if (movimientoEntrada.getLoteInterno().getMuestraExterna() != null 
								&& serviceMovements
								.esBidonVacio(movimientoEntrada.getMovimiento().getBidonAfectado())) {
							li.setMuestraExterna(movimientoEntrada.getLoteInterno().getMuestraExterna());
						}

						// With a barrel total of 0, the lot takes the certification from the row's
						// lot. Otherwise the barrel's current lot decides. If its certification is
						// "X", a movement certified "X" keeps "X", and "Y" gives null. If the
						// current lot has no certification, the new lot's value is left as
						// constructed.
						if (serviceMovements
								.totalBarrel(
										movimientoEntrada.getMovimiento().getBidonAfectado())
								.floatValue() == 0f) {
							li.setCertificacion(movimientoEntrada.getLoteInterno().getCertificacion());
						} else {

							if (movimientoEntrada.getMovimiento().getBidonAfectado().getLoteActual()
									.getCertificacion() != null) {
								if (movimientoEntrada.getMovimiento().getBidonAfectado().getLoteActual()
										.getCertificacion()
										.equals(movimientoEntrada.getMovimiento().getCertificacion())) {
									li.setCertificacion(movimientoEntrada.getMovimiento().getCertificacion());

								} else {
									li.setCertificacion(null);
								}
							}

						}						
							
						}
						
						
					// The essence defaults to the barrel's essence. The lookup below needs it to
					// be non-null.
					if (movimientoEntrada.getEsencia() == null) {
						movimientoEntrada
								.setEsencia(movimientoEntrada.getMovimiento().getBidonAfectado().getEsencia());
					}
					
						

					// A lot whose code already exists is not persisted again. Two rows for the
					// same barrel and date therefore store the lot only once, provided the codes
					// match.
					if (li != null && !ServicioLotes.getInstance().existeLote(li.getLote().getLoteCodigo())) {
						em.persist(li.getLote());
						em.persist(li);
					}
					
					EssenceAlreadyOrdered eao=em.find(EssenceAlreadyOrdered.class, movimientoEntrada.getEsencia().getCodigo());
					if (eao!=null) {
						// Clears the date on the essence's already-ordered record when one exists.
						if (eao.getDate()!=null) eao.setDate(null);
					}

					em.persist(movimientoEntrada.getMovimiento());
					em.persist(movimientoEntrada);

				}

			}
		}
		// The first pass is committed before the second reads each barrel's current lot, and a new
		// transaction is opened for the linking work.
		em.getTransaction().commit();
		em.getTransaction().begin();
		for (MovimientoEntrada movimientoEntrada : listaMovimientos) {

			

			if (movimientoEntrada.getMovimiento().getBidonAfectado() != null) {
			
			// getLoteActual() must be non-null here, because it is dereferenced at once.
			LoteInterno li = movimientoEntrada.getMovimiento().getBidonAfectado().getLoteActual();

			if (li.getMuestraExterna() != null && movimientoEntrada.getLoteInterno().getMuestraExterna() != null) {
				// Each reservation line that holds only this external sample is pointed at the
				// current lot and its barrel.
				Query query = em.createNamedQuery("LineaReservaMuestra.lineaReservasConSoloMuestraExterna");
				query.setParameter("muestraExterna",
						movimientoEntrada.getLoteInterno().getMuestraExterna().getCodigo());
				List<LineaReservaMuestra> listaLineas = query.getResultList();
				for (LineaReservaMuestra linea : listaLineas) {
					linea.setLoteAsociado(li.getLote());
					linea.setBidon(li.getBidon());
					// A sample with a single reservation takes this lot directly. With several
					// reservations, a composite lot is built only if every other reservation
					// either already has a lot or uses this same external sample. A
					// LoteInternoNoexistente error is printed and leaves the sample's lot
					// unchanged.
					if (linea.getMuestra().getReservas().size() == 1) {
						linea.getMuestra().setLote(li.getLote());
					} else if (linea.getMuestra().getReservas().size() > 1) {
							boolean todoLoteInternos = true;
							linea.setLoteAsociado(li.getLote());
							for (LineaReservaMuestra lrm : linea.getMuestra().getReservas()) {
								if (lrm.getLoteAsociado() == null && !lrm.getMuestraExterna()
										.equals(movimientoEntrada.getLoteInterno().getMuestraExterna())) {
									todoLoteInternos = false;
								}
							}
							if (todoLoteInternos) {
								try {
									linea.getMuestra().setLote(ServicioLotes.getInstance()
											.generaLoteCompuesto(linea.getMuestra().getReservas()));
								} catch (LoteInternoNoexistente e) {
									e.printStackTrace();
								}

							}
					}
				}
				
	// Despite its indentation, this is still inside the external-sample check above. Every
	// analysis of that sample is reassigned to the current lot.
	query = em.createNamedQuery("analiticaByMuestraExterna");
	query.setParameter("muestraExterna",
				movimientoEntrada.getLoteInterno().getMuestraExterna().getCodigo());
	List<Analitica> listaAnaliticas = query.getResultList();
	for (Analitica analitica : listaAnaliticas) {
	analitica.setLote(li.getLote());
	}
	}
			
		
				
	}
		}
		// This commit closes the second pass. No new transaction is begun afterwards, unlike after
		// the first commit.
		em.getTransaction().commit();

	}

	
	
	
	
	public boolean isGeneraLote() {
		return generaLote;
	}

	/**
	 * Set this before save(). It is read for every row on each call.
	 */
	public void setGeneraLote(boolean generaLote) {
		this.generaLote = generaLote;
	}

}
