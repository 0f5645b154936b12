/*
 * Builds a Swing panel that lists Iso records in an editable, sortable and paginated table,
 * filtered by the description of their substance. Each edit of the substance field copies its text
 * into the Esencia of one shared search Iso (entityBusqueda), asks TableModelIsoCrud to
 * recalculate from it, and repaints the table. A button commits all pending work in the shared
 * EntityManager before navigating to "mantenimiento_rango_iso". Unsaved-change tracking is left to
 * the table model and reported through haCambiado.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.ui.interfaces.JPanelEditable;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.model.TableModelIsoCrud;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableRowSorter;

public class JPanelIso extends JPanel implements PanelFocusable, JPanelEditable{
	JTableEditable tablaIsos;
	TableModelIsoCrud tmb;
	private JTextField textFieldEsencia;
	private JPanelPaginationEditionTable jPanelPaginationTable;
	/**
	 * Search template reused by every filter pass; it must carry a non-null Esencia before the
	 * first document event, because recalcularBusqueda writes straight into getEsencia().
	 */
	protected Iso entityBusqueda;
	private JTextField textField;
	public JPanelIso() {

		// The listener is built before entityBusqueda exists, which works only because it is
		// attached to the text field after the constructor has assigned the search Iso and its
		// Esencia.
		final DocumentListener dl = new DocumentListener() {
			
			private void recalcularBusqueda() {
				
				// Runs on every insert, removal or attribute change, so typing "abc" recalculates
				// three times; clearing the field passes an empty description rather than null.
				entityBusqueda.getEsencia().setDescripcion(textFieldEsencia.getText());
				tmb.recalculate(entityBusqueda);
				tablaIsos.repaint();
			}
			
			@Override
			public void changedUpdate(DocumentEvent event) {
				recalcularBusqueda();
			}

			@Override
			public void insertUpdate(DocumentEvent event) {
				recalcularBusqueda();
			}

			@Override
			public void removeUpdate(DocumentEvent event) {
				recalcularBusqueda();
			}
				
		};
		

		
		// These three steps must stay ahead of the listener registration further down, or the
		// first keystroke would hit a null Esencia.
		entityBusqueda = new Iso();
		Esencia esencia = new Esencia();
		entityBusqueda.setEsencia(esencia);
		
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 0));
		
		JLabel lblRegularizar = new JLabel("Standards");
		lblRegularizar.setVerticalAlignment(SwingConstants.TOP);
		lblRegularizar.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblRegularizar, BorderLayout.NORTH);
		
		JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);
		
		
		
		tmb = new TableModelIsoCrud();
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{440, 0};
		gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0};
		// One column and four rows; only row 2, the table's scroll pane, has weight 1.0, so it
		// takes all extra height while the filter bar, pagination bar and buttons keep their
		// preferred size.
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		tablaIsos = new JTableEditable(tmb);
		// Sorting on the model makes view row indices differ from model indices, which is why
		// getSelectedIso converts the selected row before indexing the list.
		tablaIsos.setRowSorter(new TableRowSorter<>(tmb));
		// Column 1 gets an Esencia autocomplete editor bound to this table.
		TableUtil.addAutocompleteToColumn(tablaIsos, 1, new SeleccionControllerEsencia(tablaIsos));

		
		
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 0;
		panel.add(panel_1, gbc_panel_1);
		
		JPanel panelEsencia = new JPanel();
		panel_1.add(panelEsencia);
		panelEsencia.setLayout(new BorderLayout(0, 0));
		
		JLabel lblEsencia = new JLabel(VentanaPrincipal.tags.getProperty("label.substance"));
		panelEsencia.add(lblEsencia, BorderLayout.NORTH);
		
		textFieldEsencia = new JTextField();
		panelEsencia.add(textFieldEsencia, BorderLayout.SOUTH);
		textFieldEsencia.setColumns(10);
		
		JPanel panelDescripcion = new JPanel();
		panel_1.add(panelDescripcion);
		panelDescripcion.setLayout(new BorderLayout(0, 0));
		
		JLabel lblNewLabel = new JLabel(VentanaPrincipal.tags.getProperty("label.description"));
		panelDescripcion.add(lblNewLabel, BorderLayout.NORTH);
		
		textField = new JTextField();
		panelDescripcion.add(textField, BorderLayout.SOUTH);
		textField.setColumns(10);
		
		
		
		//listeners
		textFieldEsencia.getDocument().addDocumentListener(dl);
		

		

		
		jPanelPaginationTable = new JPanelPaginationEditionTable(tablaIsos);
		GridBagConstraints gbc_controlTablaPane = new GridBagConstraints();
		gbc_controlTablaPane.anchor = GridBagConstraints.NORTH;
		gbc_controlTablaPane.fill = GridBagConstraints.HORIZONTAL;
		// The 260-pixel side insets, repeated on the scroll pane, keep the pagination bar and the
		// table the same narrowed width.
		gbc_controlTablaPane.insets = new Insets(0, 260, 5, 260);
		gbc_controlTablaPane.gridx = 0;
		gbc_controlTablaPane.gridy = 1;
		panel.add(jPanelPaginationTable, gbc_controlTablaPane);
			
		JScrollPane scrollPane = new JScrollPane(tablaIsos);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 260, 5, 260);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 2;
		panel.add(scrollPane, gbc_scrollPane);
		
		JPanel panelBotonera = new JPanel();
		GridBagConstraints gbc_panelBotonera = new GridBagConstraints();
		gbc_panelBotonera.fill = GridBagConstraints.BOTH;
		gbc_panelBotonera.gridx = 0;
		gbc_panelBotonera.gridy = 3;
		panel.add(panelBotonera, gbc_panelBotonera);
		
		MenuController.getInstance();
		
		JButton btnNewButton = new JButton(VentanaPrincipal.tags.getProperty("button.view.rates"));
		btnNewButton.setActionCommand("mantenimiento_rango_iso");
		btnNewButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// navegar is reached only if commit returns normally; an exception from commit
				// leaves the panel where it is.
				EntityManager em= DBController.getInstance().getEntityManager();
				
				//Si no existe ninguna transaccion activa en la capa de controlador de BBDD
				//se inicia una.
				if(!em.getTransaction().isActive())
					em.getTransaction().begin();
				
				//Se realiza el commit de todos los cambios en la transaccion hasta ahora.
				DBController.getInstance().getEntityManager().getTransaction().commit();
				MenuController.getInstance().navegar("mantenimiento_rango_iso");
			}
		});
		panelBotonera.add(btnNewButton);
		
		JPanel panel_sur = new JPanel();
		add(panel_sur, BorderLayout.SOUTH);
		
	}


	@Override
	public void establecerFoco() {
		// Focus goes to the substance filter, the only field wired to the search.
		textFieldEsencia.requestFocus();
	}


	/**
	 * Returns null when no row is selected. The view index is converted to the model index, so
	 * with a sort applied the returned Iso matches the row shown.
	 */
	public Iso getSelectedIso() {
		if(tablaIsos.getSelectedRow()>=0){
			Iso iso = tmb.getListaIsos().get(tablaIsos.convertRowIndexToModel(tablaIsos.getSelectedRow()));
			return iso;
		} else
			return null;
	}


	@Override
	public boolean haCambiado() {
		// The flag lives in the table model; nothing in this class resets it.
		return tmb.isHaCambiado();
	}


	@Override
	public void cancelOthersEntites() {		
	}


	@Override
	public String getTitle() {
		// The six leading spaces are part of the returned title text.
		return "      "+VentanaPrincipal.tags.getProperty("menu.isos");
	}
}
