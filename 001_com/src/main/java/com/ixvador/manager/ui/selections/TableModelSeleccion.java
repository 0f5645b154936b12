package com.ixvador.manager.ui.selections;

import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.model.TableModelFiltrable;

import java.util.List;

public abstract class TableModelSeleccion<G>  extends TableModelFiltrable<G> {

    public TableModelSeleccion() {
    }

    public TableModelSeleccion(List<G> listaProveedores) {
	this.listaValores = listaProveedores;
    }

    /**
     * A subclass that declares its own columnNames hides this field, so it must also override
     * getColumnCount and getColumnName, which otherwise keep reading this array.
     */
    protected String[] columnNames = { VentanaPrincipal.tags.getProperty("column.code"), VentanaPrincipal.tags.getProperty("column.description") };

    public int getColumnCount() {
	return columnNames.length;
    }

    public int getRowCount() {
	return listaValores.size();
    }

    public String getColumnName(int col) {
	return columnNames[col];
    }

    public abstract Object getValueAt(int row, int col);

    @Override
    public Class getColumnClass(int c) {
	return String.class;
    }

    public abstract void addNew();

    public abstract boolean isElementoVacio(G objeto);
}
