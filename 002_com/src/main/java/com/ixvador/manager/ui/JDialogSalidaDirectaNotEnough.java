/*
 * A window that offers to record an incoming delivery of substance into a barrel that lacks enough
 * of it. The user types an amount and a provider name, and a document listener on the provider
 * field looks up the provider and reports it back through a Seleccionable callback. Save parses
 * the amount and requires a provider. It then builds an entry movement, finds or creates the
 * internal batch for the barrel, and persists them through the shared EntityManager. Last, it
 * raises the barrel's real available amount and hides the window.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.LoteInterno;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.model.MovimientoEntrada;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.selections.SeleccionControllerProveedor;
import com.ixvador.manager.ui.selections.base.Seleccionable;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;
import com.ixvador.manager.util.table.DecimalFormatRendererPrecio;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JDialogSalidaDirectaNotEnough extends JFrame {

	private final JPanel contentPanel = new JPanel();
	private JFormattedTextField textFieldAmount;
	private JTextField textFieldProvider;
	private static final Logger LOGGER = LoggerFactory.getLogger(JDialogSalidaDirectaNotEnough.class);
	/**
	 * Barrel given at construction: its code goes into the warning label, its essence into the
	 * entry record, and its available amount is raised on save.
	 */
	private Bidon bidonSeleccionado;
	/**
	 * Stays null until the provider lookup calls back; Save refuses to proceed while it is null.
	 */
	private Proveedor proveedorSeleccionado;

	/**
	 * Create the dialog.
	 */
	public JDialogSalidaDirectaNotEnough( Bidon bidonSeleccionado) {

		// Kept in a field because the Save handler runs long after the constructor returns and
		// still needs this barrel.
		this.bidonSeleccionado = bidonSeleccionado;
		
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Six columns and seven rows; the trailing Double.MIN_VALUE weights take up leftover
		// space, and columns 1, 3 and 4 and row 5 grow with the window.
		gbl_contentPanel.columnWidths = new int[]{0, 0, 0, 0, 0, 0};
		gbl_contentPanel.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0};
		gbl_contentPanel.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, 1.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.1, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		{
			JLabel lblNotEnoughSubstance = new JLabel("The barrel " + bidonSeleccionado.getCodigo() + " has not enough amount");
			GridBagConstraints gbc_lblNotEnoughSubstance = new GridBagConstraints();
			gbc_lblNotEnoughSubstance.insets = new Insets(0, 0, 5, 5);
			gbc_lblNotEnoughSubstance.gridx = 1;
			gbc_lblNotEnoughSubstance.gridy = 1;
			contentPanel.add(lblNotEnoughSubstance, gbc_lblNotEnoughSubstance);
		}
		{
			JLabel lblInsertSubstance = new JLabel("Do you want to insert substance ?");
			GridBagConstraints gbc_lblInsertSubstance = new GridBagConstraints();
			gbc_lblInsertSubstance.insets = new Insets(0, 0, 5, 5);
			gbc_lblInsertSubstance.gridx = 1;
			gbc_lblInsertSubstance.gridy = 2;
			contentPanel.add(lblInsertSubstance, gbc_lblInsertSubstance);
		}
		{
			JLabel lblAmount = new JLabel("Amount:");
			GridBagConstraints gbc_lblAmount = new GridBagConstraints();
			gbc_lblAmount.anchor = GridBagConstraints.EAST;
			gbc_lblAmount.insets = new Insets(0, 0, 5, 5);
			gbc_lblAmount.gridx = 2;
			gbc_lblAmount.gridy = 3;
			contentPanel.add(lblAmount, gbc_lblAmount);
		}
		{
			// The field shows text through the kilos formatter, but Save reads the raw text and
			// parses it itself instead of using getValue().
			textFieldAmount = new JFormattedTextField(new DecimalFormatRendererKilos().new FormattedTextFieldRendererKilos());
			GridBagConstraints gbc_textFieldAmount = new GridBagConstraints();
			gbc_textFieldAmount.insets = new Insets(0, 0, 5, 5);
			gbc_textFieldAmount.fill = GridBagConstraints.HORIZONTAL;
			gbc_textFieldAmount.gridx = 3;
			gbc_textFieldAmount.gridy = 3;
			contentPanel.add(textFieldAmount, gbc_textFieldAmount);
			textFieldAmount.setColumns(10);
		}
		{
			JLabel lblProvider = new JLabel("Provider:");
			GridBagConstraints gbc_lblProvider = new GridBagConstraints();
			gbc_lblProvider.anchor = GridBagConstraints.EAST;
			gbc_lblProvider.insets = new Insets(0, 0, 5, 5);
			gbc_lblProvider.gridx = 2;
			gbc_lblProvider.gridy = 4;
			contentPanel.add(lblProvider, gbc_lblProvider);
		}
		{
			textFieldProvider = new JTextField();
			GridBagConstraints gbc_textFieldProvider = new GridBagConstraints();
			gbc_textFieldProvider.insets = new Insets(0, 0, 5, 5);
			gbc_textFieldProvider.fill = GridBagConstraints.HORIZONTAL;
			gbc_textFieldProvider.gridx = 3;
			gbc_textFieldProvider.gridy = 4;
			contentPanel.add(textFieldProvider, gbc_textFieldProvider);
			textFieldProvider.setColumns(10);

			// Each edit of the provider text goes to SeleccionControllerProveedor; once it
			// resolves a provider, the callback stores it and replaces the typed text with the
			// provider's name.
			textFieldProvider.getDocument().addDocumentListener(new SeleccionControllerProveedor(new Seleccionable<Proveedor>() {

				@Override
				public void actualizarObjetoSeleccionado(Proveedor objeto) {
					proveedorSeleccionado = objeto;
					textFieldProvider.setText(proveedorSeleccionado.getNombre());

				}
			}));
			{
				JPanel panelButtons = new JPanel();
				getContentPane().add(panelButtons, BorderLayout.SOUTH);
				{
					JButton btnCancel = new JButton("Cancel");
					panelButtons.add(btnCancel);
				}
				{
					JButton btnSave = new JButton("Save");
					panelButtons.add(btnSave);
					btnSave.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {

							// The EntityManager is the one shared through the DBController
							// singleton; a transaction is begun only when none is active, so a
							// later save joins an already open one.
							EntityManager em = DBController.getInstance().getEntityManager();
							if (!em.getTransaction().isActive()) {
								em.getTransaction().begin();
							}
							Float cantidad = null;
							// On a ParseException the amount stays null and the check below shows
							// the message, so unparsable text and empty text end the same way.
							try {
								cantidad = DecimalFormatRendererPrecio.formatter.parse(textFieldAmount.getText()).floatValue();
							} catch (ParseException ex) {
								LOGGER.error("Error parsing amount", ex);
							}
							if (cantidad == null) {
								JOptionPane.showMessageDialog(null, "Insert the desired amount of substance ");
								return;
							}
							
							// The amount is checked first, so when both are missing only the
							// amount message appears.
							if (proveedorSeleccionado == null) {
								JOptionPane.showMessageDialog(null, "Insert the substance vendor ");
								return;
							}

							// The generic movement carries kilos, the current time, type "e" and
							// the barrel; the entry record adds essence and provider and points
							// back to the movement.
							Movimiento movimiento = new Movimiento();
							MovimientoEntrada movimientoEntrada = new MovimientoEntrada();
							movimiento.setKilos(cantidad);

							movimiento.setFecha(new Date());
							movimiento.setTipo("e");
							movimiento.setBidonAfectado(bidonSeleccionado);
							movimientoEntrada.setMovimiento(movimiento);
							movimientoEntrada.setEsencia(bidonSeleccionado.getEsencia());
							movimientoEntrada.setProveedor(proveedorSeleccionado);

							// The batch key comes from the LoteInterno built for this barrel and
							// date; when a Lote with that code already exists, the stored
							// LoteInterno with the same key is loaded and used in place of the new
							// one.
							LoteInterno loteInterno = new LoteInterno(bidonSeleccionado, new Date());
							loteInterno.setBidon(bidonSeleccionado);

							if (em.find(Lote.class, loteInterno.getLote().getLoteCodigo()) == null) {
								// The Lote is persisted before the LoteInterno that refers to it.
								em.persist(loteInterno.getLote());
								em.persist(loteInterno);
							} else {
								loteInterno = em.find(LoteInterno.class, loteInterno.getLote().getLoteCodigo());
							}

							movimientoEntrada.setLoteInterno(loteInterno);
							// The movement is persisted before the entry that references it.
							em.persist(movimiento);
							movimientoEntrada.setMovimiento(movimiento);
							em.persist(movimientoEntrada);

							// The entered amount is added to the barrel's available amount.
							bidonSeleccionado.setDisponibleReal(bidonSeleccionado.getDisponibleReal() + cantidad);
							// The window is only hidden, not disposed, so the same instance and
							// its field values remain.
							ocultarPanel();
						}
					});
				}
			}
		}
	}

	public void ocultarPanel() {
		setVisible(false);

	}

}
