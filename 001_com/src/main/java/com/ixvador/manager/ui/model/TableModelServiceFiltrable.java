package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.interf.ITableModelPaginable;
import com.ixvador.manager.services.interf.IServiceSearch;

import java.util.HashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase abstracta que maneja paginación, orden de columnas y filtros de
 * búsqueda.
 */
public abstract class TableModelServiceFiltrable<G> extends AbstractTableModel implements ITableModelPaginable
{
    private IServiceSearch<G> service;
    /**
     * These hold the filter and extra parameters from the last recalculate. Paging and reloads
     * reuse them until the next call.
     */
    private G entitySearch;
    private HashMap<String, Object> extraParams;

    private final static Logger LOGGER = LoggerFactory.getLogger(TableModelServiceFiltrable.class);
    /**
     * Page size. Null turns paging off, and then page count, total and current page are null as
     * well.
     */
    protected Integer maxResults;
    protected Long resultCount;
    /**
     * Zero-based offset of the first row on the current page.
     */
    protected Integer firstResult = 0;
    protected String ejbQl;
    protected String ejbqlDinamica;
    protected List<G> listaValores;

    private Integer orderIndex;
    private String orderDirection;

    public TableModelServiceFiltrable(IServiceSearch<G> searchService)
    {
        super();
        service = searchService;
    }

    public TableModelServiceFiltrable(List<G> listaValores, IServiceSearch<G> searchService)
    {
        super();
        this.listaValores = listaValores;
        service = searchService;
    }

    /**
     * Obtiene el valor de listaValores.
     * 
     * @return the listaValores.
     */
    public List<G> getListaValores()
    {
        return listaValores;
    }

    /**
     * Define el valor de listaValores.
     * 
     * @param listaValues
     *            valor a definir en listaValores.
     */
    public void setListaValores(List<G> listaValues)
    {
        this.listaValores = listaValues;
    }

    /**
     * Define la entidad de búsqueda y los parámetros extra, vuelve a la
     * primera página si hay paginación y recarga la lista.
     * 
     * @param entity
     * @param extraParams
     */
    public void recalculate(G entity, HashMap<String, Object> extraParams)
    {
        this.entitySearch = entity;
        this.extraParams = extraParams;
        // A new filter can shrink the result, so the count is refreshed and paging goes back to
        // the first page before the reload.
        if (getMaxResults() != null)
        {
            recalculateResultCount(entitySearch, extraParams);
            setFirstResult(0);
        }
        updateList();
    }

    public void updateList()
    {
        // The count is refreshed on every reload, so page navigation follows rows added or removed
        // since the last one.
        if (getMaxResults() != null)
            resultCount = service.resultCount(entitySearch, extraParams);
        // The service gets the 1-based page number, not the offset. The sort column comes from the
        // subclass mapping of orderIndex.
        listaValores = service.search(entitySearch, extraParams, getOrderIndex() != null ? getOrderColumnString(getOrderIndex()) : null, getOrderDirection(), getActualPage(), getMaxResults());
        LOGGER.trace("Ejbql es:      " + ejbqlDinamica);
    }

    public Integer getOrderIndex()
    {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex)
    {
        this.orderIndex = orderIndex;
    }

    public String getOrderDirection()
    {
        return orderDirection;
    }

    public void setOrderDirection(String orderDirection)
    {
        this.orderDirection = orderDirection;
    }

    @Override
    public void next()
    {
        setFirstResult(getNextFirstResult());
        updateList();
    }

    @Override
    public void first()
    {
        setFirstResult(0);
        updateList();
    }

    @Override
    public void previous()
    {
        setFirstResult(getPreviousFirstResult());
        updateList();
    }

    @Override
    public void last()
    {
        setFirstResult(getLastFirstResult().intValue());
        updateList();
    }

    /**
     * A null offset counts as 0, so the next offset is one page size.
     */
    public int getNextFirstResult()
    {
        Integer fr = getFirstResult();
        return (fr == null ? 0 : fr) + getMaxResults();
    }

    /**
     * The result never goes below zero. With 60 per page, offset 120 gives 60 and offset 30 gives
     * 0. maxResults must be set.
     */
    public int getPreviousFirstResult()
    {
        Integer fr = getFirstResult();
        Integer mr = getMaxResults();
        return mr >= (fr == null ? 0 : fr) ? 0 : fr - mr;
    }

    /**
     * Offset of the first row on the last page, multiplied as a long. Three pages of 60 give 120.
     */
    public Long getLastFirstResult()
    {
        Integer pc = getPageCount();
        return pc == null ? null : ((pc - 1L) * getMaxResults());
    }

    /**
     * Obtiene el valor de resultCount.
     * 
     * @return the resultCount.
     */
    public Long getResultCount()
    {
        return resultCount;
    }

    /**
     * Define el valor de resultCount.
     * 
     * @param resultCount
     *            valor a definir en resultCount.
     */
    public void setResultCount(Long resultCount)
    {
        this.resultCount = resultCount;
    }

    /**
     * Obtiene el valor de firstResult.
     * 
     * @return the firstResult.
     */
    public Integer getFirstResult()
    {
        return firstResult;
    }

    /**
     * Define el valor de firstResult.
     * 
     * @param firstResult
     *            valor a definir en firstResult.
     */
    public void setFirstResult(Integer firstResult)
    {
        this.firstResult = firstResult;
    }

    /**
     * Obtiene el valor de maxResults.
     * 
     * @return the maxResults.
     */
    public Integer getMaxResults()
    {
        return maxResults;
    }

    /**
     * Define el valor de maxResults.
     * 
     * @param maxResults
     *            valor a definir en maxResults.
     */
    public void setMaxResults(Integer maxResults)
    {
        this.maxResults = maxResults;
    }

    private void recalculateResultCount(G entity, HashMap extraParams)
    {
        resultCount = service.resultCount(entity, extraParams);
    }

    /**
     * Obtiene la cantidad de páginas que la consulta actual tendría.
     */
    @Override
    public Integer getPageCount()
    {
        if (getMaxResults() == null)
            return null;
        // Rounds up, so 125 rows at 60 per page give 2 full pages plus one, which is 3.
        // resultCount must be set whenever maxResults is.
        int rc = getResultCount().intValue();
        int mr = getMaxResults();
        int pages = rc / mr;
        return rc % mr == 0 ? pages : pages + 1;
    }

    /**
     * Obtiene el valor de totalNumber.
     * 
     * @return the totalNumber.
     */
    public Integer getTotalNumber()
    {
        if (getMaxResults() == null)
            return null;
        return getResultCount().intValue();
    }

    @Override
    public Integer getActualPage()
    {
        if (getMaxResults() == null)
            return null;
        // Offset 120 at 60 per page is page 3.
        return (getFirstResult() / getMaxResults()) + 1;
    }

    public abstract String getOrderColumnString(int col);

    @Override
    public void actualizarLista()
    {
        updateList();

    }

}
