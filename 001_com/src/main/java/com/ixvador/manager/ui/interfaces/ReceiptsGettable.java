/*
 * Lets a component hand back one Receipt through getSelectedReceipts.
 */
package com.ixvador.manager.ui.interfaces;

import com.ixvador.manager.model.Receipt;

public interface ReceiptsGettable {
  public Receipt getSelectedReceipts();
}
