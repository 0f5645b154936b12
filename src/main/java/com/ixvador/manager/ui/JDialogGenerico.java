package com.ixvador.manager.ui;

import com.ixvador.manager.controller.MenuController;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

/**
 * Dialog that hosts one panel. Callers set its bounds, layout, content and title. It is owned by
 * the main frame but not modal, so the selection dialogs that the hosted panel opens still take
 * input, and a title set after setVisible is shown at once.
 */
@SuppressWarnings("serial")
public class JDialogGenerico extends JDialog {

	public JDialogGenerico() {
		// Owned by the main frame, so the dialog stays in front of it instead of floating as a
		// separate window.
		super(MenuController.getInstance().getjFramePrincipal());
		setIconImage(new ImageIcon(JDialogGenerico.class.getResource("/img/logo_32.png")).getImage());
	}
}
