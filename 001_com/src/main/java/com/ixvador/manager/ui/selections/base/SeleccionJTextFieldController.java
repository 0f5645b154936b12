/*
 * Drives a JDialogSelect: it installs a table model, listens to the table, the OK and Cancel
 * buttons and an outside text document, and passes the chosen row to a Seleccionable. iniciar
 * connects everything and shows the dialog. seleccionar reads the selected row, hands its value to
 * the Seleccionable unless the model reports it as its empty element, and hides the dialog. Enter
 * in the table, a double click and the OK command all lead to seleccionar. A single inserted
 * character in a watched document, or any property change, opens the dialog with a starting search
 * text.
 */
package com.ixvador.manager.ui.selections.base;

import com.ixvador.manager.ui.model.TableModelFiltrable;
import com.ixvador.manager.ui.selections.TableModelSeleccion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

@SuppressWarnings("rawtypes")
public abstract class SeleccionJTextFieldController<G> implements MouseListener, ActionListener, DocumentListener,
                KeyListener, PropertyChangeListener
{
    public JDialogSelect jDialogSelect;
    protected Seleccionable<G> seleccionable;
    protected TableModelFiltrable<G> tableModel;
    private boolean hayCambio = false;

    public SeleccionJTextFieldController()
    {
    }

    /**
     * Ignores the table argument and leaves every field unset, like the no-argument constructor.
     */
    public SeleccionJTextFieldController(JTable jTable)
    {
    }

    public SeleccionJTextFieldController(Seleccionable<G> proveedorSeleccionable,
                                         TableModelFiltrable<G> tableModel,
                                         JDialogSelect jDialogSelect)
    {
        this.seleccionable = proveedorSeleccionable;
        this.tableModel = tableModel;
        this.jDialogSelect = jDialogSelect;
    }

    public void seleccionarPrimero()
    {
    }

    /**
     * Puts the starting search text into the description field first, so it is in place when
     * iniciar ends with recalcular.
     */
    public void iniciar(String primeraBusqueda)
    {
        jDialogSelect.getDescripcionTextField().setText(primeraBusqueda);
        iniciar();
    }

    /**
     * Checks the table's current key listeners so repeated calls do not register this controller
     * twice for keys. The OK listener is added only when the button has none, so an earlier OK
     * listener is kept.
     */
    public void iniciar()
    {
        jDialogSelect.getTable().setModel(tableModel);

        List<KeyListener> lista = Arrays.asList(jDialogSelect.getTable().getKeyListeners());

        if(!lista.contains(this))
        {
            jDialogSelect.getTable().addKeyListener(this);
        }

        Arrays.asList(jDialogSelect.getTable().getMouseListeners());

        if(!lista.contains(this))
        {
            jDialogSelect.getTable().addMouseListener(this);
        }

        if(jDialogSelect.getOkButton().getActionListeners() == null
                        || jDialogSelect.getOkButton().getActionListeners().length == 0)
        {
            jDialogSelect.getOkButton().addActionListener(this);
        }
        jDialogSelect.getCancelButton().addActionListener(this);
        // recalcular runs after showing the dialog and depends on the model installed above.
        jDialogSelect.setVisible(true);
        jDialogSelect.recalcular();
    }

    @SuppressWarnings("unchecked")
    public void seleccionar()
    {
        // getSelectedRow returns -1 when no row is selected; otherwise the index is used directly
        // on the model's list.
        int i = jDialogSelect.getTable().getSelectedRow();
        TableModelFiltrable<G> tmp =
                        (TableModelFiltrable<G>)jDialogSelect.getTable().getModel();

        System.out.println("Fila seleccionada: " + i);
        if(i != -1 && tmp.getListaValores().size() > 0)
        {
            // For a TableModelSeleccion, a row that the model reports as its empty element is not
            // passed on, but the dialog still closes.
            if(tmp instanceof TableModelSeleccion)
            {
                if(!((TableModelSeleccion<G>)tmp).isElementoVacio(tmp.getListaValores().get(i)))
                {
                    seleccionable.actualizarObjetoSeleccionado(tmp.getListaValores().get(i));
                    hayCambio = false;
                }
            }
            else
            {
                seleccionable.actualizarObjetoSeleccionado(tmp.getListaValores().get(i));
                hayCambio = false;
            }
        }
        // Runs in every case, so OK closes the dialog even when nothing was chosen.
        jDialogSelect.setVisible(false);

    }

    /**
     * "seleccionar" and "cancelar" are the commands JDialogSelect gives its OK and Cancel buttons.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if("mostrar_panel".equals(e.getActionCommand()))
        {
            iniciar();
        }
        else if("seleccionar".equals(e.getActionCommand()))
        {
            seleccionar();
        }
        else if("cancelar".equals(e.getActionCommand()))
        {
            jDialogSelect.setVisible(false);
        }
        else if("buscar".equals(e.getActionCommand()))
        {
            // "buscar" hides the dialog and re-installs this controller's model in the table.
            jDialogSelect.setVisible(false);
            jDialogSelect.getTable().setModel(tableModel);
            jDialogSelect.validate();
        }
    }

    public void stateChanged(ChangeEvent e)
    {

    }

    /**
     * Reads the inserted text. Exactly one character opens the dialog with that character as the
     * search, so typing 'a' starts the search at "a". An empty insert, which is also the result
     * when getText throws, clears the selection by passing null. Inserts of two or more
     * characters, such as a paste, do nothing.
     */
    @Override
    public void insertUpdate(DocumentEvent e)
    {
        Document documentSource = e.getDocument();
        int offset = e.getOffset();
        int length = e.getLength();
        String inserted = "";
        try
        {
            inserted = documentSource.getText(offset, length);
            System.out.println("Insertado: " + inserted);
        }
        catch(BadLocationException ble)
        {

        }
        if(inserted.length() == 1)
        {
            iniciar(inserted);
        }
        else if(inserted.length() == 0)
        {
            seleccionable.actualizarObjetoSeleccionado(null);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
    }

    public Seleccionable<G> getSeleccionable()
    {
        return seleccionable;
    }

    public void setSeleccionable(Seleccionable<G> seleccionable)
    {
        this.seleccionable = seleccionable;
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
        System.out.println("Key Event JTextField: " + jDialogSelect.getTable().getSelectedRow());
        // Enter typed in the table selects the current row; getKeyChar returns '\n', which equals
        // VK_ENTER.
        if(e.getKeyChar() == KeyEvent.VK_ENTER)
        {
            seleccionar();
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

    /**
     * Any property change reopens the dialog with "n" as the starting description.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evento)
    {
        iniciar("n");
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        // Only a double click selects; single clicks just move the table selection.
        if(event.getClickCount() == 2)
        {
            seleccionar();
        }
    }

    @Override
    public void mouseEntered(MouseEvent evento)
    {
    }

    @Override
    public void mouseExited(MouseEvent evento)
    {
    }

    @Override
    public void mousePressed(MouseEvent evento)
    {
    }

    @Override
    public void mouseReleased(MouseEvent evento)
    {
    }
}
