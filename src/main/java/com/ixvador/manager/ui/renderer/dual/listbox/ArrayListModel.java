package com.ixvador.manager.ui.renderer.dual.listbox;

import javax.swing.DefaultListModel;

/**
 * List model of the dual list box, with the list-like add and remove that it uses.
 */
@SuppressWarnings("serial")
public class ArrayListModel extends DefaultListModel<Object> {

	public void add(Object element) {
		addElement(element);
	}

	/**
	 * Appends in array order, each addElement firing its own interval-added event; an empty array
	 * changes nothing.
	 */
	public void addAll(Object[] elements) {
		for (Object element : elements) {
			addElement(element);
		}
	}

	/**
	 * Removes the first element equal to the given one.
	 */
	public boolean remove(Object element) {
		return removeElement(element);
	}
}
