package com.ixvador.manager.ui.listener;

import com.ixvador.manager.ui.model.TableModelFiltrable;
import com.ixvador.manager.ui.renderer.TableAscOrderedCellRenderer;
import com.ixvador.manager.ui.renderer.TableDescOrderedCellRenderer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Clase que manejará las tablas que pueden ordenar por columna, y se encargara
 * de cargar los datos ordenados en el TableModel de la tabla al clickar la
 * cabecera.
 */
public class OrderColumnHeaderListener extends MouseAdapter {

  @Override
  public void mouseClicked(MouseEvent evt) {
    // The first click on a header sorts ascending; later clicks flip the stored direction, then
    // the model reloads its list.
    int col;
    JTableHeader jTableHeader = (JTableHeader) evt.getSource();
    JTable table = ((JTableHeader) evt.getSource()).getTable();
    String newDirection;
    col = jTableHeader.columnAtPoint(evt.getPoint());

    // The model index is stored because users can drag columns into a new view order; -1 means the
    // click fell outside any column.
    int sortCol = jTableHeader.getTable().convertColumnIndexToModel(col);
    if (sortCol == -1) {
      return;
    }

    // Obtener el tableMolde, si está ordenado de manera ascendente, al hacer
    // clic cambiará a descendente, y viceversa.
    // Forzará a la tabla a actualizar su lista debido a que el filtro ha sido
    // modificado por lo que los datos mostrados son obsoletos.
    TableModelFiltrable tmf = (TableModelFiltrable) table.getModel();
    // Clears the arrow left on the column that was sorted before.
    if (tmf.getOrderIndex() != null) {
      table.getColumnModel().getColumn(tmf.getOrderIndex())
          .setHeaderRenderer(new DefaultTableCellRenderer());
    }
    
    // The direction flips from the stored one even when a different column is clicked, so after an
    // ascending sort a new column starts descending.
    if (tmf.getOrderIndex() != null) {
      if (tmf.getOrderDirection().equals("asc")) {
        newDirection = "desc";
        table.getTableHeader().getColumnModel().getColumn(sortCol)
            .setHeaderRenderer(new TableDescOrderedCellRenderer());
      } else {
        table.getTableHeader().getColumnModel().getColumn(sortCol)
            .setHeaderRenderer(new TableAscOrderedCellRenderer());
        newDirection = "asc";
      }
    } else {
      table.getTableHeader().getColumnModel().getColumn(sortCol).
              setHeaderRenderer(new TableAscOrderedCellRenderer());
      newDirection = "asc";
    }
    tmf.setOrderDirection(newDirection);
    tmf.setOrderIndex(sortCol);

    // The stored order changed, so the rows on screen are stale until the model queries again.
    tmf.actualizarLista();

    // Makes the new header renderer and the reloaded rows appear.
    table.revalidate();
    table.repaint();

  }
}
