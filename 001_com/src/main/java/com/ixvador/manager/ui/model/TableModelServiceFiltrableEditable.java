/*
 * Adds editing to the paged, filtered table model. After each reload it keeps a trailing blank
 * entity for new input, marks the model as changed on edits and deletes, and saves by committing
 * the transaction tied to this session. Subclasses decide when an entity is stored
 * (persistIfValid) and which class name selects the transaction manager (getClassName).
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.exception.ServiceFactoryException;
import com.ixvador.manager.services.interf.IServiceSearchCrud;
import com.ixvador.manager.services.interf.IServiceTransactionManager;
import com.ixvador.manager.services.interf.ITableModelEditable;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.VentanaPrincipal;

import javax.swing.JOptionPane;

public abstract class TableModelServiceFiltrableEditable<G> extends TableModelServiceFiltrable<G> implements ITableModelEditable
{
    /**
     * Set by edits and deletes, and cleared only after a commit in save.
     */
    protected boolean haCambiado = false;
    /**
     * The same object passed to the superclass as the search service, kept here with its CRUD
     * type.
     */
    protected IServiceSearchCrud<G> serviceCrud;

    protected String sessionId;

    public TableModelServiceFiltrableEditable(IServiceSearchCrud<G> searchService, String sessionId)
    {
        super(searchService);
        this.serviceCrud = searchService;
        this.sessionId = sessionId;
    }

    public boolean isHaCambiado()
    {
        return haCambiado;
    }

    @Override
    public void save()
    {
        IServiceTransactionManager sTM;
        try
        {
            // If no manager can be obtained, an error dialog is shown and the change flag stays
            // set.
            sTM = ServiceFactory.getTransactionManager(getClassName());
        }
        catch (ServiceFactoryException e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error saving object");
            return;
        }
        sTM.commitTransaction(sessionId);
        JOptionPane.showMessageDialog(null, VentanaPrincipal.tags.getProperty("message.updated.executed.successfully"), VentanaPrincipal.tags.getProperty("label.title.dialog"),
                JOptionPane.INFORMATION_MESSAGE);
        haCambiado = false;
    }

    @Override
    public void removeElement(int i) throws PersistenceException
    {
        // Deletes through the service first, so if that throws, the list and the flag are left
        // unchanged.
        serviceCrud.delete(listaValores.get(i));
        listaValores.remove(i);
        haCambiado = true;
    }

    @Override
    public void actualizarLista()
    {
        super.actualizarLista();
        // Appends a fresh entity after the loaded rows as the entry row, skipped if the service
        // returns none.
        G nuevo = serviceCrud.getNew();
        if (nuevo != null && listaValores != null)
            listaValores.add(nuevo);
    }

    @Override
    public void setValueAt(Object value, int row, int col)
    {
        haCambiado = true;
        // The value is not stored here; only the row just above the trailing blank row is
        // persisted, e.g. with 5 rows, editing row 3 calls persistIfValid.
        if (row == listaValores.size() - 2)
            persistIfValid(listaValores.get(row));
    }

    public void updateHasChange(int row)
    {
        // Same rule as setValueAt, for callers that changed the entity themselves.
        haCambiado = true;
        if (row == listaValores.size() - 2)
            persistIfValid(listaValores.get(row));
    }

    protected abstract void persistIfValid(G entity);

    protected abstract String getClassName();
}
