/*
 * Holds the reservation lines of one sample's composition as a Swing table. Each row links the
 * sample to either one of our own source barrels or a supplier's external sample, with a
 * percentage, reserved kilos and a batch. The model starts either with one blank line for a new
 * sample, or with the edited sample's reservations and its order quantity. Edits go through
 * setValueAt, which keeps a blank row at the end, looks up barrels through the service, derives
 * kilos from percentages and raises haCambiadoComposicion. Before the lines are used,
 * limpiarVacios drops rows that have neither a barrel nor an external sample.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.servicios.ServicioIxvador;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelEditableExcellMode;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import util.UtilString;

public class TableModelLineaReservaMuestra extends AbstractTableModel 
	implements TableModelEditableExcellMode, TableModelRemovable{
	/**
	 * When editing, this is the list returned by getReservas, assigned as is, so row additions and
	 * removals here act on that list.
	 */
	List<LineaReservaMuestra> listaReservaMuestra;
	/**
	 * Only recalcularSuma and the setter change this; cell edits do not refresh it.
	 */
	Float porcentajeTotal = 0f;
	/**
	 * This is the order quantity that percentages are applied to. It stays null for a new sample
	 * unless set, and then percentage edits store no reserved part.
	 */
	Float cantidadTotalReserva = null;
	/**
	 * A null value means a sample is being created from scratch; it decides whether column 0 is
	 * editable, what createNew links to and how removeElement behaves.
	 */
	Muestra muestraEditada;
	
	/**
	 * Set to true by barrel, percentage and reserved-part edits; only the setter resets it.
	 */
	private boolean haCambiadoComposicion = false;
	
	public TableModelLineaReservaMuestra(Muestra muestraEditada) {
		if(muestraEditada == null) { //Es para crear una muestra de cero.
			listaReservaMuestra = new ArrayList();
			listaReservaMuestra.add(createNew());
		}else {
			// Barrel availability is cleared on every loaded line so that it is computed again
			// from current data.
			listaReservaMuestra = muestraEditada.getReservas();
			cantidadTotalReserva = muestraEditada.getPedido().getCantidad();
			for(LineaReservaMuestra lrm : listaReservaMuestra) {
				if(lrm.getBidon()!= null) {//poner el disponible a nulo para que se vuelva a calcular
					lrm.getBidon().setDisponible(null);
					lrm.getBidon().setDisponibleReal(null);
				}
			}
			this.muestraEditada = muestraEditada;
		}
	}
	
	/**
	 * Same result as the other constructor with a null sample: one blank line and no order
	 * quantity.
	 */
	public TableModelLineaReservaMuestra() {
		listaReservaMuestra = new ArrayList<LineaReservaMuestra>();
		listaReservaMuestra.add(createNew());
	}
	
	
	 /**
	  * The indexes used elsewhere follow this order: 0 sample, 1 barrel, 2 external sample, 3
	  * substance, 4 percentage, 5 reserved part, 6 batch.
	  */
	 private String[] columnNames = {
			 VentanaPrincipal.tags.getProperty("column.group"), 
			 VentanaPrincipal.tags.getProperty("label.source.barrel"), 
			 VentanaPrincipal.tags.getProperty("column.external.sample"), 
			 VentanaPrincipal.tags.getProperty("label.substance"),
			 VentanaPrincipal.tags.getProperty("column.percentage"),
			 VentanaPrincipal.tags.getProperty("column.reserved.part"),
			 VentanaPrincipal.tags.getProperty("column.batch")};
	
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return listaReservaMuestra.size();
	}
	
	@Override
	public String getColumnName(int col) {
        return columnNames[col];
    }
	
	@Override
    public Object getValueAt(int row, int col) {
		 // Each branch falls through to the final null when its reference is missing, so a blank
		 // cell is shown.
		 if (col == 0) {//Tiene la muestra asociada
	            if(listaReservaMuestra.get(row).getMuestra()!= null)
	            	return listaReservaMuestra.get(row).getMuestra().getCodigo();
	        }
	        if (col == 1) {//tiene un bidon asociado, seria un BIDON de nuestra fabrica
	            if(listaReservaMuestra.get(row).getBidon()!= null)
	            	return listaReservaMuestra.get(row).getBidon().getCodigo();
	            }
	        if (col == 2) {//Tiene una muestra externa de un Proveedor
	        	if(listaReservaMuestra.get(row).getMuestraExterna()!= null) {
	        		// Shows the supplier name, four spaces, then the identifier; without an
	        		// identifier only the name is shown.
	        		if(listaReservaMuestra.get(row).getMuestraExterna().getIdentificador() != null)
	        			return listaReservaMuestra.get(row).getMuestraExterna().getProveedor().getNombre()+"    " + listaReservaMuestra.get(row).getMuestraExterna().getIdentificador();
	        		else
	        			return listaReservaMuestra.get(row).getMuestraExterna().getProveedor().getNombre();
	        	}
	        }
	        if (col == 3) {
	        	// The barrel's substance wins; a line with a barrel but no essence shows nothing,
	        	// even if it also has an external sample.
	        	if(listaReservaMuestra.get(row).getBidon() != null) {
	        		if
	        		(listaReservaMuestra.get(row).getBidon().getEsencia()!= null)
	        			return listaReservaMuestra.get(row).getBidon().getEsencia().getDescripcion();
	        	}else if(listaReservaMuestra.get(row).getMuestraExterna() != null) {
	        		if(listaReservaMuestra.get(row).getMuestraExterna().getEsencia() != null) {
	        			return listaReservaMuestra.get(row).getMuestraExterna().getEsencia().getDescripcion();
	        		}
	        	}
	        }
	        if (col == 4) {//Porcentaje
	        	return listaReservaMuestra.get(row).getPorcentaje();
	        }

	        if (col == 5) {//kilos
	        	return listaReservaMuestra.get(row).getParteReservada();
	        }
	        
	        if (col == 6) {//Lote
	        	if(listaReservaMuestra.get(row).getLoteAsociado()!= null) 
	        		return listaReservaMuestra.get(row).getLoteAsociado().getLoteCodigo();
	        }
	        
	        return null;
	        
		
	}
	
	
	
	@Override
	public Class getColumnClass(int c) {
        // Every column is reported as String, including the Float percentage and kilos.
        return String.class;
    }
	
	 public boolean isCellEditable(int row, int col) {
    	// Column 5 is not editable here, so reserved kilos normally come only from the percentage.
    	if(col == 1 || col ==2 || col == 4) {//Barril fuente, muestra externa y porcentaje
    	        return true;
    	    }
    	 if(col ==0 && muestraEditada == null) {//la muestra a reservar, si la muestra ya existe no puede cambiarse.
    		 return true;
    	 }else
        return false;
    }

	/**
	 * A new sample gets a fresh Muestra on every call, so each blank line has its own sample
	 * object; when editing, all lines share the edited sample.
	 */
	public LineaReservaMuestra createNew() {
		Muestra m;
		if(muestraEditada != null) m = muestraEditada; else m = new Muestra();
		LineaReservaMuestra lrm = new LineaReservaMuestra(null,null,null);
		lrm.setMuestra(m);
		return lrm;

	}
	
    public void setValueAt(Object value, int row, int col) {
    	// This runs before the value is checked, so typing anything into the last row, even
    	// invalid input, adds a new blank entry row.
    	if(row == listaReservaMuestra.size()-1){//añadir solo si estamos en la ultima linea de la composicion
    		listaReservaMuestra.add(createNew());
    		}
    	// A sample code that is not a whole number is ignored and the previous code is kept.
    	try {
	    	if (col == 0) {//muestra a crear, tendria que ser solo un numero entero.
				if(value != null)
					listaReservaMuestra.get(row).getMuestra().setCodigo(Integer.valueOf(value.toString()));
			}
    	}catch(NumberFormatException nfe) {
			
		}
        if (col == 1) { //Nos metemos el bidon al que le han puesto el foco. El barril con el que se mueve.
        	// A barrel lookup that returns null clears the barrel but leaves any batch set
        	// earlier; a found barrel sets the batch from its current batch.
        	Bidon bidon =ServicioIxvador.getInstance().getBidonUptoDate(value.toString());
        	listaReservaMuestra.get(row).setBidon(bidon);
        	if(bidon != null && bidon.getLoteActual() != null)
        		listaReservaMuestra.get(row).setLoteAsociado(bidon.getLoteActual().getLote());
        	haCambiadoComposicion = true;
        }

        if (col == 2) {//La muestra externa. Si value = '' ponerla a null
        	// Only an empty value has an effect here, clearing the external sample; other text is
        	// not stored by this method.
        	if(UtilString.esCadenaVacia(value.toString())){
        		listaReservaMuestra.get(row).setMuestraExterna(null);
        	}
        	
        }
        if (col == 4) {//porcentajes
        	if(!UtilString.esCadenaVacia(value.toString())) {
        		try {
					// For example, 25 with a total of 200 gives a reserved part of 200 * (25 /
					// 100) = 50.
					listaReservaMuestra.get(row).setPorcentaje(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue());
					if(cantidadTotalReserva != null)
						listaReservaMuestra.get(row).setParteReservada(cantidadTotalReserva * (listaReservaMuestra.get(row).getPorcentaje()/100));
					haCambiadoComposicion = true;
				} catch (ParseException e) {
					e.printStackTrace();
				}
        	}
        	
        	
        }
        
        if (col == 5) {//Parte reservada
        	if(!UtilString.esCadenaVacia(value.toString())) {
        		try {
					listaReservaMuestra.get(row).setParteReservada(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue());
					haCambiadoComposicion = true;
				} catch (ParseException e) {
					e.printStackTrace();
				}
        	}
        }
    }


	@Override
	public void removeElement(int i) {
		// For a saved sample, the user confirms first, then the entity is removed inside a
		// transaction that is begun only if none is active, and then committed. Any row can go,
		// including the last one.
		if(muestraEditada != null) {//hay que borrarlo de la base de datos
			int result = JOptionPane.showConfirmDialog(null, "\ufffdRealmente desea borrar este elemento?");
			if(result == JOptionPane.YES_OPTION) {
				EntityManager em = DBController.getInstance().getEntityManager();
				   if(!em.getTransaction().isActive())em.getTransaction().begin();
				   em.remove(listaReservaMuestra.get(i)); //lo eliminamos de la base de datos
				   listaReservaMuestra.remove(i);//y tambien de la logica
				   em.getTransaction().commit();
			}
		}else{
			// For a new sample nothing is persisted; the last row is kept because it is the blank
			// entry row.
			if(i != listaReservaMuestra.size()-1) //no borrar la ultima fila
	    		listaReservaMuestra.remove(i);
			}
	
	}
	
	  public List<LineaReservaMuestra> getListaReservaMuestra() {
		  return listaReservaMuestra;
	  }

	  public void setListaReservaMuestra(List<LineaReservaMuestra> listaReservaMuestra) {
		  this.listaReservaMuestra = listaReservaMuestra;
	  }

	  public Float getPorcentajeTotal() {
			return porcentajeTotal;
		}
	  public void setPorcentajeTotal(Float porcentajeTotal) {
			this.porcentajeTotal = porcentajeTotal;
		}
	  /**
	   * Lines with no percentage add nothing; an empty list gives 0.
	   */
	  public void recalcularSuma() {
		  porcentajeTotal = 0f;
		  for(LineaReservaMuestra lrm : listaReservaMuestra) {
			  if(lrm.getPorcentaje() != null)
				  porcentajeTotal = lrm.getPorcentaje() + porcentajeTotal;
		  }
	  }

	public Float getCantidadTotalReserva() {
		return cantidadTotalReserva;
	}

	public void setCantidadTotalReserva(Float cantidadTotalReserva) {
		this.cantidadTotalReserva = cantidadTotalReserva;
	}

	public void save() {}
	
	/**
	 * This replaces the list with a new one, so a list obtained earlier from
	 * getListaReservaMuestra no longer follows the model. The blank trailing row is dropped too.
	 */
	public void limpiarVacios() {
		List<LineaReservaMuestra> listaNueva = new ArrayList<>();
		for(LineaReservaMuestra lrm : listaReservaMuestra) {
			 if(lrm.getBidon() != null || lrm.getMuestraExterna() != null) {
				 listaNueva.add(lrm);
			 }
		}
		listaReservaMuestra = null;
		listaReservaMuestra = listaNueva;
		fireTableDataChanged();
	}
	/**
	 * Fires no table event; the caller must notify the table.
	 */
	public void add(LineaReservaMuestra lrm) {
		listaReservaMuestra.add(lrm);
	}

	public boolean isHaCambiadoComposicion() {
		return haCambiadoComposicion;
	}

	public void setHaCambiadoComposicion(boolean haCambiadoComposicion) {
		this.haCambiadoComposicion = haCambiadoComposicion;
	}

	@Override
	public void addNew() {
		// Like add, this fires no event.
		listaReservaMuestra.add(createNew());
		
	}

	/**
	 * @return El valor como entero de la suma de lugares que tiene o ocuparan los porcentajes de la mezcla
	 */
	public Integer getGroupCount() {
		// For example, 150 gives 1.5, then 1, then 2; 100 gives 2; 0 or no percentages give 1.
		float totalPercentage = 0f;
		for(LineaReservaMuestra lrm : listaReservaMuestra) {
			  if(lrm.getPorcentaje() != null)
				  totalPercentage = lrm.getPorcentaje() + totalPercentage;
		  }
		  return new Float(totalPercentage / 100).intValue()+1; 
	}
	
	
	




}
