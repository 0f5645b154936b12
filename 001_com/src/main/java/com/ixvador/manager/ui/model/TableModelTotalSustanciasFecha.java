/*
 * Read-only table of every Esencia, ordered by description, that computes stock figures as of the
 * date given to the constructor. For each substance, getTotal sums the quantity each of its Bidon
 * held before that date. getPrecio sums price per kilo times that quantity over the same drums.
 * Both use named queries and cache their result per substance code in mapTotal and mapPrecio, so
 * each substance is queried once per model. getValueAt feeds columns 2 and 4 from these two
 * methods.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Esencia;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import util.UtilString;

public class TableModelTotalSustanciasFecha extends TableModelFiltrable<Esencia> {
	Date dateEvaluate;
	HashMap<Integer, Float> mapPrecio = new HashMap<Integer, Float>();
	HashMap<Integer, Float> mapTotal = new HashMap<Integer, Float>();
	private String[] columnNames = {"Famila","Sustancia","Kg Totales","Kg Disponibles","Valoraci\ufffdn"};
	

	/**
	 * dateEvaluate is assigned after actualizarLista; it is read only later, when getTotal and
	 * getPrecio run for a cell.
	 */
	public TableModelTotalSustanciasFecha(Date date){
		this.ejbQl = "select esencia from  Esencia esencia ";
		this.ejbQl += " order by  descripcion asc";
		this.setMaxResults(null);
		actualizarLista();
		dateEvaluate = date;
	}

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
	public List<Esencia> getListaIxvador(){
		return listaValores;
	}

	public void setListaIxvador(List<Esencia> listaIxvador){
		this.listaValores = listaIxvador;
	}
	@Override
	public Object getValueAt(int row, int col) {
		if(col == 0){
			// Assumes every substance has a family; a null family throws a NullPointerException
			// here.
			return listaValores.get(row).getFamilia().getNombre();
		} else if(col == 1){
			return listaValores.get(row).getDescripcion();
		} else if(col == 2) {
			return getTotal(listaValores.get(row));
		} else if(col == 3) {
			return 0.0F;
		} else if(col == 4) {
			return getPrecio(listaValores.get(row));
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
		return false;
		
	}

	@Override
	protected void recalculateEjbQlFromEntity(Esencia entity) {
		// Builds from a fixed base instead of ejbQl, because ejbQl already ends in order by; the
		// order clause is appended last. The entity must not be null.
		StringBuffer sb = new StringBuffer().append("select esencia from  Esencia esencia ").append(" where 1 = 1");
			if (entity.getFamilia()  != null) {
				sb.append(" and "+ UtilString.cmpTextFilterEjbql("esencia.familia.nombre",entity.getFamilia().getNombre()));
			}
		
		this.ejbqlDinamica = sb.append(" order by  descripcion asc").toString();
	}
	@Override
	public String getOrderColumnString(int col) {
		if(col == 0){
			return "esencia.familia.descripcion";
		} else if(col == 1){
			return "esencia.descripcion";
		}
		return null;
	}
	
	/**
	 * Runs one drum query, then one quantity query per drum at dateEvaluate. Example: two drums
	 * holding 3.0 and 2.5 kg before the date give 5.5, and a substance with no drums gives 0.0.
	 */
	public Float getTotal(Esencia sustancia){
		if (mapTotal.get(sustancia.getCodigo()) == null){
		Float result = 0.0F;
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query= em.createNamedQuery("Bidon.bidonPorEsencia");
		query.setParameter("esencia", sustancia.getCodigo());
		List<Bidon> listIxvador= query.getResultList();
		for(Bidon bidon: listIxvador){
			query = em.createNamedQuery("Bidon.cantidadBidonAntesFecha");
			query.setParameter("bidon", bidon.getCodigo());
			query.setParameter("fecha", dateEvaluate);
			Float cantidadParcial =  (Float)query.getSingleResult();
			result = result + cantidadParcial;
		}
		mapTotal.put(sustancia.getCodigo(), result);
		}
		return mapTotal.get(sustancia.getCodigo());  
	}
	
	/**
	 * Both the price and the quantity queries use dateEvaluate, and drums whose price is null are
	 * skipped. Example: drums at 10.0 per kg with 2 kg and at 4.0 per kg with 5 kg give 20.0 +
	 * 20.0 = 40.0.
	 */
	public Float getPrecio(Esencia sustancia){
		if (mapPrecio.get(sustancia.getCodigo()) == null){
		Float precio = 0.0F;
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query= em.createNamedQuery("Bidon.bidonPorEsencia");
		query.setParameter("esencia", sustancia.getCodigo());
		List<Bidon> listIxvador= query.getResultList();
		for(Bidon bidon: listIxvador){
			query = em.createNamedQuery("Bidon.precioPorKgBidonFecha");
			query.setParameter("bidon", bidon.getCodigo());
			query.setParameter("fecha", dateEvaluate);
			Float precioParcial =  (Float)query.getSingleResult();
			query = em.createNamedQuery("Bidon.cantidadBidonAntesFecha");
			query.setParameter("bidon", bidon.getCodigo());
			query.setParameter("fecha", dateEvaluate);
			Float cantidadParcial =  (Float)query.getSingleResult();
			if(precioParcial != null)
				precio = precio + (precioParcial*cantidadParcial);
		}
		mapPrecio.put(sustancia.getCodigo(), precio);
		}
		return mapPrecio.get(sustancia.getCodigo());  
	}
}
