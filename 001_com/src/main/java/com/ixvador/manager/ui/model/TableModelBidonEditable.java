/*
 * Editable barrel catalogue where users add barrels by typing a unique code and delete barrels
 * that have no movements. The last row acts as the entry row: editing it appends a fresh Bidon so
 * an empty row always remains at the bottom. Codes of barrels present at load time (listaInicial)
 * stay locked, while new rows accept a code of up to 10 characters that does not already exist. A
 * barrel is persisted only once it has both a code and a substance.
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
	private String[] columnNames = {
			VentanaPrincipal.tags.getProperty("column.code"),
			VentanaPrincipal.tags.getProperty("label.substance")
									};

	/**
	 * Loads with a 60-row limit, then records which barrels already had a code so their codes can
	 * be locked in isCellEditable.
	 */
	public TableModelBidonEditable() {
		super();		
		this.ejbQl = "select  bidon from Bidon bidon order by bidon.codigo ";
		setMaxResults(60);		
		actualizarLista();
		listaInicial = new ArrayList<Bidon>();
		for(Bidon b : listaValores){
			if(b.getCodigo() != null)
				listaInicial.add(b);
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
		if (col == 0 )
			return listaValores.get(row).getCodigo();
		else if (col == 1 && listaValores.get(row).getEsencia() != null)
			return listaValores.get(row).getEsencia().getDescripcion();
		return null;
	}	
	
	public Class getColumnClass(int col) {
        return String.class;
    }
	
	@Override
	public boolean isCellEditable(int row, int col)
    {
        // The last row is always editable because it is the entry row for a new barrel.
        if(row == listaValores.size() - 1) 
            return true;
        if(col == 0){
        	// Barrels loaded at construction keep their code; only rows added afterwards can get
        	// one.
        	if(listaInicial.contains(listaValores.get(row)))
        		return false;
        	else
        		return true;
        }
        else if ((col == 1 || col == 2 || col == 5))
            return true;
        else
            return false;
    }
	
	@Override
	public void setValueAt(Object value, int row, int col){
		// Editing the entry row first appends a new blank Bidon, so a fresh entry row remains
		// below it.
		if(row == listaValores.size() - 1)
			listaValores.add(createNew());
		// Only column 0 values are applied here; other columns are ignored.
		if (col == 0 ){						
			// An 11-character code such as "ABCDEFGHIJ1" is rejected and nothing is changed.
			if(value.toString().length()>10){
				JOptionPane.showMessageDialog(null, "La longitud del codigo no puede ser mayor que 10");
				return;
			}
			// A code that already exists is refused and the row's code is reset to null, so the
			// row cannot be persisted until a new code is given.
			if(ServicioIxvador.getInstance().existeBidon(value.toString())){
				JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.get("message.already.existing.barrel"));
				listaValores.get(row).setCodigo(null);
				return;
			}
			listaValores.get(row).setCodigo(value.toString());
			// Marks the row as changed so the inherited editing logic picks it up.
			super.updateHasChange(row);
		}		
	}	

	protected void persistIfValid(Bidon b) {
		EntityManager em = DBController.getInstance().getEntityManager();
		
		// Solo se persiste si tiene codigo y esencia y aun no esta gestionado
		if (!UtilString.esCadenaVacia(b.getCodigo()) && 
				b.getEsencia() != null && !em.contains(b)) em.persist(b);

	}	
	
	@Override
	protected void recalculateEjbQlFromEntity(Bidon entity) {
		StringBuffer sb = new StringBuffer()
		.append("select  bidon from Bidon bidon ")
		.append(" where 1 = 1 "); 

			if (entity != null && entity.getEsencia()!= null && !UtilString.esCadenaVacia(entity.getEsencia().getDescripcion())){
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("bidon.esencia.descripcion",entity.getEsencia().getDescripcion()));
			}
			if (entity != null && entity.getCodigo() != null && !UtilString.esCadenaVacia(entity.getCodigo())){
				sb.append(" and ").append( UtilString.cmpTextFilterEjbql("bidon.codigo",entity.getCodigo()));
			}


			this.ejbqlDinamica = sb.toString(); 
	}
	
	@Override
	protected  Bidon createNew(){
		Bidon b = new Bidon();
		return b;
	}
	
	@Override
	public void removeElement(int i) throws PersistenceException{
		Bidon bidon = listaValores.get(i);
		// Deletion is refused with PersistenceException when any movement refers to the barrel;
		// the superclass removal only runs for barrels without movements.
		List<Movimiento> lista = ServiceMovements.getInstance().getMovimientoBidon(bidon);
		if (lista.size()>0)
			throw new PersistenceException("No se puede borrar el bidon. YA existen movimientos asociados a el");
		super.removeElement(i);
	}
	
	@Override
	public String getOrderColumnString(int col) {
		if (col == 0)
			return "bidon.codigo"; 
		else if (col == 1)
			return "bidon.esencia.descripcion";
		else{
			return null;
		}
	}

	public Bidon getBidonSeleccionado(int filaSeleccionada){
		return listaValores.get(filaSeleccionada);
	}
	
	/**
	 * Barrels that had a code when the model was built; membership locks the code column.
	 */
	public List<Bidon> listaInicial;

}
