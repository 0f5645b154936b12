/*
 * Lets a component hand back its list of Muestra objects.
 */
package com.ixvador.manager.ui.interfaces;

import com.ixvador.manager.model.Muestra;

import java.util.List;

public interface MuestrasGettable {

  public List<Muestra> getMuestras();
}
