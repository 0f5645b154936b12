/*
 * Table model that shows Iso entities in two columns, their description and their essence's
 * description, and lets rows be edited. The no-argument constructor sets the base query and a
 * 60-result cap, then refreshes the list. A blank trailing row stays available for new entries. An
 * edited row is persisted once it is complete.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Iso;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import util.UtilString;

public class TableModelIsoCrud extends TableModelFiltrableEditable<Iso>{

	public TableModelIsoCrud(){
		super();
		ejbQl = "select  iso from Iso iso " ; 
		setMaxResults(60);
		actualizarLista();
		// If the refresh left no list, start with one blank row so a first entry can be typed.
		if (listaValores == null){
			listaValores = new ArrayList<Iso>();
			listaValores.add(createNew());
		}
	}
	
	public TableModelIsoCrud(List<Iso> listaIso){
		super();
		listaValores = listaIso;
	}
	
	private String[] columnNames = {"Descripcion","Esencia"};
	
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
    	if (col == 0){
        	return listaValores.get(row).getDescripcion();
        }else if (col == 1 && listaValores.get(row).getEsencia() != null){
        	return listaValores.get(row).getEsencia().getDescripcion();
        }
        return null;
    } 

    @Override
	public void setValueAt(Object value, int row, int col) {
		// Editing the last row appends a new blank row first. The edited row then sits at size-2,
		// so the check below persists it; with 3 rows, editing row 2 makes 4 rows, and 2 == 4-2.
		if(row == listaValores.size()-1 ){
			listaValores.add(createNew());
		}
		// Only column 0 is written, and an empty string leaves the description unchanged.
		if ( col == 0 && value.toString() != null && ! "".equals(value.toString())){
			listaValores.get(row).setDescripcion(value.toString());
		}
		if(row == listaValores.size()-2 ){
			persistIfValid(listaValores.get(row));
		}
	} 
	
    public boolean isCellEditable(int row, int col) {
        if (row == listaValores.size()-1){
        	return true;
        }else
          return true;
    }
    @Override
    protected void persistIfValid(Iso entity) {
    	EntityManager em = DBController.getInstance().getEntityManager();
		// The contains check keeps a managed entity from being persisted again on later edits.
		if (!UtilString.esCadenaVacia(entity.getDescripcion()) && entity.getEsencia() != null && !em.contains(entity)){
			em.persist(entity);
		}
    }

	public List<Iso> getListaIsos() {
		return listaValores;
	}
	public void setListaIsos(List<Iso> listaIso) {
		this.listaValores = listaIso;
	}

	@Override
	protected Iso createNew() {
		Iso iso = new Iso();
		return iso;
	}

	@Override
	protected void recalculateEjbQlFromEntity(Iso entity) {
		// "where 1 = 1" lets each optional condition be appended with " and ". The result goes to
		// ejbqlDinamica, leaving ejbQl unchanged.
		StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1");
		
		if (entity != null && entity.getEsencia() != null && !UtilString.esCadenaVacia(entity.getEsencia().getDescripcion()))
		{
			sb.append(" and ").append(UtilString.cmpTextFilterEjbql("iso.esencia.descripcion", entity.getEsencia().getDescripcion()));
		}
		this.ejbqlDinamica = sb.toString();
	}

	@Override
	public String getOrderColumnString(int col) {
		return null;
	}
}
