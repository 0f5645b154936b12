/*
 * Lets the user pick a standard by typing into an autocompleting field, then check the formula
 * data against it. The selection callback stores the chosen Iso in isoSelected. Check sends that
 * Iso, the formula substance list from the constructor and the substance value list from the
 * setter to the standard service. The service's text reply replaces the contents of the results
 * area. The user must pick a standard before pressing Check, and setListValorSustancia should be
 * called before then so the service receives that list.
 */
package com.ixvador.manager.ui;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.interfaces.PanelFocusable;
import com.ixvador.manager.ui.selections.SeleccionControllerIso;
import com.ixvador.manager.ui.selections.base.Seleccionable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JPanelMatchStandard extends JPanel implements PanelFocusable {

	private JTextField textFieldStandard;
	private JDialog parent;
	JTextArea textAreaResults;
	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves it null, and it
	 * is passed to the service as it is.
	 */
	private List<FormulaSubstanceValue> listFormulaSubstance;
	/**
	 * Filled through setListValorSustancia and passed to the service with listFormulaSubstance on
	 * each check.
	 */
	private List <ValorSustancia> listValorSustancia;
	private static final Logger LOGGER = LoggerFactory.getLogger(JPanelMatchStandard.class);
	/**
	 * Written only by the autocompletion callback; it stays null until the user picks a standard,
	 * and while null a check stops at the warning dialog.
	 */
	private Iso isoSelected;
	List <Esencia> listSubstanceWithoutCAS;
	List <Sustancia> listComponentWithoutCAS;
	
	
	public JPanelMatchStandard() {
		
		
		initUI();
		
	}
	public JPanelMatchStandard(List<FormulaSubstanceValue> listFormulaSubstance) {
		
		this.listFormulaSubstance=listFormulaSubstance;
		initUI();
	}
	/**
	 * Builds a north row with the label, the standard field and the Check button, and a centre
	 * area holding the results text area inside a scroll pane titled Results.
	 */
	private void initUI() {
		
		this.setBounds(new Rectangle(10, 10, 10, 10));
		setLayout(new BorderLayout(10, 20));
		JPanel panelSelectStandard= new JPanel();
			FlowLayout flowLayout = (FlowLayout) panelSelectStandard.getLayout();
			flowLayout.setVgap(15);
			flowLayout.setHgap(15);
		add(panelSelectStandard, BorderLayout.NORTH);
		
		JLabel lblStandard = new JLabel("Standard");
		panelSelectStandard.add(lblStandard);
		
		textFieldStandard = new JTextField();
		panelSelectStandard.add(textFieldStandard);
		textFieldStandard.setColumns(10);
		
		// SeleccionControllerIso listens to the field's document; when it hands back a chosen Iso,
		// the callback stores it and writes its description into the field.
		textFieldStandard.getDocument().addDocumentListener(new SeleccionControllerIso(new Seleccionable<Iso>() {

			@Override
			public void actualizarObjetoSeleccionado(Iso objeto) {
				isoSelected=objeto;
				textFieldStandard.setText(objeto.getDescripcion());
				
			}
		}));
		
		JButton btnCheckStandard = new JButton("Check");
		btnCheckStandard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				matchAgainstStandard();
			}
		});
		panelSelectStandard.add(btnCheckStandard);
		
		JPanel panelResult = new JPanel();
		add(panelResult, BorderLayout.CENTER);
		panelResult.setLayout(new BorderLayout(0, 0));
		
		JLabel lblEmpty = new JLabel("");
		panelResult.add(lblEmpty, BorderLayout.NORTH);
		
	
		JScrollPane scrollPaneResults = new JScrollPane();
		scrollPaneResults.setViewportBorder(new TitledBorder(null, "Results", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panelResult.add(scrollPaneResults, BorderLayout.CENTER);
	
		 textAreaResults = new JTextArea();
		scrollPaneResults.setViewportView(textAreaResults);
		
		textFieldStandard.requestFocus();
		
	}
	/**
	 * Resets the two CAS lists to new empty lists on every call, checks that a standard was
	 * chosen, then shows the service's text report in the text area.
	 */
	private void matchAgainstStandard() {
		 
		 	listSubstanceWithoutCAS=new ArrayList<Esencia>();
		 	listComponentWithoutCAS=new ArrayList<Sustancia>();
			List <Esencia>listEsencia=new ArrayList<Esencia>();
			List <Sustancia>listSustancia=new ArrayList<Sustancia>();
			List <Sustancia>listComponents=new ArrayList<Sustancia>();
			StringBuffer message=new StringBuffer();
			
		
			// Without a selection the user gets a dialog, nothing is sent to the service, and the
			// text area keeps its previous result.
			if (isoSelected==null){
				JOptionPane.showMessageDialog(null, "You must select a Standard before push Check Button ");
				return;
			}
		
			try {
				
			 String text= ServiceFactory.getServiceStandard().matchAgainstStandard(isoSelected, listFormulaSubstance, listValorSustancia);
			
				
				textAreaResults.setText(text);
			} catch (Exception e) {
				
				// Any exception from the service is logged and printed; the text area is left as
				// it was.
				LOGGER.error("Error matching standard", e);
				e.printStackTrace();
			}
			
	}

	public JDialog getDialogoParent() {
		return parent;
	}

	public void setDialogoParent(JDialog dialog) {
		this.parent = dialog;
	}

	@Override
	public String getTitle() {
		String title="Match Standard";
		return title;
	}
	public List<ValorSustancia> getListValorSustancia() {
		return listValorSustancia;
	}
	public void setListValorSustancia(List<ValorSustancia> listValorSustancia) {
		this.listValorSustancia = listValorSustancia;
	}
	/**
	 * Puts the caret back in the standard field so the user can start typing a standard at once.
	 */
	@Override
	public void establecerFoco() {
		
		textFieldStandard.requestFocus();
	}
	
}
