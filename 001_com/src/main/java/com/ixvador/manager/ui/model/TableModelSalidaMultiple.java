/*
 * Backs an editable Swing table where several outgoing stock movements are entered row by row,
 * each row a MovimientoSalida that pairs a movement with its own Asiento. Edits arrive through
 * setValueAt, which looks up barrels by key through the shared EntityManager, parses kilos and
 * dates, and keeps a blank row at the bottom. save then makes two passes over the same list. The
 * first pass validates every row that has a barrel and asks the user to confirm reservation
 * shortfalls or emptying a barrel. Only after that does the second pass persist those rows, and it
 * commits them in one transaction.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.services.interf.IServiceStatus;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.interfaces.TableModelEditableExcellMode;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import util.UtilDate;
import util.UtilDateConversionException;

public class TableModelSalidaMultiple extends AbstractTableModel implements TableModelEditableExcellMode, TableModelRemovable
{
		// Lista de movimientos que se van modificando
		List<MovimientoSalida> listaMovimientos;
		
		/**
		 * Status service that save uses to stamp each stored Asiento; it is obtained once, in the
		 * constructor.
		 */
		private IServiceStatus serviceStatus;
		
		
		
		// Constructor
		public TableModelSalidaMultiple()
		{
			try
			{
				serviceStatus =  ServiceFactory.getServiceStatuses();
			}
			catch (Exception e)
			{
				// A failure to obtain the service is only printed, so construction still finishes
				// and the starting row is still added.
				e.printStackTrace();
			}
			
			listaMovimientos= new ArrayList<MovimientoSalida>();
			
			// The model starts with one blank row so the user has somewhere to type; setValueAt
			// appends further rows whenever the last one is edited.
			listaMovimientos.add(createNew());
		
		
		}
		
		// Nombres de las columnas
		private String[] columnNames =
			{"Sustancia", "Bidon", "Kilogramos", "Cliente","Fecha", "K. Totales", "K. Disponible"};

	
		
		@Override
		public int getColumnCount() {
			
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
		
			return listaMovimientos.size();
		}

		@Override
		public String getColumnName(int col) {
			
			return columnNames[col];
		}

		@Override
		public Object getValueAt(int row, int col) {
			
			// A row without an Asiento shows blank in every column, before any column-specific
			// lookup runs.
			if (listaMovimientos.get(row).getAsiento() == null)
				return null;
			
			
			// Columna 0:  nombre Esencia
			if (col == 0)
			{
				if (listaMovimientos.get(row).getAsiento().getEsencia() == null)
					return null;
			
				
				return listaMovimientos.get(row).getAsiento().getEsencia().getDescripcion();
			}
			
			// Columna 1: Codigo Bidon
			else if (col == 1)
			{
				
				if (listaMovimientos.get(row).getMovimiento().getBidonAfectado() == null)
					return null;
				
				return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getCodigo();
			}
			
			// Columna 2: Kilogramos
			else if (col  == 2)
			{
				return  listaMovimientos.get(row).getMovimiento().getKilos();
			}
			
			// Columna 3: Cliente
			else if (col == 3)
			{
				
					// With no client, this branch falls through to the final return null and the
					// cell stays blank.
					if (listaMovimientos.get(row).getAsiento().getCliente() != null)
						return listaMovimientos.get(row).getAsiento().getCliente().getName();
			}
			
			// Columna 4: fecha
			else if (col  == 4)
			{
				return  listaMovimientos.get(row).getMovimiento().getFecha();
			}
			
			
			// Columna 5: Kilogramos totales (sin reservas)
			else if (col  == 5)
			{
				if (listaMovimientos.get(row).getMovimiento().getBidonAfectado() == null)
					return null;
				
				// Column 5 shows the barrel's real availability and column 6 its availability net
				// of reservations; save checks the typed kilos against both.
				return  listaMovimientos.get(row).getMovimiento().getBidonAfectado().getDisponibleReal();
			}
			
			
			// Columna 6: Kilogramos disponibles (Con reservas)
			else if (col  == 6)
			{
				if (listaMovimientos.get(row).getMovimiento().getBidonAfectado() == null)
					return null;
				
				return  listaMovimientos.get(row).getMovimiento().getBidonAfectado().getDisponible();
			}
			
			
			return null;
		}
		
		
		
		@Override
	    public Class getColumnClass(int c) 
		{  
	        return String.class;  
	    }
		
		@Override
	    public boolean isCellEditable(int row, int col) 
		{  
			// The two availability columns are derived from the chosen barrel and so are
			// read-only; every other column accepts input.
			if (col == 5 || col == 6)
				return false;
			else
				return true;
						
	    }
		
		@Override
	    public void setValueAt(Object value, int row, int col) 
		{  
			
			// Editing the last row first appends a fresh blank row, so an empty row always stays
			// at the end; for example, with 3 rows an edit in row 2 leaves 4.
			if (row == listaMovimientos.size() -1 )
			{
				listaMovimientos.add(createNew());
			}
			
			// Columna Seleccion de bidon
			if (col == 1)
			{
			
				EntityManager em = DBController.getInstance().getEntityManager();
				// The typed text is used as the Bidon primary key and whatever find returns is
				// stored; columns 5 and 6 are refreshed because they read from that barrel.
				Bidon bidon = em.find(Bidon.class, value.toString());
				listaMovimientos.get(row).getMovimiento().setBidonAfectado(bidon);
				
				 fireTableCellUpdated(row, 5);
				 fireTableCellUpdated(row, 6);
				
			}
			
			// Columna kilos
			try
			{
				// Kilos are parsed with the shared kilos formatter; on a ParseException the trace
				// is printed and the previous kilos stay unchanged.
				if ( col == 2 && value.toString() != null)
					listaMovimientos.get(row).getMovimiento().setKilos(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue());
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			
			// Columna Fecha
			if (col == 4)
			{
				Date fecha;
				try {
					fecha = UtilDate.convertirStrFechaToDate(value.toString());
				} catch (UtilDateConversionException udc) {
					
					// A date that cannot be converted falls back to the current moment instead of
					// rejecting the edit.
					fecha = new Date(); 
				}
				listaMovimientos.get(row).getMovimiento().setFecha(fecha);
				
			}
			
	    } 

		@Override
		public void removeElement(int i) 
		{
			listaMovimientos.remove(i);
		}

		
		

		public List<MovimientoSalida> getListaMovimientos() {
			return listaMovimientos;
		}

		public void setListaMovimientos(List<MovimientoSalida> listaMovimientos) {
			this.listaMovimientos = listaMovimientos;
		}

	

		@Override
		public void addNew()
		{
			
			listaMovimientos.add(createNew());
		}
		
		public MovimientoSalida createNew()
		{
			Asiento asiento = new Asiento();
			// The movement starts with null date, barrel and kilos. Once a barrel is picked, save
			// treats the missing date or kilos as not filled in; rows that never get a barrel are
			// skipped there.
			MovimientoSalida result = new MovimientoSalida(asiento, null, null, null);
			
			return result;
		}
		
		
		// Metodo para almacenar todas las salidas
		public void save() throws PersistenceException
		{
			
			
			EntityManager em = DBController.getInstance().getEntityManager();
			// A transaction is begun only when none is running, so save joins one that is already
			// open on the shared EntityManager.
			if (!em.getTransaction().isActive())
				em.getTransaction().begin();
			
			// Comprobamos que todos los datos estas ok
			for (MovimientoSalida movimientoSalida : listaMovimientos)
			{
				// Rows without a barrel, such as the trailing blank row, are ignored by both
				// passes.
				if (movimientoSalida.getMovimiento().getBidonAfectado() != null)
				{
					// Client, date and kilos are mandatory once a barrel is chosen; one missing
					// field aborts the whole save before anything is persisted.
					if (movimientoSalida.getAsiento().getCliente() == null || movimientoSalida.getMovimiento().getFecha() == null || movimientoSalida.getMovimiento().getKilos() == null)
						throw new PersistenceException("Faltan campo obligatorios por rellenar en alguno de los movimientos");
					
					// Next the kilos are checked against the barrel. More than the real
					// availability fails, more than the reserved availability asks for
					// confirmation, and exactly the real availability asks to mark the barrel
					// empty. With real 50 and available 40, 45 kg triggers the reservation
					// question, while 50 kg triggers both questions.
					String bidonActual = movimientoSalida.getMovimiento().getBidonAfectado().getCodigo();
					
						// Primero comprobamos que el bidon seleccionado sea el mismo a la esencia seleccionada
						if (!movimientoSalida.getMovimiento().getBidonAfectado().getEsencia().equals(movimientoSalida.getAsiento().getEsencia()))
							throw new PersistenceException("Movimiento de un bidon " + bidonActual + " que no se corresponde con la esencia deseada");
						
						// Comprobamos que el bidon seleccionado contenga la cantidad que vamos a sacar
						if (movimientoSalida.getMovimiento().getKilos() > movimientoSalida.getMovimiento().getBidonAfectado().getDisponibleReal())
							throw new PersistenceException("En el bidon " + bidonActual + " no hay suficiente cantidad");
					
						// Comprobamos que en el caso de la reserva exista la cantidad suficiente
						if (movimientoSalida.getMovimiento().getKilos() > movimientoSalida.getMovimiento().getBidonAfectado().getDisponible()){
							int result = JOptionPane.showConfirmDialog(null,"En el bidon " + bidonActual + " no hay suficiente cantidad por una reserva. \ufffd Desea continuar? ");
							// showConfirmDialog returns 0 only for Yes, so No, Cancel or closing
							// the dialog all abort the save with an exception.
							if (result != 0 )
							{
								throw new PersistenceException("Operacion cancelada");
							}
					
						}
						// Comprobamos si se ha vaciado el bidon
					
						if (movimientoSalida.getMovimiento().getKilos().equals(movimientoSalida.getMovimiento().getBidonAfectado().getDisponibleReal()))
						{
							int result = JOptionPane.showConfirmDialog(null,"El Bidon " + bidonActual + " se marcar\ufffd como vacio \ufffdDesea continuar?");
							if (result != 0 )
								throw new PersistenceException("Operacion cancelada");
								
							// The emptying flag is set during validation, so it is part of what
							// the second pass persists.
							movimientoSalida.getMovimiento().setPuestaACero(true);
						}
					
				}
			}
			
			// The second pass starts only after every row has passed validation, so a rejected row
			// leaves nothing persisted by this call.
			for (MovimientoSalida movimientoSalida : listaMovimientos)
			{
				// Antes de guardarlo comprobamos que en realidad haya seleccionado un bidon
				if (movimientoSalida.getMovimiento().getBidonAfectado() != null)
				{
			
				em.persist(movimientoSalida.getMovimiento());
			
				// The Asiento takes the movement's date and the lot currently loaded in the
				// barrel. It is then marked with the not-confirmed outgoing status code before it
				// is persisted.
				movimientoSalida.getAsiento().setFecha(movimientoSalida.getMovimiento().getFecha());
				movimientoSalida.getAsiento().setLote(movimientoSalida.getMovimiento().getBidonAfectado().getLoteActual().getLote());
			
				movimientoSalida.getAsiento().setEstado(Integer.valueOf(serviceStatus.getNotConfirmedOutMovementStatus().getCode()));
			
			
				em.persist(movimientoSalida.getAsiento());
			
				// The persist order is the movement, then the Asiento, then the MovimientoSalida
				// that links them.
				em.persist(movimientoSalida);
				}
		
			}
			// One commit covers every row persisted in this call.
			em.getTransaction().commit();
		}
		
}
