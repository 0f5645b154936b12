package com.ixvador.manager.ui.interfaces;

/**
 * Interfaz implementada por los paneles de la aplicación que serán los
 * responsables de informar en que panel se está actualmente con el fin de
 * establecer el foco en el panel apropiado.
 * 
 */
public interface PanelFocusable {

  /**
   * Puts focus on the right component of this panel when it becomes current; getTitle names the
   * panel.
   */
  public void establecerFoco();

  public String getTitle();
}
