/*
 * Editable grid of Familia entities with a name column and a component flag shown as "S" or blank.
 * The no-argument constructor loads every Familia through the inherited query with a limit of 60
 * and a trailing blank row. The list constructor takes a list as it is, with no blank row and no
 * query. An edit on the last row first appends a new blank row, then writes the value and calls
 * updateHasChange, which persists the row once it is second-to-last and named.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelEditableExcellMode;

import java.util.List;

import javax.persistence.EntityManager;

import util.UtilString;

public class TableModelFamilia extends TableModelFiltrableEditable<Familia> implements TableModelEditableExcellMode {


    public TableModelFamilia() {
        super();

        ejbQl = "select  familia from Familia familia ";

        setMaxResults(60);

        actualizarLista();

    }

    /**
     * ejbQl is not assigned here, so this instance has no base query for the filter methods.
     */
    public TableModelFamilia(final List<Familia> listaFamilia) {

        super();
        this.listaValores = listaFamilia;
    }

    private String[] columnNames = {
            VentanaPrincipal.tags.getProperty("column.name"), VentanaPrincipal.tags.getProperty("column.is.component")
    };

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

        if (col == 0) {
            return listaValores.get(row).getNombre();
        }
        if (col == 1) {
            if (listaValores.get(row).getIsComponentes()) {
                return "S";
            }
            return "";
        }

        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {

        // Example: with 3 rows, editing row 2 grows the list to 4, so updateHasChange sees row 2
        // as size - 2 and passes it to persistIfValid.
        if (row == listaValores.size() - 1) {
            listaValores.add(createNew());
        }

        // Blank names are ignored, so clearing the cell keeps the old name.
        if (col == 0 && value.toString() != null && !"".equals(value.toString())) {

            listaValores.get(row).setNombre(value.toString());
            super.updateHasChange(row);
        }
        if (col == 1) {
            // Only the exact text "S" sets the flag; anything else, including "s" or empty text,
            // clears it.
            if ("S".equals(value.toString())) {
                listaValores.get(row).setIsComponentes(true);
                super.updateHasChange(row);
            } else {
                listaValores.get(row).setIsComponentes(false);
                super.updateHasChange(row);
            }
        }
    }

    public boolean isCellEditable(int row, int col) {

        return true;
    }

    @Override
    protected void persistIfValid(Familia b) {
        EntityManager em = DBController.getInstance().getEntityManager();
        // An unnamed row is not persisted, so setting only the flag on a new row does not store
        // it.
        if (!UtilString.esCadenaVacia(b.getNombre()) && !em.contains(b)) {
            em.persist(b);
        }
    }

    @Override
    protected Familia createNew() {

        Familia familia = new Familia();
        familia.setIsComponentes(false);
        return familia;
    }

    @Override
    protected void recalculateEjbQlFromEntity(final Familia entity) {
        // The constant where 1 = 1 lets the optional name filter always be joined with " and ".
        StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1");
        if (entity != null && !UtilString.esCadenaVacia(entity.getNombre())) {
            sb.append(" and ").append(UtilString.cmpTextFilterEjbql("familia.nombre", entity.getNombre()));
        }
        ejbqlDinamica = sb.toString();
    }

    @Override
    public String getOrderColumnString(final int col) {
        // No column offers a sort path.
        return null;
    }

    /**
     * Appends a blank row without persisting it or setting the dirty flag.
     */
    @Override
    public void addNew() {
        listaValores.add(createNew());

    }


}
