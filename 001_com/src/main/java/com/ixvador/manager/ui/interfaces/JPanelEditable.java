package com.ixvador.manager.ui.interfaces;

/**
 * Interfaz que implementan los paneles que son editables. Con las siguientes
 * utilidades:
 * <p>
 * 1 Guardar mediante una confirmación del panel.
 * </p>
 * <p>
 * 2 Verificar si el panel ha cambiado para poder guardar.
 * </p>
 */
public interface JPanelEditable {

  /**
   * Verifica si en un panel se ha cambiado algún componente del formulario sin
   * llegar a persistir/cancelar los cambios aún.
   * 
   * @return boolean que indicará si ha cambiado o no.
   */
  public boolean haCambiado();

  /**
   * Cancela la edición de otros paneles creados desde este panel donde podrían
   * haberse cambiado.
   */
  public void cancelOthersEntites();
}
