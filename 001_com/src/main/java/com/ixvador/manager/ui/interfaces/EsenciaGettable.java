/*
 * Lets a component hand back the Esencia it currently holds.
 */
package com.ixvador.manager.ui.interfaces;

import com.ixvador.manager.model.Esencia;

public interface EsenciaGettable {

  public Esencia getEsencia();
}
