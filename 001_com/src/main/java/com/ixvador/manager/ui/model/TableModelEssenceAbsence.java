/*
 * Read-only Swing table of the rows returned by the named query Esencia.listUnavailableEssence,
 * which runs once when the model is built. Each result row is an Object[] whose first five entries
 * fill five fixed Spanish headings, and every cell reports String as its class whatever it holds.
 * The setters swap in another list, but listener registration is ignored, so no table is told of
 * the change.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class TableModelEssenceAbsence implements TableModel {

    private List<Object[]> listaValores=new ArrayList<>();

    HashMap<Integer, Float> mapMinimo = new HashMap<Integer, Float>();

    private String[] columnNames = {
            "Sustancia",
            "Kg Disponibles",
            "Kg Minimos",
            "Kg Totales",
            "Fecha pedido"
    };

    public TableModelEssenceAbsence() {
        EntityManager em = DBController.getInstance().getEntityManager();

        Query query = em.createNamedQuery("Esencia.listUnavailableEssence");

        // Unchecked assignment: each result row must be an array of at least five elements, since
        // getValueAt reads indexes 0 to 4.
        listaValores = query.getResultList();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return listaValores.size();
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }




    /**
     * Returns and replaces the same list as getListaValores and setListaValores.
     */
    public List<Object[]> getListaIxvador() {
        return listaValores;
    }

    public void setListaIxvador(List<Object[]> listaIxvador) {
        this.listaValores = listaIxvador;
    }



    public Object getValueAt(int row, int col) {

        // Column n returns element n of the row for columns 0 to 4; any other column gives null.
        if (col == 0) {
            return listaValores.get(row)[0];
        } else if (col == 1) {
            return listaValores.get(row)[1];
        } else if (col == 2) {

            return listaValores.get(row)[2];
        } else if(col==3){
            return listaValores.get(row)[3];

        }else if(col==4){
            return listaValores.get(row)[4];
        }
        return null;
    }


    public Class getColumnClass(int c) {
        return String.class;
    }

    public boolean isCellEditable(int row, int col) {

        return false;
    }



    public List<Object[]> getListaValores() {
        return listaValores;
    }

    public void setListaValores(List<Object[]> listaValores) {
        this.listaValores = listaValores;
    }

    @Override
    public void addTableModelListener(TableModelListener l) {

    }

    @Override
    public void removeTableModelListener(TableModelListener l) {

    }

    /**
     * Edits are dropped, matching isCellEditable returning false for every cell.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

    }


}
