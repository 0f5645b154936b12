/*
 * Dialog for picking a MuestraExterna by code, essence description, supplier name and a start and
 * end date. The constructor attaches empty Proveedor and Esencia objects to the filter entity
 * before initUI, so later filter updates can set their fields directly. Text edits in the
 * substance, code and supplier fields call recalcular. The two date fields notify through their
 * "value" property and reach recalcular by way of recalcularBusqueda. actualizarFiltroBusquedaUi
 * writes code, essence and supplier into the filter entity, and it hands the dates to the table
 * model when that model is a TableModelMuestrasExterna. Focus listeners track which field
 * getDescripcionTextField returns.
 */
package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.model.Proveedor;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.model.TableModelMuestra;
import com.ixvador.manager.ui.model.TableModelMuestrasExterna;
import com.ixvador.manager.ui.selections.base.JDialogSelectBusqueda;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import util.UtilString;

/**
 * 
 * Dialogo para seleccionar muestras externas.
 * 
 */
public class JDialogSelectMuestraExterna extends JDialogSelectBusqueda<MuestraExterna> {
    /**
     * Constructor.
     */
    public JDialogSelectMuestraExterna() {
        // Inicializar entidad por defecto.
        entityBusqueda = new MuestraExterna();
        // Default Proveedor and Esencia let actualizarFiltroBusquedaUi call
        // getProveedor().setNombre and getEsencia().setDescripcion without null checks.
        Proveedor proveedorPorDefecto = new Proveedor();
        Esencia esenciaPorDefecto = new Esencia();
        entityBusqueda.setProveedor(proveedorPorDefecto);
        entityBusqueda.setEsencia(esenciaPorDefecto);
        // Runs only after the filter entity is complete.
        super.initUI();
    }

    @Override
    public String getTituloBusqueda() {
        return VentanaPrincipal.tags.getProperty("window.title.external.sample.selection");
    }
    
    @Override
    protected void inicializarPanelBusqueda() {
        // Inicializar atributos.
        panelBusqueda = new JPanelBusquedaMuestraExterna();
        // Until any field gains focus, getDescripcionTextField returns the supplier field.
        descripcionTextField = ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldSupplier();
        ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldSupplier().addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                
            }
            @Override
            public void focusGained(FocusEvent e) {
                descripcionTextField = ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldSupplier();
            }
        });
        descripcionTextField = ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldSupplier();
        ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldSubstance().addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                
            }
            @Override
            public void focusGained(FocusEvent e) {
                descripcionTextField = ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldSubstance();
            }
        });
        ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldCode().addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                
            }
            @Override
            public void focusGained(FocusEvent e) {
                descripcionTextField = ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldCode();
            }
        });
        ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldIdentifier().addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                
            }
            @Override
            public void focusGained(FocusEvent e) {
                descripcionTextField = ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldIdentifier();
            }
        });
        ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldDateEnd().addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                
            }
            @Override
            public void focusGained(FocusEvent e) {
                descripcionTextField = ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldDateEnd();
            }
        });
        ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldInitDate().addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                
            }
            @Override
            public void focusGained(FocusEvent e) {
                descripcionTextField = ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldInitDate();
            }
        });
        
        // Inicializar listeners.
        DocumentListener dl = new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                recalcular();
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
                recalcular();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
                recalcular();
            }
        };
        // This listener is registered only for the "value" property of the two date fields, so a
        // date change reaches recalcular through recalcularBusqueda rather than through document
        // edits.
        PropertyChangeListener pl = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                recalcularBusqueda();
            }
        };
        
        // Listeners.
        ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldInitDate().addPropertyChangeListener("value", pl);
        ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldDateEnd().addPropertyChangeListener("value", pl);
        ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldSubstance().getDocument().addDocumentListener(dl);
        ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldCode().getDocument().addDocumentListener(dl);
        ((JPanelBusquedaMuestraExterna)panelBusqueda).getTextFieldSupplier().getDocument().addDocumentListener(dl);
    }
    
    /**
     * Recalcular los resultados de la busqueda.
     */
    private void recalcularBusqueda() {
        // Only delegates to recalcular and gives the date property listener a named entry point.
        recalcular();
    }

    @Override
    protected void actualizarFiltroBusquedaUi() {
        // The cast relies on inicializarPanelBusqueda having set panelBusqueda to a
        // JPanelBusquedaMuestraExterna.
        JPanelBusquedaMuestraExterna panelBusquedaMe = (JPanelBusquedaMuestraExterna)panelBusqueda;

        // Leer filtros de busqueda.
        if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldCode().getText())) {
            // Non-digit text in the code field leaves the code out of the filter.
            try {
                entityBusqueda.setCodigo(Integer.valueOf(panelBusquedaMe.getTextFieldCode().getText()));       
            }
            catch (NumberFormatException nfe) {
                entityBusqueda.setCodigo(null);
            }
        }
        else {
            entityBusqueda.setCodigo(null);        
        }
        // Blank substance text stores null so that no essence description stays in the filter, and
        // any other text is stored as typed.
        if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldSubstance().getText())) {
            entityBusqueda.getEsencia().setDescripcion(panelBusquedaMe.getTextFieldSubstance().getText());  
        }
        else {
            entityBusqueda.getEsencia().setDescripcion(null);   
        }
        // The supplier name follows the same rule: text is stored as is, and blank text becomes
        // null.
        if (!UtilString.esCadenaVacia(panelBusquedaMe.getTextFieldSupplier().getText())) {
            entityBusqueda.getProveedor().setNombre(panelBusquedaMe.getTextFieldSupplier().getText());
        }
        else {
            entityBusqueda.getProveedor().setNombre(null);   
        }
        
        // Aplicar busq. fecha inicio.
        if (panelBusquedaMe.getTextFieldInitDate().getValue() != null && table.getModel() instanceof TableModelMuestrasExterna) {
            TableModelMuestrasExterna tmme = (TableModelMuestrasExterna)table.getModel();
            tmme.setFechaInicio((Date)panelBusquedaMe.getTextFieldInitDate().getValue());
        }
        else {
            // Reached when no start date is set or the model is of another type; only a
            // TableModelMuestrasExterna has its start date reset here.
            if (table.getModel() instanceof TableModelMuestrasExterna) {
                TableModelMuestrasExterna tmme = (TableModelMuestrasExterna)table.getModel();
                tmme.setFechaInicio(null);
            }
            else {
                if (table.getModel() instanceof TableModelMuestra) {
                    TableModelSeleccionMuestrasExterna tmsme = (TableModelSeleccionMuestrasExterna)table.getModel();
                }
            }
        }
        // Aplicar busq. fecha fin; an empty field clears it.
        if (table.getModel() instanceof TableModelMuestrasExterna) {
            ((TableModelMuestrasExterna)table.getModel()).setFechaFin((Date)panelBusquedaMe.getTextFieldDateEnd().getValue());
        }
    }
    

    @Override
    public JTextField getDescripcionTextField() {
        // Returns the field that last gained focus, starting from the supplier field.
        return descripcionTextField;
    }

    /**
     * Always returns null; this dialog supplies no button of its own for this hook.
     */
    @Override
    public JButton getBusquedaBoton() {
        // No aplicable.
        return null;
    }
}
