/*
 * Holds the movements of an outgoing entry as rows of an editable grid, one MovimientoSalida per
 * row, with a blank row at the end for typing. Each row shows the barrel's code, substance, kilos
 * and certification. It also shows the barrel's total and available amounts, which the movements
 * service computes on every read. setValueAt resolves a typed code to a barrel, parses kilos and
 * normalizes the certification. It appends a fresh blank row whenever the last row is edited.
 * Callers read the result through getListaMovimientos and isHaCambiado.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.MovimientoSalida;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.servicios.ServicioIxvador;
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

public class TableModelSalidaMultipleUnCliente extends AbstractTableModel implements TableModelEditableExcellMode, TableModelRemovable {

	/**
	 * Backs every row, including the trailing blank row, so getRowCount counts that row too.
	 */
	List<MovimientoSalida> listaMovimientos;

	/**
	 * Stored for callers only; no method here recomputes it from the rows.
	 */
	Float kilosTotales = 0f;
	
	Float cantidadDeseada = 0f;
	
	Asiento asiento;
	
	protected boolean editable = true;
	
	/**
	 * Set to true only after a kilos value parses in setValueAt; no method here resets it.
	 */
	private boolean haCambiado = false;

	private IServiceMovements serviceMovements = ServiceFactory.getServiceMovements();

	/**
	 * actualRow and actualColumn are stored positions that callers set and read; this model does
	 * not use them.
	 */
	private int actualRow = 0;

	private int actualColumn = 0;
	
	public TableModelSalidaMultipleUnCliente() {
		listaMovimientos = new ArrayList<MovimientoSalida>();
		// Starts with one blank row so the grid has a cell to type in; unlike createNew, this
		// first movement gets no date.
		MovimientoSalida ms = new MovimientoSalida(asiento, null, null, 0f);
		listaMovimientos.add(ms);
	}
	
	private String[] columnNames = {VentanaPrincipal.tags.getProperty("label.source.barrel"), //$NON-NLS-1$
			VentanaPrincipal.tags.getProperty("label.substance"), //$NON-NLS-1$
			VentanaPrincipal.getMainUnitTag(),
			VentanaPrincipal.tags.getProperty("column.certification"), //$NON-NLS-1$
			VentanaPrincipal.getTotalTag(),
			VentanaPrincipal.getAvailableTag() };
	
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
	 * A row with no barrel yet, such as the trailing blank row, is empty in every column. Column 1
	 * also gives null when the barrel has no substance, because its condition fails and no later
	 * branch matches.
	 */
	public Object getValueAt(int row, int col) {
		if (listaMovimientos.get(row).getMovimiento().getBidonAfectado() == null) {
			return null;
		}
		if (col == 0) {
			return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getCodigo();
		} else if (col == 1 && listaMovimientos.get(row).getMovimiento().getBidonAfectado().getEsencia() != null) {
			return listaMovimientos.get(row).getMovimiento().getBidonAfectado().getEsencia().getDescripcion();
		} else if (col == 2) {
			return listaMovimientos.get(row).getMovimiento().getKilos();
		} else if (col == 3) {
			return listaMovimientos.get(row).getMovimiento().getCertificacion();
		} else if (col == 4) {
			// Columns 4 and 5 call the service each time the cell is read and are not cached.
			return serviceMovements.totalBarrel(listaMovimientos.get(row).getMovimiento().getBidonAfectado());
		} else if (col == 5) {
			return serviceMovements.availableBarrel(listaMovimientos.get(row).getMovimiento().getBidonAfectado());
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Class getColumnClass(int c) {
		return String.class;
	}

	/**
	 * Only barrel code, kilos and certification can be edited, and no cell can be edited after
	 * setEditable(false).
	 */
	public boolean isCellEditable(int row, int col) {
		if (!editable) {
			return false;
		}
		if (col == 0 
				|| col == 2 
				|| col == 3
				) {
			return true;
		}
		return false;
	}

	public void setValueAt(Object value, int row, int col) {
		// Editing the last row appends a new empty row
		if (row == listaMovimientos.size() - 1) {
			listaMovimientos.add(createNew());
		}
		// The new row is appended before the edit is applied, so row still points at the edited
		// movement. If the barrel lookup gives null, getValueAt shows the row as empty again.
		if (col == 0) {
			Bidon bidon = ServicioIxvador.getInstance().getBidonUptoDate(value.toString());
			listaMovimientos.get(row).getMovimiento().setBidonAfectado(bidon);
		}
		try {
			if (col == 2 && value.toString() != null) {
				// The text is parsed by the kilos formatter and cast to Float. On ParseException
				// the stack trace is printed, the kilos keep their old value and haCambiado is not
				// set.
				listaMovimientos.get(row).getMovimiento().setKilos(((Float)DecimalFormatRendererKilos.stringToValue(value.toString())));
				haCambiado = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Blank text is ignored, so clearing the cell keeps the previous certification; other text
		// passes through the lot service before it is stored.
		if (col == 3 && !UtilString.esCadenaVacia(value.toString())) {
			listaMovimientos.get(row).getMovimiento().setCertificacion(ServiceFactory.getServiceLots().toCertificacionValid(value.toString()));
		}
		
		
	}

	public boolean isHaCambiado() {
		return haCambiado;
	}

	public void removeElement(int i) {
		// Removes by list index; an index outside the list throws IndexOutOfBoundsException.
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
	public void addNew() {
		listaMovimientos.add(createNew());
	}

	public MovimientoSalida createNew() {
		// Rows are built with the model's asiento, the current date, null and 0f; addNew and
		// setValueAt both append rows made here.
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
