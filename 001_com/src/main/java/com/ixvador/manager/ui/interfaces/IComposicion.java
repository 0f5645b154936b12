/*
 * Exposes a composition as a list of LineaComposicion entries.
 */
package com.ixvador.manager.ui.interfaces;

import com.ixvador.manager.model.LineaComposicion;

import java.util.List;

public interface IComposicion {

  public List<LineaComposicion> getComposicion();
}
