/*
 * Lets a table model remove the element at a given index.
 */
package com.ixvador.manager.ui.interfaces;

public interface TableModelRemovable {

  public void removeElement(int i);
}
