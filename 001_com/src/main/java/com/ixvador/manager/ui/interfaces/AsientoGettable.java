package com.ixvador.manager.ui.interfaces;

import com.ixvador.manager.model.Asiento;

/**
 * Interfaz implementada por los paneles que contengan un asiento contable. Se
 * usa para poder obtener el asiento en caso de que un panel lo use como JTable
 * Editor.
 * 
 */
public interface AsientoGettable {

  /**
   * Lets a table editor obtain the accounting entry held by the panel that implements this.
   */
  public Asiento getAsiento();
}
