package com.ixvador.manager.ui.model.formula;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.controller.MenuController;
import com.ixvador.manager.model.Familia;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.formula.FormulaSubformulaValue;
import com.ixvador.manager.model.formula.FormulaSubstanceValue;
import com.ixvador.manager.model.formula.FormulaSubstanceWithSubformulaValue;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.ListLineasFormulaGettable;
import com.ixvador.manager.ui.selections.SeleccionControllerEsencia;
import com.ixvador.manager.ui.selections.SeleccionControllerFormula;
import com.ixvador.manager.ui.util.UnitConvertor;
import com.ixvador.manager.util.table.TableUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Formula editor whose lines may come from a parent formula; saving stores each parent link once
 * and loose substances separately.
 */
public class JPanelCreateFormulaWithNotes extends JPanelCreateFormula implements ListLineasFormulaGettable {
	
    /**
     * The logger is registered under the parent class name, so these messages appear under
     * JPanelCreateFormula.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(JPanelCreateFormula.class);

    public JPanelCreateFormulaWithNotes() {
        super();
    }

    /**
     * initUI and cargarDatos need formulaEdited set first, because createTableModel builds the
     * model from it.
     */
    public JPanelCreateFormulaWithNotes(Formula formulaEdited) {
        this.formulaEdited = formulaEdited;
        initUI();
        cargarDatos();
    }

    @Override
    protected ITableModelFormulaSubstanceValue createTableModel() {
        return new TableModelFormulaSubstanceWithSubformulaValue(formulaEdited);
    }

    @Override
	protected void initUI() {
		super.initUI();
		
		JPanel panelBotonLeft = new JPanel();
		controlTablaPane.add(panelBotonLeft, BorderLayout.WEST);

		panelBotonLeft.setLayout(new GridLayout(0, 1, 0, 0));

		JButton btnAddButton = new JButton("");
		
		JPanel panelAllbutton = new JPanel();
		panelBotonLeft.add(panelAllbutton);
		panelAllbutton.setLayout(new GridLayout(0, 1, 0, 0));
		panelAllbutton.add(btnAddButton);
		
		btnAddButton.setIcon(new ImageIcon(JPanelCreateFormulaWithNotes.class.getResource("/com/ixvador/manager/ui/add.png")));	
		
		btnAddButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				int seleccionado;
				
				// seleccion de la linea
				int seleccionados[] = tableLineaFormulaSubValues.getSelectedRows();
				
				if (seleccionados.length > 0) {
					seleccionado = seleccionados[0];
				} else {
					// With no selection, -1 is passed so the model decides where the new row goes.
					seleccionado = -1;
				}
				
				tmlrm.addRow(seleccionado);
				
				tableLineaFormulaSubValues.revalidate();				
				tableLineaFormulaSubValues.repaint();
				
			}
		});
		
		JButton btnGeneraTranfer = new JButton("Mix in Bottle");
		
		btnGeneraTranfer.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				//TODO: si no hay seleccin tirar error
				
				if (getListLineasFormula() != null ) {
					MenuController.getInstance().navegar("generate_trasnfer_from_formula");
				} else {
					JOptionPane.showMessageDialog(null, "You must select a formula to based the blend in");
				}
				
				
			}
		});
		
		panelNota.add(btnGeneraTranfer);
	}

	@Override
	public String getTitle() {
		return "Create Formula With Notes"; 
	}

	@Override
	protected void formatColumns() {
		
			// Column 0 picks a formula and column 3 a substance; columns 1 and 4 are numbers and 5
			// is in kilos.
			TableUtil.addAutocompleteToColumn(tableLineaFormulaSubValues, 0, new SeleccionControllerFormula(tableLineaFormulaSubValues));
			TableUtil.addNumberColumn(tableLineaFormulaSubValues, 1);
			TableUtil.addNumberColumn(tableLineaFormulaSubValues, 4);
			TableUtil.addNumberColumnKg(tableLineaFormulaSubValues, 5);
			TableUtil.addAutocompleteToColumn(tableLineaFormulaSubValues, 3, new SeleccionControllerEsencia(tableLineaFormulaSubValues));
			label = new JLabel("%");
	}

	@Override
	public List<FormulaSubstanceValue> getListLineasFormula() {
		return tmlrm.getListaFSValores();
	}
	
	@Override
	protected void createButtonGuardar() {
		btnGuardar = new JButton(VentanaPrincipal.tags.getProperty("button.save"));
		btnGuardar.setMnemonic(KeyEvent.VK_G);
		
		btnGuardar.addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// The cast only holds because createTableModel returns this model type.
				TableModelFormulaSubstanceWithSubformulaValue tmSub = (TableModelFormulaSubstanceWithSubformulaValue)tmlrm;
				
				guardarNuevo(tmSub.getListaValores());
			}
		});
	}

	public void guardarNuevo(List<FormulaSubstanceWithSubformulaValue> listFormulaSubstanceWithNotes) {
		LOGGER.debug("Crear Formula");

		// Luego de agregar columna para seleccionar, cada vez que presionaba save me
		// quedaba un fila vacia editada. Esto es porque la tabla quedaba en estado
		// edicion y a pesar de que el modelo estaba bien, la tabla tenia un valor
		// temporal de modo edicion.
		// Con este bloque me aseguro que si estaba editando cierre la edicion
		// y persista el nuevo valor en el modelo de la tabla
		if (tableLineaFormulaSubValues.isEditing()) {
			tableLineaFormulaSubValues.getCellEditor().stopCellEditing();
		}
		tableLineaFormulaSubValues.revalidate();
		tableLineaFormulaSubValues.repaint();
		// -----------------------------------------------
		
		// The type is checked before anything is written, as in the base screen's save.
		if (comboBoxTypeFormula.getSelectedItem() == null || ((Familia) comboBoxTypeFormula.getSelectedItem()).getCodigo() == null) {
			JOptionPane.showMessageDialog(null, "Type is mandatory before saving the formula");
			return;
		}
		// Validar la formula
		validateFields();
		
		// La formula pide convertir a kilos
		if (comboUnits != null && !((UnitConvertor) comboUnits.getSelectedItem()).getLabel().equals("%")) {
			// With a non percent unit the table holds quantities; each becomes its share of the
			// sum, e.g. 2 of a sum of 8 is stored as 25.
			Float sum = (Float) textFieldSum.getValue();
			// paso a porciento todos los valores
			for (FormulaSubstanceValue fsv : ((ITableModelFormulaSubstanceValue)tmlrm).getListaFSValores()) {
				if (fsv.getEsencia() != null && fsv.getPercentage() != null) {
					fsv.setPercentage(fsv.getPercentage()/sum * 100);
				}
			}

			// seteo los kilos
			formulaEdited.setTotalKg(sum);
			// The total and its unit are kept so the quantities can be rebuilt from the stored
			// percentages.
			formulaEdited.setUnits(((UnitConvertor) comboUnits.getSelectedItem()).getLabel());
		} else {
			// dejo los kilos en null
			formulaEdited.setTotalKg(null);
			formulaEdited.setUnits(null);
		}

		EntityManager em = DBController.getInstance().getEntityManager();

		// The transaction may already be open from row by row persists in the model, so it is only
		// begun when needed.
		if (!em.getTransaction().isActive()) {
			em.getTransaction().begin();
		}
		

		// Lines are only persisted for a new formula; an existing one relies on the model
		// persisting rows as they are edited.
		if (formulaEdited.getId() == null) {
			em.persist(formulaEdited);

			// Las sustancias las incluyo directamente en la formula, no las creo
			// en otro lado por eso lo debo persisitir en la clase que me hace el nuexo
			// Las formulas madres si se persiste en otro lado, porque se carga desde otro
			// tipo de interfaces (linea a lina)
			
			Set<Integer> formulaParentAlreadySaved = new HashSet<Integer>();
			
			for (FormulaSubstanceWithSubformulaValue fsv : listFormulaSubstanceWithNotes) {
				
				// Several lines can share one parent formula; the set of ids keeps a single
				// FormulaSubformulaValue per parent.
				if (fsv.getParentFormula() != null && fsv.getParentFormula().getId() != null) {
					
					if (!formulaParentAlreadySaved.contains(fsv.getParentFormula().getId())) {
						// guardar la relacion con la parentFormula
						FormulaSubformulaValue fsvEntity = new FormulaSubformulaValue();
						fsvEntity.setFormulaParent(fsv.getParentFormula());
						fsvEntity.setFormula(formulaEdited);
						// The parent percentage is taken from the first line seen for that parent.
						fsvEntity.setPercentage(fsv.getParentPercentage());
						
						em.persist(fsvEntity);
						
						formulaParentAlreadySaved.add(fsv.getParentFormula().getId());
					}
					
					
				} else if (fsv.getFormulaSubstanceValue().getEsencia() != null && fsv.getFormulaSubstanceValue().getPercentage() != null) {
					em.persist(fsv.getFormulaSubstanceValue());
				}
			}
		}

		em.getTransaction().commit();
		LOGGER.debug("Commit");

		// Clearing detaches every entity so later screens reload from the database.
		em.clear();

		JOptionPane.showMessageDialog(null, "Formula generated succesfully");

		MenuController.getInstance().navegar("formulas");
	}
	
	
}
