/*
 * Table model for the substances of one essence, with a single description column. The essence
 * constructor builds a query limited to that essence's code, passes a limit of 60 and loads
 * through the inherited actualizarLista, which appends a blank row from createNew. Editing the
 * blank last row first appends a new blank row, so the base setValueAt sees the edited row as
 * second-to-last and persists it. The filter in recalculateEjbQlFromEntity extends the essence
 * query with an "and" condition.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.EsenciaSustancia;
import com.ixvador.manager.model.EsenciaSustanciaId;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.List;

import javax.persistence.EntityManager;

import util.UtilString;

public class TableModelEsenciaSustancia extends TableModelFiltrableEditable<EsenciaSustancia> {


    private Esencia esenciaSeleccionada;

    public Esencia getEsenciaSeleccionada() {
        return esenciaSeleccionada;
    }

    /**
     * The passed list is used as-is and gets a blank entry appended, so the caller's list is
     * changed; createNew reads esenciaSeleccionada, which this constructor never sets, so the
     * blank entry gets no essence code.
     */
    public TableModelEsenciaSustancia(final List<EsenciaSustancia> listaEsencias) {
        super();
        this.listaValores = listaEsencias;
        listaValores.add(createNew());

    }

    public TableModelEsenciaSustancia(Esencia esencia) {
        super();
        // Must be set before actualizarLista runs below, because createNew reads it to give the
        // trailing blank row this essence's code.
        this.esenciaSeleccionada = esencia;

        // The code is joined straight into the query text; recalculateEjbQlFromEntity appends
        // further conditions with " and ", which relies on this where clause.
        ejbQl = "select esenciaSustancia from EsenciaSustancia esenciaSustancia " +
                " where esenciaSustancia.esencia.codigo=" + esenciaSeleccionada.getCodigo();

        setMaxResults(60);

        actualizarLista();
    }

    private String[] columnNames = {
            VentanaPrincipal.tags.getProperty("column.description")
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

        // Rows without a substance show null; blank rows from createNew carry a new Sustancia, so
        // they show whatever its description holds.
        if (col == 0 && listaValores.get(row).getSustancia() != null) {
            return listaValores.get(row).getSustancia().getDescripcion();
        }

        return null;
    }


    public Class getColumnClass(int c) {
        return String.class;
    }

    public boolean isCellEditable(int row, int col) {
        // True for every index inside the list, including the trailing blank row.
        if (row <= listaValores.size() - 1) {
            return true;

        } else {
            return false;
        }

    }

    @Override
    public void setValueAt(final Object value, final int row, final int col) {

        // Example: with 5 rows, editing row 4 adds a row, so the list has 6 and the base class
        // sees row 4 as size - 2 and persists it; editing row 2 persists nothing.
        if (row == listaValores.size() - 1) {
            listaValores.add(createNew());
        }


        super.setValueAt(value, row, col);
    }

    @Override
    public EsenciaSustancia createNew() {
        EsenciaSustanciaId esenciaId = new EsenciaSustanciaId();

        if (esenciaSeleccionada != null) {
            esenciaId.setEsenciaCodigo(esenciaSeleccionada.getCodigo());
        }
        EsenciaSustancia esencia = new EsenciaSustancia();
        esencia.setId(esenciaId);
        esencia.setSustancia(new Sustancia());

        return esencia;
    }

    @Override
    protected void recalculateEjbQlFromEntity(final EsenciaSustancia entity) {
        StringBuffer sb = new StringBuffer().append(ejbQl);
        // getSustancia() is read without a check; createNew always supplies one. The result goes
        // to ejbqlDinamica, so ejbQl keeps the base query and filters do not pile up across calls.
        if (entity != null && !UtilString.esCadenaVacia(entity.getSustancia().getDescripcion())) {
            sb.append(" and ").append(UtilString.cmpTextFilterEjbql("esenciaSustancia.sustancia.descripcion",
                    entity.getSustancia().getDescripcion()));
        }

        ejbqlDinamica = sb.toString();
    }

    @Override
    protected void persistIfValid(final EsenciaSustancia object) {
        EntityManager em = DBController.getInstance().getEntityManager();
        // Persists only entities the EntityManager does not yet manage, and sets the dirty flag so
        // save commits them.
        if (!em.contains(object)) {
            em.persist(object);
            haCambiado = true;
        }
    }

    @Override
    public String getOrderColumnString(final int col) {
        // Only column 0 maps to a sortable path; any other column yields null.
        if (col == 0) {
            return "esenciaSustancia.sustancia.descripcion";
        }
        return null;
    }


}
