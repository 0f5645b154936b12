/*
 * Shows barrels (Bidon) with family, code, substance, total kg, available kg and price, followed
 * by one totals row. After the superclass reloads the barrel rows, actualizarLista runs three
 * native SQL sums over the same barrels and appends them as a Number[] row, which is why the list
 * holds Object. recalculateEjbQlFromEntity builds the JPQL filter and a matching native SQL filter
 * side by side, so the totals cover the rows shown. Per-barrel total and price are cached by
 * barrel code in maps.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.HashMap;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import util.UtilString;

public class TableModelSubstanceAvailablePerBarrel extends TableModelFiltrable<Object>
{
    /**
     * Native query that mirrors the current filter; it has to start with 'SELECT B' because
     * actualizarLista swaps that prefix for each SUM.
     */
    private String nativeSql = "";
    /**
     * Caches keyed by barrel code. Once a code has a value, later cells reuse it instead of asking
     * the Bidon again, while a null value is fetched again on the next call.
     */
    HashMap<String, Float> mapPrecio = new HashMap<String, Float>();
    HashMap<Integer, Float> mapDisponible = new HashMap<Integer, Float>();
    HashMap<String, Float> mapTotal = new HashMap<String, Float>();
    private static final long serialVersionUID = -3910285880895688603L;
    // 0- Familia
    // 1- Codigo
    // 2- Esencia
    // 3- Total(Kg)
    // 4- Disponible(Kg)
    // 5- Precio
    private String[] columnNames = { VentanaPrincipal.tags.getProperty("column.family"), VentanaPrincipal.tags.getProperty("column.code"), VentanaPrincipal.tags.getProperty("label.substance"), VentanaPrincipal.tags.getProperty("column.kg.totales"), VentanaPrincipal.tags.getProperty("column.kg.disponbiles"), VentanaPrincipal.tags.getProperty("column.price") };

    public TableModelSubstanceAvailablePerBarrel()
    {
        super();
        // Initial unfiltered queries, both ordered by barrel code.
        ejbQl = "select bidon from Bidon bidon order by bidon.codigo ";
        nativeSql = "SELECT B FROM BARREL B ORDER BY CODE";
        // The list starts null, so the reload below has to fill it, because the totals row is
        // added to it afterwards.
        listaValores = null;
        setMaxResults(null);
        actualizarLista();
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }

    @Override
    public int getRowCount()
    {
        return listaValores.size();
    }

    @Override
    public String getColumnName(int col)
    {
        return columnNames[col];
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        // Barrel rows: the family and substance cells are null when the barrel has no substance or
        // family.
        if (listaValores.get(row) instanceof Bidon)
        {
            Bidon b = (Bidon) listaValores.get(row);
            // 0- Familia
            if (col == 0 && b.getEsencia() != null && b.getEsencia().getFamilia() != null)
                return b.getEsencia().getFamilia().getNombre();
            // 1- Codigo
            if (col == 1)
                return b.getCodigo();
            // 2- Esencia
            if (col == 2 && b.getEsencia() != null)
                return b.getEsencia().getDescripcion();
            // 3- Total(Kg)
            if (col == 3)
            {
                // The total column takes getDisponibleReal, cached under the barrel code.
                if (mapTotal.get(b.getCodigo()) == null)
                    mapTotal.put(b.getCodigo(), b.getDisponibleReal());
                return mapTotal.get(b.getCodigo());
            }
            // 4- Disponible(Kg)
            if (col == 4 && listaValores.get(row) != null)
                return b.getDisponible();
            // 5- Precio
            if (col == 5 && listaValores.get(row) != null)
            {
                if (mapPrecio.get(b.getCodigo()) == null)
                {
                    mapPrecio.put(b.getCodigo(), b.getPrecio());
                }
                return mapPrecio.get(b.getCodigo());
            }
        }
        // Fila de totales
        if (listaValores.get(row) instanceof Number[])
        {
            // 2- Esencia
            if (col == 2)
                return VentanaPrincipal.tags.getProperty("label.sum");
            // 3- Total(Kg)
            if (col == 3)
                return ((Number[]) listaValores.get(row))[0];
            // 4- Disponible(Kg)
            if (col == 4)
                return ((Number[]) listaValores.get(row))[1];
            // 5- Precio
            if (col == 5)
                return ((Number[]) listaValores.get(row))[2];
        }
        // Reached for unmatched columns, e.g. columns 0 and 1 of the totals row, which stay blank.
        return null;
    }

    @Override
    public Class getColumnClass(int c)
    {
        // All columns report String, although totals and prices are numbers.
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    @Override
    public void actualizarLista()
    {
        super.actualizarLista();

        System.out.println("Estoy en el actualizar lista de abajo");

        EntityManager em = DBController.getInstance().getEntityManager();

        Query query;
        // Each sum query is the filtered native SQL with its 'SELECT B' prefix replaced, e.g.
        // 'SELECT B FROM BARREL B ORDER BY CODE' becomes 'SELECT SUM(total_barrel(B.CODE))  FROM
        // BARREL B ORDER BY CODE', so the sum covers exactly the filtered barrels.
        String ejbTotal = nativeSql.replace("SELECT B", "SELECT SUM(total_barrel(B.CODE)) ");
        query = em.createNativeQuery(ejbTotal);
        Number numeroTotal = (Number) query.getSingleResult();
        ejbTotal = nativeSql.replace("SELECT B", "SELECT SUM(available_barrel(B.CODE)) ");
        query = em.createNativeQuery(ejbTotal);
        Number numeroDisponible = (Number) query.getSingleResult();

        // Price per kilo is taken at the database's current date through SYSDATE().
        ejbTotal = nativeSql.replace("SELECT B", "SELECT SUM(price_per_kilo_barrel_date(B.CODE,SYSDATE())) ");
        query = em.createNativeQuery(ejbTotal);
        Number precio = (Number) query.getSingleResult();

        // The array order matches columns 3, 4 and 5 as read by getValueAt, and the row goes after
        // all barrel rows so those keep their indexes.
        listaValores.add(new Number[] { numeroTotal, numeroDisponible, precio });
    }

    protected void recalculateEjbQlFromEntity(Bidon entity)
    {
        StringBuffer sb = new StringBuffer().append("select bidon from Bidon bidon ").append(" where 1 = 1 ");
        // The native version joins barrel, substance and family so the same three filters can be
        // applied by column name.
        StringBuffer sbNative = new StringBuffer().append("SELECT B from BARREL B, SUBSTANCE S, FAMILY F ").append(" WHERE B.SUBSTANCE_CODE = S.CODE AND S.FAMILY_CODE = F.CODE ");
        // 1- Esencia
        if (entity != null && entity.getEsencia() != null && !UtilString.esCadenaVacia(entity.getEsencia().getDescripcion())){
            // Each filter is added to both queries at once, and a null entity or empty fields
            // leave both unfiltered.
            sb.append(" and ").append(UtilString.cmpTextFilterEjbql("bidon.esencia.descripcion", entity.getEsencia().getDescripcion()));
            sbNative.append("AND ").append(UtilString.cmpTextFilterEjbql("S.DESCRIPTION", entity.getEsencia().getDescripcion()));
        }
        // 2- Codigo
        if (entity != null && entity.getCodigo() != null && !UtilString.esCadenaVacia(entity.getCodigo())) {
            sb.append(" and ").append(UtilString.cmpTextFilterEjbql("bidon.codigo", entity.getCodigo()));
            sbNative.append("AND ").append(UtilString.cmpTextFilterEjbql("B.CODE", entity.getCodigo()));
        }
        // 3- Familia
        if (entity != null && entity.getEsencia() != null && entity.getEsencia().getFamilia() != null && !UtilString.esCadenaVacia(entity.getEsencia().getFamilia().getNombre())) {
            sb.append(" and ").append(UtilString.cmpTextFilterEjbql(" bidon.esencia.familia.nombre", entity.getEsencia().getFamilia().getNombre()));
            sbNative.append("AND ").append(UtilString.cmpTextFilterEjbql("F.NAME", entity.getEsencia().getFamilia().getNombre()));
        }
        // Both strings are replaced together so the listed rows and the totals use the same
        // filter.
        ejbqlDinamica = sb.toString();
        nativeSql = sbNative.toString();
    }

    @Override
    public String getOrderColumnString(int col)
    {
        // Only indexes 0 and 1 give a sort path (barrel code and substance description), and other
        // columns return null.
        if (col == 0)
            return "bidon.codigo";
        if (col == 1)
            return "bidon.esencia.descripcion";
        else
            return null;
    }

    @Override
    protected void recalculateEjbQlFromEntity(Object entity)
    {
        // Casts to Bidon, and a null entity passes through to give the unfiltered queries.
        recalculateEjbQlFromEntity((Bidon) entity);
    }

    public Bidon getBidonSeleccionado(int row)
    {
        // Returns null for the totals row, which is a Number[] rather than a barrel.
        if (listaValores.get(row) instanceof Bidon)
        {
            Bidon bidon = (Bidon) listaValores.get(row);
            return bidon;
        }
        return null;
    }

}
