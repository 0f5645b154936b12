/*
 * Builds a Swing panel with two lists side by side. Items start in the left source list, the >>
 * and << buttons move the selected items between the lists, and ^ and v move one selected item up
 * or down within the right list. Each list displays its own ArrayListModel, and every button
 * action edits that model, so callers read the result through getDestListModel or getDestList.
 * initScreen sets up the layout and the listeners once, from the constructor, so the models exist
 * before any add or set method is called.
 */
package com.ixvador.manager.ui.renderer.dual.listbox;

import com.ixvador.manager.ui.VentanaPrincipal;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * A Dual list box component.
 */
public class DualListBoxUpDown extends JPanel {
	
	private JList sourceList;
	/**
	 * Renderer applied to both lists. It stays null until setListCellRenderer is called.
	 */
	private ListCellRenderer listCellRenderer;
	/**
	 * Model behind sourceList, created in initScreen and kept for the panel's lifetime.
	 */
	private ArrayListModel sourceListModel;
	private JList destList;
	/**
	 * Model behind destList, which setDestListModel may swap.
	 */
	private ArrayListModel destListModel;
	private JButton addButton;
	private JButton removeButton;
	/**
	 * Holds the up and remove buttons in the top middle cell.
	 */
	private JPanel panelUp;
	/**
	 * Holds the add and down buttons in the bottom middle cell.
	 */
	private JPanel panelDown;
	private JPanel panel_2;
	private JLabel lblNewLabel;
	private JLabel lblNewLabel_1;
	private JPanel panel_3;
	private JButton upButton;
	private JPanel panel_4;
	private JPanel panel;
	private JPanel panel_1;
	private JButton downButton;
	private JLabel label;
	private JLabel label_1;
	
	/**
	 * Constructs a new dual list box component.
	 */
	public DualListBoxUpDown() {
		initScreen();
	}
	
	/**
	 * Clears the available listbox.
	 */
	public void clearSourceListModel() {
		// Only the left list is emptied. The right list keeps its items.
		sourceListModel.clear();
	}

	/**
	 * Returns the model sourceList displays, so edits to it show in the left list.
	 */
	public ArrayListModel getSourceListModel() {
		return sourceListModel;
	}
	
	/**
	 * Clears the selected listbox.
	 */
	public void clearDestinationListModel() {
		destListModel.clear();
	}

	public JList getDestList() {
		return destList;
	}

	/**
	 * Add values to the available listbox
	 * @param newValue Model of values to add.
	 */
	public void addSourceElements(ListModel newValue) {
		fillListModel(sourceListModel, newValue);
	}
	
	/**
	 * Set the values of the available listbox
	 * @param newValue Model of values to set.
	 */
	public void setSourceElements(ListModel newValue) {
		// Clearing first makes this a replace rather than an append. An empty newValue leaves the
		// list empty.
		clearSourceListModel();
		addSourceElements(newValue);
	}
	
	/**
	 * Add values to the selected listbox
	 * @param newValue Model of values to add.
	 */
	public void addDestinationElements(ListModel newValue) {
		fillListModel(destListModel, newValue);
	}
	
	/**
	 * @return the list cell render
	 */
	public ListCellRenderer getListCellRenderer() {
		return listCellRenderer;
	}
	
	/**
	 * Set's a custom list cell renderer for the list boxes.
	 * @param listCellRenderer the list cell renderer to use.
	 */
	public void setListCellRenderer(ListCellRenderer listCellRenderer) {
		this.listCellRenderer = listCellRenderer;
		// The new renderer goes to both lists, so they draw items the same way.
		sourceList.setCellRenderer(getListCellRenderer());
		destList.setCellRenderer(getListCellRenderer());
	}
	
	/**
	 * Copies the elements one by one by index, keeping the order of newValues and appending after
	 * any existing entries. The given model itself is not stored.
	 */
	private void fillListModel(ArrayListModel model, ListModel newValues) {
		int size = newValues.getSize();
		for (int i = 0; i < size; i++) {
			model.add(newValues.getElementAt(i));
		}
	}
	
	/**
	 * Add values to the available listbox
	 * @param newValue Array of values to add.
	 */
	public void addSourceElements(Object newValue[]) {
		fillListModel(sourceListModel, newValue);
	}
	
	/**
	 * Set the values of the available listbox
	 * @param newValue Array of values to set.
	 */
	public void setSourceElements(Object newValue[]) {
		clearSourceListModel();
		addSourceElements(newValue);
	}
	
	/**
	 * Set the values of the selected listbox
	 * @param newValue Array of values to set.
	 */
	public void setDestinationElements(Object newValue[]) {
		clearDestinationListModel();
		addDestinationElements(newValue);
	}
	
	/**
	 * Add values to the selected listbox
	 * @param newValue Array of values to add.
	 */
	public void addDestinationElements(Object newValue[]) {
		fillListModel(destListModel, newValue);
	}
	
	/**
	 * The array form appends all values in a single addAll call.
	 */
	private void fillListModel(ArrayListModel model, Object newValues[]) {
		model.addAll(newValues);
	}
	
	/**
	 * Removes each selected value from the source model by value, then clears the selection. The
	 * add listener calls it after the values have been copied to the destination.
	 */
	private void clearSourceSelected() {
		List selected = sourceList.getSelectedValuesList();
		for (int i = selected.size() - 1; i >= 0; i--) {
			sourceListModel.remove(selected.get(i));
		}
		sourceList.getSelectionModel().clearSelection();
	}
	
	/**
	 * The mirror of clearSourceSelected for the right list, used after the remove button copies
	 * values back.
	 */
	private void clearDestinationSelected() {
		List selected = destList.getSelectedValuesList();
		for (int i = selected.size() - 1; i >= 0; i--) {
			destListModel.remove(selected.get(i));
		}
		destList.getSelectionModel().clearSelection();
	}
	
	private void initScreen() {
		// The models are created before the lists, so each JList is built on them.
		sourceListModel = new ArrayListModel();
		destListModel = new ArrayListModel();
		
		/* ======================================================
		 * Create a panel for the 2 lists and labels
		 */
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Three columns. The two lists have weight 0.5 each, so they share extra width equally.
		// The middle button column has weight 0, so it keeps its preferred width. The two rows
		// split extra height evenly.
		gridBagLayout.columnWidths = new int[] {0, 0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0};
		gridBagLayout.columnWeights = new double[] {0.5, 0.0, 0.5};
		gridBagLayout.rowWeights = new double[] {0.5, 0.5};
		setLayout(gridBagLayout);
		sourceList = new JList<>(sourceListModel);
		// Sets the preferred height to 18 rows. The scroll pane shows any further rows.
		sourceList.setVisibleRowCount(18);

		/* ======================================================
		 * Red Panel para JList Disponibles
		 */
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(new JLabel(VentanaPrincipal.tags.getProperty("button.available") + ":                              "), BorderLayout.NORTH);
		leftPanel.add(new JScrollPane(sourceList), BorderLayout.CENTER);
		GridBagConstraints gbc_leftPanel = new GridBagConstraints();
		gbc_leftPanel.fill = GridBagConstraints.BOTH;
		// Spans both rows, so the list runs the full height beside both button panels.
		gbc_leftPanel.gridheight = 2;
		gbc_leftPanel.insets = new Insets(0, 0, 5, 5);
		gbc_leftPanel.gridx = 0;
		gbc_leftPanel.gridy = 0;
		add(leftPanel, gbc_leftPanel);

		/* ======================================================
		 * Panel de JList Selectecionados
		 */
		destList = new JList<>(destListModel);
		destList.setVisibleRowCount(18);

		/* ======================================================
		 * Renderer de las LISTAS
		 */
		if(getListCellRenderer() != null) {
			sourceList.setCellRenderer(getListCellRenderer());
			destList.setCellRenderer(getListCellRenderer());
		}
		
		/* ======================================================
		 * OPERATION Buttons
		 */
		panelUp = new JPanel();
		GridBagConstraints gbc_panelUp = new GridBagConstraints();
		gbc_panelUp.fill = GridBagConstraints.BOTH;
		gbc_panelUp.insets = new Insets(0, 0, 5, 5);
		gbc_panelUp.gridx = 1;
		gbc_panelUp.gridy = 0;
		add(panelUp, gbc_panelUp);
		// Four equal rows. Two empty labels fill the top half, and the up and remove buttons sit
		// in the lower half, near the middle of the panel.
		panelUp.setLayout(new GridLayout(4, 1, 0, 0));
		
		lblNewLabel = new JLabel("");
		panelUp.add(lblNewLabel);
		
		lblNewLabel_1 = new JLabel("");
		panelUp.add(lblNewLabel_1);
		
		panel_3 = new JPanel();
		panelUp.add(panel_3);
		
		upButton = new JButton("^");
		panel_3.add(upButton);
		upButton.addActionListener(new UpListener());
		
		panel_4 = new JPanel();
		panelUp.add(panel_4);
														
		removeButton = new JButton("<<");
		panel_4.add(removeButton);
		removeButton.setFont(new Font("Tahoma", Font.PLAIN, 10));
		
		removeButton.addActionListener(new RemoveListener());
		panelDown = new JPanel();
		GridBagConstraints gbc_panelDown = new GridBagConstraints();
		gbc_panelDown.insets = new Insets(0, 0, 5, 5);
		gbc_panelDown.fill = GridBagConstraints.BOTH;		
		gbc_panelDown.gridx = 1;
		gbc_panelDown.gridy = 1;
		add(panelDown, gbc_panelDown);
		// Mirrors panelUp: add and down take the top two rows and two empty labels take the bottom
		// ones, so all four buttons cluster around the vertical centre.
		panelDown.setLayout(new GridLayout(4, 1, 0, 0));
		
		panel_1 = new JPanel();
		panelDown.add(panel_1);
		
		addButton = new JButton(">>");
		panel_1.add(addButton);
		addButton.setFont(new Font("Tahoma", Font.PLAIN, 10));
		
		addButton.addActionListener(new AddListener());
		
		panel = new JPanel();
		panelDown.add(panel);
		
		downButton = new JButton("v");
		downButton.addActionListener(new DownListener());
		panel.add(downButton);
		
		label_1 = new JLabel("");
		panelDown.add(label_1);
		
		label = new JLabel("");
		panelDown.add(label);

		/* ======================================================
		 * Panel para JList Seleccionados
		 */
		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(new JLabel(VentanaPrincipal.tags.getProperty("button.selected") + ":                      "), BorderLayout.NORTH);
		rightPanel.add(new JScrollPane(destList), BorderLayout.CENTER);
		GridBagConstraints gbc_rightPanel = new GridBagConstraints();
		gbc_rightPanel.insets = new Insets(0, 0, 5, 0);
		// Like the left panel, it spans both rows.
		gbc_rightPanel.gridheight = 2;
		gbc_rightPanel.fill = GridBagConstraints.BOTH;
		gbc_rightPanel.gridx = 2;
		gbc_rightPanel.gridy = 0;
		add(rightPanel, gbc_rightPanel);
		
		// An empty panel in a third row under the buttons. The row arrays above give weights for
		// two rows only, so this row gets no weight.
		panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.insets = new Insets(0, 0, 0, 5);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 1;
		gbc_panel_2.gridy = 2;
		add(panel_2, gbc_panel_2);
	}
	
	/**
	 * Add button listener
	 */
	private class AddListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The selected values are read before clearSourceSelected, which removes them and
			// clears the selection. Swapping the two calls would find nothing selected, and the
			// items would be lost.
			Object selected[] = sourceList.getSelectedValues();
			addDestinationElements(selected);
			clearSourceSelected();
		}
	}
	
	/**
	 * Remove button listener
	 */
	private class RemoveListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Same order as the add listener: copy the values back to the source first, then
			// remove them from the destination.
			Object selected[] = destList.getSelectedValues();
			addSourceElements(selected);
			clearDestinationSelected();
		}
	}
	
	/**
	 * Up button listener
	 */
	private class UpListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Only the first selected value moves. setSelectedIndex then replaces the selection,
			// so any other selected items are deselected.
			List selected = destList.getSelectedValuesList();
			if (selected != null && selected.size() > 0) {
				Object selectObject = selected.get(0);
				// The position is found by looking up the value with indexOf.
				int originalPosition = destListModel.indexOf(selectObject);
				// Example: in [A, B, C] with B selected, position 1 leads to removing B and
				// inserting it at 0, giving [B, A, C] with index 0 selected. At position 0 nothing
				// changes.
				if (originalPosition != 0) {
					destListModel.remove(originalPosition);
					destListModel.add(originalPosition - 1, selectObject);
					destList.setSelectedIndex(originalPosition - 1);
				}
			}
		}
	}
	
	/**
	 * Down button listener
	 */
	private class DownListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			List selected = destList.getSelectedValuesList();
			if (selected != null && selected.size() > 0) {
				Object selectObject = selected.get(0);
				int originalPosition = destListModel.indexOf(selectObject);
				// With three items, position 2 is the last and is left alone. From position 0 the
				// value moves to index 1.
				if (originalPosition != destListModel.size() -1) {
					destListModel.remove(originalPosition);
					destListModel.add(originalPosition + 1, selectObject);
					destList.setSelectedIndex(originalPosition + 1);
				}
			}
		}
	}

	/**
	 * Standalone demo that fills the source list with 21 strings in seven batches. initScreen
	 * reads VentanaPrincipal.tags for the list labels, so tags must be usable here too.
	 */
	public static void main(String args[]) {
		JFrame frame = new JFrame("Dual List Box Tester");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		DualListBoxUpDown dual = new DualListBoxUpDown();
		
		dual.addSourceElements(new String[] { "One", "Two", "Three" });
		dual.addSourceElements(new String[] { "Four", "Five", "Six" });
		dual.addSourceElements(new String[] { "Seven", "Eight", "Nine" });
		dual.addSourceElements(new String[] { "Ten", "Eleven", "Twelve" });
		dual.addSourceElements(new String[] { "Thirteen", "Fourteen", "Fifteen" });
		dual.addSourceElements(new String[] { "Sixteen", "Seventeen", "Eighteen" });
		dual.addSourceElements(new String[] { "Nineteen", "Twenty", "Thirty" });
		
		frame.getContentPane().add(dual, BorderLayout.CENTER);
		frame.setSize(400, 300);
		frame.setVisible(true);
	}

	public ArrayListModel getDestListModel() {
		return destListModel;
	}

	public void setDestListModel(ArrayListModel destListModel) {
		// The field and destList's model are both replaced, so the display and the buttons act
		// on this new one.
		this.destListModel = destListModel;
		destList.setModel(destListModel);
	}

	/**
	 * Selects every index from 0 to size-1, for example indices 0, 1 and 2 for three items. An
	 * empty list gives an empty selection. Pressing >> afterwards moves every item.
	 */
	public void selectAllSources() {
		int[] seleccionados = new int[sourceList.getModel().getSize()];
		for (int i = 0; i < sourceList.getModel().getSize(); i++) {
			seleccionados[i] = i;
		} sourceList.setSelectedIndices(seleccionados);
	}
}
