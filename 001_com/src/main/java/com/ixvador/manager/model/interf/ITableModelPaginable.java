/*
 * Declares table paging: moving between pages, refreshing the list, and reporting the current page
 * and page count.
 */
package com.ixvador.manager.model.interf;

public interface ITableModelPaginable {

    public void first();
    public void previous();
    public void last();
    public void next();
    public void actualizarLista();
    public Integer getActualPage();
    public Integer getPageCount();
}
