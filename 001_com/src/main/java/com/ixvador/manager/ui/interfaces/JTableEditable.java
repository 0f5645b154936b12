package com.ixvador.manager.ui.interfaces;

/**
 * Interfaz que implementarán las tablas editables para disponer
 * de un mecanismo estándar de guardar la edición en la tabla.
 */
public interface JTableEditable {

  /**
   * Stores the edits made in the table in one standard way.
   */
  public void save();
}
