/*
 * Exposes a sample's company name, code and Esencia to callers.
 */
package com.ixvador.manager.ui.interfaces;

import com.ixvador.manager.model.Esencia;

public interface IMuestra {

  public String getEmpresaMuestra();

  public Integer getCodigo();

  public Esencia getEsencia();
}
