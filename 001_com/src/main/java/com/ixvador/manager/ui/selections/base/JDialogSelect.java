/*
 * Builds a selection dialog with read-only code and description fields above a table, and OK and
 * Cancel buttons below. Each character typed in the table edits the description text and calls
 * recalcular. recalcular asks the subclass to update the filter object entityBusqueda, refilters
 * the table model with it and selects the first row. The table model is installed from outside,
 * for example by SeleccionJTextFieldController, before recalcular runs, and the buttons carry
 * action commands that an external listener handles. Both constructors run initUI, so its
 * overridable calls happen before any subclass fields are initialised.
 */
package com.ixvador.manager.ui.selections.base;

import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.model.TableModelFiltrable;
import com.ixvador.manager.ui.selections.TableModelSeleccion;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public abstract class JDialogSelect<G> extends JDialog
{
    protected JPanel contentPanel = new JPanel();
    protected JTextField textField;
    protected JTextField textField_3;
    protected JTextField textField_1;
    protected JTextField descripcionTextField;
    private JPanel panelButtonExtra;
    protected JTable table;
    protected JButton okButton;
    protected JButton cancelButton;
    protected JPanel panelBusqueda;
    protected JPanel panel_1;
    /**
     * Filter object passed to the model's recalculate each time recalcular runs.
     */
    protected G entityBusqueda;

    public JDialogSelect()
    {
        super();
        initUI();
    }

    public JDialogSelect(JDialog parent, boolean modal)
    {
        super(parent, modal);
        initUI();
    }

    /**
     * Builds the search strip and adds it at the north of panel_1, so panel_1 must exist first;
     * initUI creates it just before calling this. Both text fields are read-only, so the
     * description changes only through code such as the table's key listener.
     */
    protected void inicializarPanelBusqueda()
    {
        panelBusqueda = new JPanel();
        panelBusqueda.setToolTipText("");
        panel_1.add(panelBusqueda, BorderLayout.NORTH);
        panelBusqueda.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

        JPanel panelCodigo = new JPanel();
        panelBusqueda.add(panelCodigo);
        panelCodigo.setLayout(new GridLayout(2, 1, 0, 0));

        JLabel lblCodigo = new JLabel(VentanaPrincipal.tags.getProperty("column.code"));
        panelCodigo.add(lblCodigo);

        textField_1 = new JTextField();
        textField_1.setEditable(false);
        panelCodigo.add(textField_1);
        textField_1.setColumns(10);

        JPanel panelDescripcion = new JPanel();
        panelBusqueda.add(panelDescripcion);
        panelDescripcion.setLayout(new GridLayout(2, 1, 0, 0));

        JLabel lblDescripcion = new JLabel(VentanaPrincipal.tags.getProperty("label.description"));
        panelDescripcion.add(lblDescripcion);

        descripcionTextField = new JTextField();
        descripcionTextField.setEditable(false);
        descripcionTextField.setColumns(30);
        panelDescripcion.add(descripcionTextField);

        panelButtonExtra = new JPanel();
        panelBusqueda.add(panelButtonExtra);
        panelButtonExtra.setLayout(new GridLayout(2, 1, 0, 0));

        // The blank label fills the top cell of the two-row grid, so anything added next to
        // panelButtonExtra sits in the bottom row beside the text fields.
        JLabel lblVacio = new JLabel("    ");
        panelButtonExtra.add(lblVacio);

        JLabel lblEspacio = new JLabel("                             ");
        panelBusqueda.add(lblEspacio);
    }

    /**
     * Hook that recalcular calls before filtering, so whatever it changes in entityBusqueda is
     * already in effect for that pass.
     */
    protected abstract void actualizarFiltroBusquedaUi();

    /**
     * Refilters the table from entityBusqueda. The model must be a TableModelFiltrable. If the
     * filter leaves no rows, the model must also be a TableModelSeleccion, because addNew is then
     * called through that cast. It finishes by selecting the first row and repainting.
     */
    public void recalcular()
    {
        actualizarFiltroBusquedaUi();
        TableModelFiltrable<G> tableModelSeleccion = (TableModelFiltrable<G>)table.getModel();
        tableModelSeleccion.recalculate(entityBusqueda);
        if(tableModelSeleccion.getListaValores().size() == 0)
        {
            ((TableModelSeleccion<G>)tableModelSeleccion).addNew();
        }
        TableUtil.seleccionarPrimero(table);
        table.revalidate();
        table.repaint();
    }

    public void initUI()
    {
        // Gives the field a value straight away; inicializarPanelBusqueda replaces it unless an
        // override leaves it as is.
        panelBusqueda = new JPanel();
        setBounds(100, 100, 660, 374);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        contentPanel.setLayout(new BorderLayout(0, 0));
        {
            JPanel panelPrincipal = new JPanel();
            contentPanel.add(panelPrincipal, BorderLayout.CENTER);
            panelPrincipal.setLayout(new BorderLayout(0, 0));
            {
                panel_1 = new JPanel();
                panelPrincipal.add(panel_1, BorderLayout.CENTER);
                panel_1.setLayout(new BorderLayout(0, 0));

                // Must come after panel_1 is created, since the search strip is added to it.
                inicializarPanelBusqueda();
                panel_1.add(panelBusqueda, BorderLayout.NORTH);

                table = new JTable();
                // Typed characters edit the description text and refresh the filtered table
                table.addKeyListener(new KeyListener()
                {
                    @Override
                    public void keyTyped(KeyEvent e)
                    {
                        System.out
                                        .println("Key Event JDialogSelect: " + table.getSelectedRow());
                        // getKeyChar is compared with VK codes: VK_TAB, VK_BACK_SPACE and VK_ENTER
                        // equal the chars '\t', '\b' and '\n', so these branches match typed Tab,
                        // Backspace and Enter.
                        if(e.getKeyChar() == KeyEvent.VK_TAB)
                        {
                            System.out.println("tabulador");
                        }
                        else if(e.getKeyChar() == KeyEvent.VK_BACK_SPACE)
                        {
                            System.out.println("borrar");
                            String texto = getDescripcionTextField().getText();
                            // Backspace drops the last character, for example "abc" becomes "ab",
                            // then refilters; on an already empty field it clears the text and
                            // still refilters.
                            if(texto.length() > 0)
                            {
                                texto = texto.substring(0, texto.length() - 1);
                                getDescripcionTextField().setText(texto);
                                recalcular();
                            }
                            else
                            {
                                getDescripcionTextField().setText(null);
                                recalcular();
                            }

                        }
                        else if(e.getKeyChar() == KeyEvent.VK_ENTER)
                        {
                            System.out.println("Pulsado Enter");
                        }
                        else
                        {
                            // Any other typed character is appended, for example "ab" plus 'x'
                            // gives "abx", and the table is refiltered on every keystroke.
                            String keyString = Character.toString(e.getKeyChar());

                            getDescripcionTextField()
                                            .setText(getDescripcionTextField().getText()
                                                            + keyString);
                            recalcular();
                        }
                    }

                    @Override
                    public void keyPressed(KeyEvent e)
                    {
                    }

                    @Override
                    public void keyReleased(KeyEvent e)
                    {
                    }
                });
                TableUtil.deshabilitarTeclaEnter(table);
                JScrollPane scrollPane = new JScrollPane(table);
                panel_1.add(scrollPane, BorderLayout.CENTER);
            }
            {
                JPanel panelNorte = new JPanel();
                panelPrincipal.add(panelNorte, BorderLayout.NORTH);
                panelNorte.setLayout(new GridLayout(2, 1, 0, 0));
            }
        }
        {
            // getTituloBusqueda is overridable and runs here during construction, so an override
            // cannot rely on its own class's fields being initialised yet.
            setTitle(getTituloBusqueda());
            {
                JPanel buttonPane = new JPanel();
                buttonPane.setLayout(new FlowLayout(FlowLayout.TRAILING));
                getContentPane().add(buttonPane, BorderLayout.SOUTH);
                {
                    okButton = new JButton("OK");
                    // SeleccionJTextFieldController.actionPerformed matches these action commands
                    // to select a row or close the dialog.
                    okButton.setActionCommand("seleccionar");
                    buttonPane.add(okButton);
                    // As the default button, OK fires when Enter is pressed in the dialog and no
                    // focused component consumes it.
                    getRootPane().setDefaultButton(okButton);
                }
                {
                    cancelButton = new JButton("Cancel");
                    cancelButton.setActionCommand("cancelar");
                    buttonPane.add(cancelButton);
                }
            }
        }
    }

    /**
     * Only replaces the field; the button already placed in the button pane stays in the layout.
     */
    public void setOkButton(JButton okButton)
    {
        this.okButton = okButton;
    }

    public JButton getCancelButton()
    {
        return cancelButton;
    }

    public void setCancelButton(JButton cancelButton)
    {
        this.cancelButton = cancelButton;
    }

    public JTable getTable()
    {
        return table;
    }

    public void setTable(JTable table)
    {
        this.table = table;
    }

    public JTextField getDescripcionTextField()
    {
        return descripcionTextField;
    }

    public void setDescripcionTextField(JTextField descripcionTextField)
    {
        this.descripcionTextField = descripcionTextField;
    }

    public String getTituloBusqueda()
    {
        // Returns the localised label.selection.of text followed by one space.
        return VentanaPrincipal.tags.getProperty("label.selection.of") + " ";
    }

    public G getEntityBusqueda()
    {
        return entityBusqueda;
    }

	/**
	 * Returns null here; JDialogSelectBusqueda redeclares it abstract, so its concrete subclasses
	 * must supply a button.
	 */
	public JButton getBusquedaBoton()
	{
		return null;
	}

	public JButton getOkButton()
	{
		return okButton;
	}

    /**
     * Exposes the two-row slot in the search strip, whose top cell holds a spacer label.
     */
    public JPanel getPanelButtonExtra()
    {
        return panelButtonExtra;
    }


}
