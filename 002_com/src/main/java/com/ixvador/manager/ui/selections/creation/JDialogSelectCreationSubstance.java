/*
 * Shows a dialog where the user types a name and picks a family, then creates a substance from
 * them. initUI builds the layout and fills the family combo box from the named query
 * Family.allFamilies. The Create button and the Enter key both lead to save. save checks both
 * inputs, persists a new Esencia holding the name as its description and the chosen family, hands
 * it to the Seleccionable given at construction, and hides the dialog. Cancel only hides the
 * dialog, so nothing is persisted or passed back.
 */
package com.ixvador.manager.ui.selections.creation;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.UtilString;

/**
 * Dialogo para la creacion de una sustancia indicando su nombre y su familia.
 */
public class JDialogSelectCreationSubstance extends JDialog 
{
	private static final Logger LOGGER = LoggerFactory.getLogger( JDialogSelectCreationSubstance.class );
	
	protected JPanel contentPanel;
    protected JButton createButton;
    protected JButton cancelButton;
    private JPanel panelPrincipal;
    private JTextField textFieldName;
    /**
     * Holds the family choices. Index 0 is an unfilled Familia added in initUI, and
     * DefaultComboBoxModel selects the first array item, so the dialog opens on that entry.
     */
    private JComboBox<Familia> comboBoxTypeFormula;

    /**
     * Kept as a field, unlike the other constraints, which are local variables in initUI.
     */
    private GridBagConstraints gbc_comboBoxTipoNuevaMuestra;
	
    /*
     * Componente donde almacenar el resultado 
     */
    private Seleccionable<Esencia> seleccionable;
    
    /**
     * Builds the dialog with no receiver for the result; main uses this constructor.
     */
    public JDialogSelectCreationSubstance()  {
        initUI(); 
    }
	     
    /**
     * @param seleccionable Componente donde almacenar el resultado
     */
    public JDialogSelectCreationSubstance( Seleccionable<Esencia> seleccionable ) 
    {
       // Assigned before initUI so the receiver is already in place by the time any button can
       // call save.
       this.seleccionable = seleccionable;
       initUI(); 
    }
     
    /**
     * Inicializa el dialogo con sus componentes. 
     */
    public void initUI() 
    {
        contentPanel = new JPanel();
        setBounds( 100, 100, 460, 374);
        getContentPane().setLayout( new BorderLayout() );
        contentPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
        getContentPane().add( contentPanel, BorderLayout.CENTER );
        contentPanel.setLayout( new BorderLayout( 0, 0 ) );
        
        panelPrincipal = new JPanel();
        panelPrincipal.setBackground( VentanaPrincipal.PANEL_BACKGROUND_CLARO );
        getContentPane().add( panelPrincipal, BorderLayout.CENTER );
        GridBagLayout gbl_panelPrincipal = new GridBagLayout();
        // Three columns and four rows; the third column and third row take most of the spare space
        // (weight 0.8), which keeps the labels and inputs packed at the top left.
        gbl_panelPrincipal.columnWidths = new int[]{0, 0, 0};
        gbl_panelPrincipal.rowHeights = new int[]{0, 0, 0, 0};
        gbl_panelPrincipal.columnWeights = new double[]{0.1, 0.1, 0.8};
        gbl_panelPrincipal.rowWeights = new double[]{0.1, 0.1, 0.8, Double.MIN_VALUE };
        panelPrincipal.setLayout( gbl_panelPrincipal );
        
        // Added after the combo setup but placed at row 1, below Name at row 0: grid coordinates,
        // not the order of adds, decide the position.
        JLabel lblType = new JLabel( "Family" );
        GridBagConstraints gbc_lblPedido = new GridBagConstraints();
        gbc_lblPedido.anchor = GridBagConstraints.WEST;
        gbc_lblPedido.insets = new Insets( 10, 10, 5, 5 );
        gbc_lblPedido.gridx = 0;
        gbc_lblPedido.gridy = 1;
        panelPrincipal.add( lblType, gbc_lblPedido );
        
        // The families are queried each time a dialog is built, and the returned list is changed
        // in place just below.
        EntityManager em = DBController.getInstance().getEntityManager();
        Query query = em.createNamedQuery( "Family.allFamilies" );
        List <Familia> listFamilies = query.getResultList();
        Familia familia = new Familia();
        // The inserted Familia becomes the initial selection; save accepts a selection only when
        // its getNombre is not null.
        listFamilies.add( 0, familia );
        // Copies the list into an array because the DefaultComboBoxModel constructor used here
        // takes an array.
        Familia[] arrayFamilies = new Familia[listFamilies.size()];
        int i = 0;
        for( Familia familiaIt : listFamilies ) {
        	arrayFamilies[i] = familiaIt;
        	i++;
        }
        DefaultComboBoxModel<Familia> dfm = new DefaultComboBoxModel<Familia>(arrayFamilies);
        comboBoxTypeFormula = new JComboBox<Familia>(dfm);
        gbc_comboBoxTipoNuevaMuestra = new GridBagConstraints();
        gbc_comboBoxTipoNuevaMuestra.anchor = GridBagConstraints.WEST;
        gbc_comboBoxTipoNuevaMuestra.insets = new Insets( 10, 10, 5, 5 );
        gbc_comboBoxTipoNuevaMuestra.gridx = 1;
        gbc_comboBoxTipoNuevaMuestra.gridy = 1;
        panelPrincipal.add( comboBoxTypeFormula, gbc_comboBoxTipoNuevaMuestra );
        
        JLabel lblName = new JLabel( "Name" );
        GridBagConstraints gbc_lblAceiteEsencial = new GridBagConstraints();
        gbc_lblAceiteEsencial.insets = new Insets( 10, 10, 5, 5 );
        gbc_lblAceiteEsencial.anchor = GridBagConstraints.WEST;
        gbc_lblAceiteEsencial.gridx = 0;
        gbc_lblAceiteEsencial.gridy = 0;
        panelPrincipal.add( lblName, gbc_lblAceiteEsencial );
        
        textFieldName = new JTextField();
        GridBagConstraints gbc_textFieldAceiteEsencial = new GridBagConstraints();
        gbc_textFieldAceiteEsencial.anchor = GridBagConstraints.WEST;
        gbc_textFieldAceiteEsencial.insets = new Insets( 10, 10, 5, 5 );
        gbc_textFieldAceiteEsencial.gridx = 1;
        gbc_textFieldAceiteEsencial.gridy = 0;
        panelPrincipal.add( textFieldName, gbc_textFieldAceiteEsencial );
        // With a WEST anchor and no fill, the field keeps its preferred width, which these 16
        // columns set.
        textFieldName.setColumns( 16 );
        		        
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
            getContentPane().add( buttonPane, BorderLayout.SOUTH );
            {
                createButton = new JButton( "Create" );
                createButton.addActionListener(new ActionListener() {
				      public void actionPerformed(ActionEvent e) {
				    	  save();
				      }
				});
                buttonPane.add( createButton );
                // Makes Enter in any field trigger Create.
                getRootPane().setDefaultButton( createButton );
            }
            {
                cancelButton = new JButton( "Cancel" );
                cancelButton.setActionCommand( "cancelar" );
                cancelButton.addActionListener(new ActionListener() {
				      public void actionPerformed(ActionEvent e) {
				    	  // Hides without disposing, so the same dialog can be shown again with
				    	  // its previous input still in place.
				    	  setVisible( false );
				      }
				});
                buttonPane.add( cancelButton );
            }
        }
        
        setTitle( "Create Substance" );
    }
    
    /**
     * Opens the dialog on its own for manual use; DBController must be reachable, since initUI
     * queries the families.
     */
    public static void main( String[] args ) {
	   JDialogSelectCreationSubstance jdscs = new JDialogSelectCreationSubstance();
	   jdscs.setVisible( true );
	}
    
    /**
     * Checks the name first, then the family, and shows the tag message for the first one missing
     * while leaving the dialog open; it persists and closes only when both checks pass.
     */
    public void save() {
    	
    	LOGGER.debug( "Crear Sustancia" );
    	
    	if( UtilString.esCadenaVacia( textFieldName.getText() ) ) {
    		JOptionPane.showMessageDialog( null, VentanaPrincipal.tags.getProperty( "message.mandatory.field.name" ) );
    		return;
    	}
    	// The selection must exist and its name must be non-null before it is accepted as a
    	// family.
    	if( comboBoxTypeFormula.getSelectedItem() != null && ((Familia)comboBoxTypeFormula.getSelectedItem()).getNombre() != null) {
    		
    		//PERSIST SUBSTANCE 	
    		EntityManager em = DBController.getInstance().getEntityManager();
			Esencia newSubstance = new Esencia();
			newSubstance.setDescripcion( textFieldName.getText() );
			newSubstance.setFamilia( (Familia) comboBoxTypeFormula.getSelectedItem() );
			em.persist( newSubstance );
    		// Passes the new substance to the caller before hiding, so the receiving component
    		// gets the entity that was just persisted.
    		seleccionable.actualizarObjetoSeleccionado( newSubstance );
    		setVisible( false );
 
    	} else {
    		JOptionPane.showMessageDialog( null, VentanaPrincipal.tags.getProperty( "message.mandatory.field.family" ) );
    	}   	 	
    }
}
