/*
 * Backs an editable Swing table where one outgoing operation is split across several barrels;
 * every row is a MovimientoSalida built with the model's single asiento field. Barrels are looked
 * up by code through ServicioIxvador, and kilos and certification are typed in. The total and
 * available kilos of each barrel are requested from the movements service on every read. Editing
 * the last row appends a blank row, haCambiado records that kilos were edited, and editable lets
 * callers lock the whole table.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.servicios.ServicioIxvador;
import com.ixvador.manager.servicios.ServicioLotes;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelEditableExcellMode;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import util.UtilString;

public class TableModelSalidaMultipleUnCliente extends AbstractTableModel implements TableModelEditableExcellMode, TableModelRemovable
{
		// Lista de movimientos que se van modificando
		List<MovimientoSalida> listaMovimientos;
		
		// Kilos Totales
		Float kilosTotales = 0f;
		
		// Objeto que almacena la cantidad de kilos deseado
		Float cantidadDeseada = 0f;
		// Asiento comun a todos los movimientos
		Asiento asiento;
		
		// Indica si estamos en modo editable
		protected boolean editable = true;
		
		// Indica que se han modificado los kilos de algun movimiento
		private boolean haCambiado = false;
		
		/**
		 * Movements service created with the instance; getValueAt calls it for columns 4 and 5.
		 */
		private IServiceMovements serviceMovements =  ServiceFactory.getServiceMovements();
		
		/**
		 * The current row and column are only stored and returned for callers; no method in this
		 * class reads them, nor kilosTotales or cantidadDeseada.
		 */
		private int actualRow = 0;
		private int actualColumn = 0;
		
		
		// Constructor
		public TableModelSalidaMultipleUnCliente()
		{
		
			listaMovimientos= new ArrayList<MovimientoSalida>();
			// The starting row shares the asiento field and begins at 0 kilos, with no date or
			// barrel.
			MovimientoSalida ms =  new MovimientoSalida(asiento, null, null, 0.0f);
			listaMovimientos.add(ms);
		}
		
		// Nombres de las columnas
		private String[] columnNames =
			{VentanaPrincipal.tags.getProperty("label.source.barrel"), VentanaPrincipal.tags.getProperty("label.substance"), VentanaPrincipal.tags.getProperty("column.kg"),VentanaPrincipal.tags.getProperty("column.certification"), VentanaPrincipal.tags.getProperty("column.kg.totales"), VentanaPrincipal.tags.getProperty("column.kg.disponbiles")};

	
		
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
			
			// Until a barrel is chosen, a row shows blank in every column, so the service calls
			// below run only for rows that have a barrel.
			if (listaMovimientos.get(row).getMovimiento().getBidonAfectado() == null)
				return null;
			
			
			// Columna 0:  codigo Bidon
			if (col == 0)
			{
				
				return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getCodigo();
			}
			
			// Columna 1: esencia
			else if (col == 1)
			{
				if (listaMovimientos.get(row).getMovimiento().getBidonAfectado().getEsencia() != null)
				{
				return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getEsencia().getDescripcion();
				}
			}
			// Columna 2: kilos
			else if (col == 2)
			{
				return listaMovimientos.get(row).getMovimiento().getKilos();
			}
			
			// Columna 3: certificacion
			else if (col == 3)
			{
				return listaMovimientos.get(row).getMovimiento().getCertificacion();
			}
			
			
			// Columna 4: Kilogramos totales
			else if (col == 4)
			{
				
				// Totals are computed by the movements service on each call rather than stored on
				// the row.
				return  serviceMovements.totalBarrel(listaMovimientos.get(row).getMovimiento().getBidonAfectado());
			}
			
			
			// Columna 5: Kilogramos disponibles
			else if (col == 5)
			{
				
				
				return  serviceMovements.availableBarrel(listaMovimientos.get(row).getMovimiento().getBidonAfectado());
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
			// When editable is off, no cell accepts input; otherwise only barrel, kilos and
			// certification do, because the other columns are derived from the barrel.
			if (!editable)
				return false;
			else if (col == 0 || col == 2 || col == 3)
				return true;
			else 	
				return false;
						
	    }
		
		@Override
	    public void setValueAt(Object value, int row, int col) 
		{  
			
			// Editing the last row first appends a createNew row, so a blank row always stays at
			// the bottom.
			if (row == listaMovimientos.size() -1 )
			{
				listaMovimientos.add(createNew());
			}
			
			// Columna Bidon
			if (col == 0)
			{
				
				// The typed code is turned into a Bidon through ServicioIxvador, and the returned
				// object is stored on the movement.
				Bidon bidon = ServicioIxvador.getInstance().getBidonUptoDate(value.toString());
				
				listaMovimientos.get(row).getMovimiento().setBidonAfectado(bidon);
				
			}
			
			// Columna kilos
			try
			{
				if ( col == 2 && value.toString() != null)
				{
					listaMovimientos.get(row).getMovimiento().setKilos(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue());
					// The flag is set only after a successful parse, and no method here clears it,
					// so it stays true once any kilos have been edited.
					haCambiado = true;
				}
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			
			// Columna 3: certificacion
			if (col == 3 && !UtilString.esCadenaVacia(value.toString()))
			{
				// Blank input is ignored, which keeps the existing certification; any other text
				// goes through ServicioLotes.toCertificacionValid before it is stored.
				listaMovimientos.get(row).getMovimiento().setCertificacion(ServicioLotes.toCertificacionValid(value.toString()));
			}
			
	    } 

		public boolean isHaCambiado() {
			return haCambiado;
		}

		@Override
		public void removeElement(int i) 
		{
			listaMovimientos.remove(i);
		}

		public Float getKilosTotales() {
			return kilosTotales;
		}

		public void setKilosTotales(Float kilosTotales) {
			this.kilosTotales = kilosTotales;
		}

		public List<MovimientoSalida> getListaMovimientos() {
			return listaMovimientos;
		}

		public void setListaMovimientos(List<MovimientoSalida> listaMovimientos) {
			this.listaMovimientos = listaMovimientos;
		}

	
		public boolean isEditable() {
			return editable;
		}

		public void setEditable(boolean editable) {
			this.editable = editable;
		}

		public Float getCantidadDeseada() {
			return cantidadDeseada;
		}

		public void setCantidadDeseada(Float cantidadDeseada) {
			this.cantidadDeseada = cantidadDeseada;
		}

		@Override
		public void addNew()
		{
			
			listaMovimientos.add(createNew());
		}
		
		public MovimientoSalida createNew()
		{
			
			// New rows get the current date and 0 kilos, and they share the same asiento as every
			// other row.
			MovimientoSalida result = new MovimientoSalida(asiento, new Date(), null, 0f);
			
			return result;
		}

		public int getActualRow() {
			return actualRow;
		}

		public void setActualRow(int actualRow) {
			this.actualRow = actualRow;
		}

		public int getActualColumn() {
			return actualColumn;
		}

		public void setActualColumn(int actualColumn) {
			this.actualColumn = actualColumn;
		}

		public Asiento getAsiento() {
			return asiento;
		}
		
}
