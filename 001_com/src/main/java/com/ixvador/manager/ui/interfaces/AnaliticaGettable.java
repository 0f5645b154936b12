package com.ixvador.manager.ui.interfaces;

import com.ixvador.manager.model.analitica.Analitica;

/**
 * Interfaz que debe implementar un panel el cual contiene una Analitica.
 */
public interface AnaliticaGettable {

  /**
   * Obtiene la Analitica que se está editando en el panel.
   * 
   * @return la Analitica del panel
   */
  public Analitica getAnalitica();
}
