/*
 * Backs an editable Swing table of Esencia rows with six text columns: description, family, price,
 * Latin name, second name and minimum amount. Rows come either from a caller's list, which gets a
 * blank entity appended as the entry row, or from the base-class query on Esencia with a 60-row
 * limit. setValueAt writes edits into the entity and flags the row through updateHasChange.
 * removeElement checks named queries for dependent records before deleting through the
 * EntityManager, and recalculateEjbQlFromEntity builds the filtered query text held in
 * ejbqlDinamica.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.servicios.ServicioSustancias;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;

import util.UtilString;

public class TableModelSustancia extends TableModelFiltrableEditable<Esencia> implements TableModelRemovable {

	/**
	 * Keeps the caller's list object itself and appends a new empty Esencia to it, so the caller's
	 * list grows by one entry.
	 */
	public TableModelSustancia(List<Esencia> listaEsencias){
		this.listaValores = listaEsencias;
		this.listaValores.add(createNew());
	}
	/**
	 * ejbQl has no where clause here; the 60-row limit and the query are both set before
	 * actualizarLista is called.
	 */
	public TableModelSustancia() {
		this.ejbQl = "select esencia from Esencia esencia ";
		this.setMaxResults(60);
		actualizarLista();
	}
	/**
	 * Header labels come from the VentanaPrincipal.tags properties, in the same order as the
	 * column indexes used by getValueAt and setValueAt.
	 */
	private String[] columnNames = {VentanaPrincipal.tags.getProperty("column.description"),VentanaPrincipal.tags.getProperty("column.family"),VentanaPrincipal.tags.getProperty("column.price"),
			VentanaPrincipal.tags.getProperty("column.latin.name"),VentanaPrincipal.tags.getProperty("column.second.name"),VentanaPrincipal.tags.getProperty("column.minimum.amount")};
	

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {
		return this.listaValores.size();
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public Object getValueAt(int row, int col) {
		if(col == 0){
			return listaValores.get(row).getDescripcion();
		} else if(col == 1 && listaValores.get(row).getFamilia() != null){
			return listaValores.get(row).getFamilia().getNombre();
		} else if(col == 2 && listaValores.get(row).getPricePerKilo() != null) {
			return listaValores.get(row).getPricePerKilo();
		} else if(col == 3 && listaValores.get(row).getNombreLatin() != null) {
			return listaValores.get(row).getNombreLatin();
		} else if(col == 4 && listaValores.get(row).getNombreIngles() != null) {
			return listaValores.get(row).getNombreIngles();
		} else if(col == 5 && listaValores.get(row).getCantidadMinima() != null) {
			return listaValores.get(row).getCantidadMinima();
		}
		return null;
	}
	@SuppressWarnings("unchecked")
	@Override
	public Class getColumnClass(int c) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// All six columns are editable on every row, the blank entry row included.
		if(col == 0 || col == 1 || col == 2 || col == 3 || col == 4 || col == 5)
			return true;
		return false;
	}
	/**
	 * Runs before any column check, so editing the last row appends a new row even when the edit
	 * is then rejected below.
	 */
	public void setValueAt(Object value, int row, int col) {
		if(row == this.listaValores.size() - 1){ //ultima fila nueva entrada en la lista de valores
			this.listaValores.add(new Esencia());
		}
		// A description is applied only when it is non-blank and differs from the current one. If
		// ServicioSustancias reports the name as existing, a message is shown and the method
		// returns without touching any other column.
		if(col == 0 && value != null && !"".equals(value.toString().trim()) && !value.toString().equals(this.listaValores.get(row).getDescripcion())){
			if(ServicioSustancias.getInstance().existeSustancia(value.toString())){
				JOptionPane.showMessageDialog(null,VentanaPrincipal.tags.getProperty("message.substance.already.exisiting"));	
				return;
			}
			this.listaValores.get(row).setDescripcion(value.toString()); 
			super.updateHasChange(row); 
		}
		// Only an empty value is handled for the family column, and it clears the family.
		if(col == 1 && UtilString.esCadenaVacia(value.toString())){
			this.listaValores.get(row).setFamilia(null); 
			super.updateHasChange(row); 
		}
		if(col == 2 ){
			// The price text is parsed by the shared kilos formatter and stored as a float. If
			// parsing fails, the stack trace is printed and neither the price nor the change flag
			// is updated.
			try {
				this.listaValores.get(row).setPricePerKilo(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue()); 
				super.updateHasChange(row); 
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if(col == 3 ){
			this.listaValores.get(row).setNombreLatin(value.toString()); 
			super.updateHasChange(row); 
		}
		if(col == 4 ){
			this.listaValores.get(row).setNombreIngles(value.toString()); 
			super.updateHasChange(row); 
		}
		try {
			// The minimum amount uses the same formatter; a null value is skipped.
			if(col == 5 && value != null){
				this.listaValores.get(row).setCantidadMinima(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue()); 
				super.updateHasChange(row); 
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void removeElement(int i)  {
		EntityManager em = DBController.getInstance().getEntityManager();	
		Query query = em.createNamedQuery("Asiento.asientosPorSustancia");
		query.setParameter("sustancia", listaValores.get(i).getCodigo());
		List<Asiento> listAsiento= query.getResultList();
		if(listAsiento != null && listAsiento.size() > 0){
			JOptionPane.showMessageDialog(null,"La sustancia no puede ser borrada porque existe un asiento hecho con el: " + listAsiento.get(0).getCodigo());	
			return;
		}
		query = em.createNamedQuery("EntryMovement.entryMovementBySubstance");
		query.setParameter("substance", listaValores.get(i).getCodigo());
		List<MovimientoEntrada> listEntrada= query.getResultList();
		if(listEntrada != null && listEntrada.size() > 0){
			JOptionPane.showMessageDialog(null,"La sustancia no puede ser borrada porque existe una entrada hecha con el: " + listEntrada.get(0).getMovimiento().getFecha());	
			return;
		}
		em.remove(this.listaValores.get(i));
		this.listaValores.remove(i);
		this.haCambiado = true;	
	}
	@Override
	protected Esencia createNew() {
		Esencia esencia = new Esencia();
		return esencia;
	}
	@Override
	protected void recalculateEjbQlFromEntity(Esencia entity) {
		// Starting with where 1 = 1 lets every optional filter be appended as an and clause. A
		// null entity, or one with no description and no family name, yields the unfiltered query.
		// Example: a description filter gives the base query, then where 1 = 1 and, then the
		// cmpTextFilterEjbql text for esencia.descripcion.
		StringBuffer sb = new StringBuffer().append(this.ejbQl).append(" where 1 = 1");
		if(entity != null){
			if (!UtilString.esCadenaVacia(entity.getDescripcion())) {
				sb.append(" and "+ UtilString.cmpTextFilterEjbql("esencia.descripcion",entity.getDescripcion()));
			}
			if (entity.getFamilia() != null && !UtilString.esCadenaVacia(entity.getFamilia().getNombre())){
				sb.append(" and "+ UtilString.cmpTextFilterEjbql("esencia.familia.nombre",entity.getFamilia().getNombre()));
			}
		}
		this.ejbqlDinamica = sb.toString();
	}
	
	@Override
	protected void persistIfValid(Esencia object) {
		EntityManager em = DBController.getInstance().getEntityManager();
		// Persists only entities that have a non-blank description and are not yet managed, so a
		// blank entry row is never persisted.
		if (!UtilString.esCadenaVacia(object.getDescripcion()) && !em.contains(object)) {
			em.persist(object);
		}
	}
	@Override
	public String getOrderColumnString(int col) {
		if (col == 0) {
			return "esencia.descripcion";
		} else if (col == 1) {
			return "esencia.familia.nombre";
		}
		return null;
	}
}
