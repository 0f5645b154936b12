/*
 * Single-column table model that lists analyses by batch code, falling back to sample code.
 * Callers can move an analysis one step up or down in the backing list, which sets the display
 * order.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.analitica.Analitica;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableModelAnaliticaList extends AbstractTableModel {

  /**
   * When passed in, this is the caller's own list, so reordering changes it directly.
   */
  List<Analitica> listaAnaliticaSimple;

  public TableModelAnaliticaList() {
    listaAnaliticaSimple = new ArrayList<Analitica>();
  }

  public TableModelAnaliticaList(List<Analitica> listaValores) {
    this.listaAnaliticaSimple = listaValores;
  }

  private String[] columnNames = {"Lote "};

  @Override
  public int getColumnCount() {
    return columnNames.length;
  }

  @Override
  public int getRowCount() {
    return listaAnaliticaSimple.size();
  }

  @Override
  public String getColumnName(int col) {
    return columnNames[col];
  }

  @Override
  public Object getValueAt(int row, int col) {
    if (col == 0) {
      // Batch code takes precedence over sample code, and a row with neither returns null.
      if (listaAnaliticaSimple.get(row).getLote() != null) {
        return listaAnaliticaSimple.get(row).getLote().getLoteCodigo();
      } else if (listaAnaliticaSimple.get(row).getMuestra() != null) {
        return listaAnaliticaSimple.get(row).getMuestra().getCodigo();
      }
    }
    return null;
  }

  @Override
  public Class getColumnClass(int c) {
    return String.class;
  }

  @Override
  public boolean isCellEditable(int row, int col) {
    return true;
  }

  public List<Analitica> getListaAnaliticaSimple() {
    return listaAnaliticaSimple;
  }

  public void setListaAnaliticaSimple(List<Analitica> listaAnaliticaSimple) {
    this.listaAnaliticaSimple = listaAnaliticaSimple;
  }

  public void downObject(Analitica analitica) {
    // Get the original position in the list
    int originalPosition = listaAnaliticaSimple.indexOf(analitica);
    // The last item stays put; otherwise it trades places with the next one, for example index 2
    // of 5 moves to 3.
    if (originalPosition != listaAnaliticaSimple.size() - 1) {
      listaAnaliticaSimple.remove(originalPosition);
      listaAnaliticaSimple.add(originalPosition + 1, analitica);
    }
  }

  public void upObject(Analitica analitica) {
    // Get the original position in the list
    int originalPosition = listaAnaliticaSimple.indexOf(analitica);
    // The first item stays put; otherwise index 2 moves to 1, and the item that was at 1 shifts to
    // 2.
    if (originalPosition > 0) {
      listaAnaliticaSimple.remove(originalPosition);
      listaAnaliticaSimple.add(originalPosition - 1, analitica);
    }
  }
}
