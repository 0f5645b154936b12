package com.ixvador.manager.ui.interfaces;

/**
 * Interfaz usada por las tablas el cual implementan una funcionalidad de editar
 * la tabla al estilo Excell, permitiendo añadir nuevas filas o modificar las
 * existentes de una manera sencilla sin tener que pasar por ventanas de
 * edición.
 */
public interface TableModelEditableExcellMode {

  /**
   * Adds a new empty row so it can be edited directly in the table.
   */
  public void addNew();
}
