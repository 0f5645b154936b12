/*
 * Backs an editable two-column barrel table of code and substance, where new barrels are typed
 * into a trailing row. Barrels present at load time are remembered in listaInicial so their codes
 * stay locked. setValueAt checks a new code's length and uniqueness before storing it and flagging
 * the row through updateHasChange. persistIfValid persists only barrels that have both a code and
 * a substance. removeElement refuses any barrel that already has movements.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.servicios.ServiceMovements;
import com.ixvador.manager.servicios.ServicioIxvador;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

import util.UtilString;

public class TableModelBidonEditable extends TableModelFiltrableEditable<Bidon> {

	/**
	 * The array length sets the column count: code at index 0 and substance at index 1.
	 */
	private String[] columnNames = {
			VentanaPrincipal.tags.getProperty("column.code"),
			VentanaPrincipal.tags.getProperty("label.substance") 
	};

	/**
	 * Barrels that had a code when the constructor loaded the list; their code cell is read-only.
	 */
	public List<Bidon> listaInicial;


	public TableModelBidonEditable() {
		super();
		ejbQl = "select  bidon from Bidon bidon order by bidon.codigo ";
		setMaxResults(60);
		actualizarLista();
		listaInicial = new ArrayList<Bidon>();
		for (Bidon bidon : listaValores) {
			if(bidon.getCodigo()!=null){
				listaInicial.add(bidon);
			}
		}
		
	}

	
	
	/*************************************
	 * GETTER'S & SETTER'S
	 *************************************/

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Number of rows in the list of barrels
	 */
	@Override
	public int getRowCount() {
		return listaValores.size();
	}

	/**
	 * Get the column name
	 */
	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}


	/**
	 * Obtain the value of a given cell
	 */
	@Override
	public Object getValueAt(int row, int col) {
		if (col == 0) { 
	    	return this.listaValores.get(row).getCodigo();
		} else if (col == 1 && listaValores.get(row).getEsencia()!= null) { 
		    return this.listaValores.get(row).getEsencia().getDescripcion();
		}
		return null;
	}



	/**
	 * Sets the type of the columns
	 */
	@Override
	public Class getColumnClass(int c) {
		return String.class;
	}


	
	
	@Override
	public boolean isCellEditable(int row, int col) {
		// The last row accepts edits in every column, since it is where new barrels are entered.
		if (row == listaValores.size() - 1) {
			return true;
		} 
		else if (col == 0) {
			// A barrel loaded at construction keeps its code, while rows added later can still be
			// given one. The contains check relies on Bidon's equals.
			if(this.listaInicial.contains(listaValores.get(row))){
				return false;
			}
			return true;
		} 
		else if (col == 1 || col == 2 || col == 5) {
			return true;
		} 
		return false;
	}
	
	
	@Override
	public void setValueAt(Object value, int row, int col) {
		// Editing the last row first appends a fresh empty Bidon, so a blank row remains at the
		// end. This runs before validation, so a rejected code still adds the row.
		if(row == listaValores.size() - 1){
			listaValores.add(createNew());
		}
		// Only column 0 is stored by this method; values for any other column are ignored.
		if(col == 0){
			// A code longer than 100 characters is refused with a message and the row is left
			// unchanged. Exactly 100 characters is accepted.
			if(value.toString().length()>100){
				JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.get("message.error.code.barrel.too.long"));
				return;
			}
			// When the service reports the code as already used, a message is shown and this row's
			// code is cleared to null, so the duplicate is not kept.
			if(ServicioIxvador.getInstance().existeBidon(value.toString())){	
				JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.get("message.already.existing.barrel"));
				listaValores.get(row).setCodigo(null);
				return;
			}
			listaValores.get(row).setCodigo(value.toString());
			// The row is flagged as changed only after a valid code has been stored.
			super.updateHasChange(row);
		}		
	}

	
	@Override
	protected void persistIfValid(Bidon b) {	
		EntityManager em = DBController.getInstance().getEntityManager();
		// Rows missing a code or a substance are skipped without notice. The em.contains check
		// stops a barrel already managed by the EntityManager from being persisted again.
		if(!UtilString.esCadenaVacia(b.getCodigo()) && b.getEsencia() != null)	{						
			if(!em.contains(b)){
				em.persist(b);
			}
		}					
	}

	
	@Override
	protected void recalculateEjbQlFromEntity(Bidon b) {
		// The always-true condition lets each filter be appended with and. Both filters use
		// cmpTextFilterEjbql, and null or empty fields of b add nothing.
		StringBuffer sb = new StringBuffer()
				.append("select  bidon from Bidon bidon ")
				.append(" where 1 = 1 ");

		
		if (b != null && b.getEsencia()!=null && !UtilString.esCadenaVacia(b.getEsencia().getDescripcion())){
			sb.append(" and ")
			.append(UtilString.cmpTextFilterEjbql("bidon.esencia.descripcion", b.getEsencia().getDescripcion()));
		}
		
		if (b != null && b.getCodigo() != null && !UtilString.esCadenaVacia(b.getCodigo())){
			sb.append(" and ")
			.append(UtilString.cmpTextFilterEjbql("bidon.codigo", b.getCodigo()));
		}
		
		ejbqlDinamica = sb.toString(); 
	}
	
	@Override
	public Bidon createNew() {
		Bidon b=new Bidon();
		return b;
	}

	


	@Override
	public void removeElement(int i) throws PersistenceException {		
		Bidon bidon = listaValores.get(i);
		// Any movement recorded for the barrel blocks deletion with a PersistenceException before
		// the base class removes anything. With no movements, removal is delegated to the base
		// class.
		List<Movimiento> lista=ServiceMovements.getInstance().getMovimientoBidon(bidon);		
		if(lista.size()>0){
			throw new PersistenceException("Barrel deletion not available. There are entry movements already done with it");
		}
		super.removeElement(i);		
	}

	/**
	 * Implements the ordering
	 */
	@Override
	public String getOrderColumnString(int col) {

		// Column 0 sorts by code and column 1 by substance description; other columns give null.
		if (col == 0) { 
			return "bidon.codigo";
		} else if (col == 1) { 
		    return "bidon.esencia.descripcion";
		}
		return null;
	}
	

	public Bidon getBidonSeleccionado(int index){
		return this.listaValores.get(index); 
	}
	
}
