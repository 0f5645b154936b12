/*
 * Supplies a panel's page helper name as a String.
 */
package com.ixvador.manager.ui.interfaces;

public interface PanelHelperPopable {

  public String getPageHelperName();
}
