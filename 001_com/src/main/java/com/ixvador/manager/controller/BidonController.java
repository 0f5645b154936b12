/*
 * Routes Swing action events to MenuController navigation by passing each event's action command
 * string on; a single lazily created instance is shared as the listener.
 */
package com.ixvador.manager.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BidonController implements ActionListener {

	private static BidonController bidonController;

	public static BidonController getInstance(){
		if (bidonController==null) bidonController = new BidonController();
		return bidonController;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		MenuController.getInstance().navegar(ae.getActionCommand());
	}

}
