package com.ixvador.manager.ui.interfaces;

import com.ixvador.manager.model.Sustancia;

/**
 * Interfaz que deben de implementar aquellas componentes de la aplicación
 * capaces de devolver una sustancia.
 */
public interface ComponentGettable {

  /**
   * Returns the substance this component currently holds.
   */
  public Sustancia getComponent();
}
