/*
 * JPA entity for FORMULA_SUBFORMULA_VALUE. Each row says that the formula in FORMULA_CODE is used
 * inside the formula in FORMULA_PARENT at a given percentage. Its CODE is generated by the
 * database identity column. Formula.getSubformulas lists the rows by their formula side.
 */
package com.ixvador.manager.model.formula;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/*
* Formula subformula value for managing formulas, this is used in the join between formula's subformulas and Formula value
*/
@NamedQueries({
		// Selects the link rows whose parent id is idParent and whose child id is idFormula; both
		// parameters must be supplied.
		@NamedQuery(name = "FormulaSubformulaValue.getByFormulaParentAndFormula", query = "select fsv from FormulaSubformulaValue fsv where fsv.formulaParent.id=:idParent and fsv.formula.id=:idFormula") })
@Entity
@Table(name = "FORMULA_SUBFORMULA_VALUE", catalog = "BARRELS")
public class FormulaSubformulaValue {
    private int code;
	@Column(name = "PERCENTAGE", precision = 12, scale = 0)
	private Float percentage;
	private Formula formula;
	private Formula formulaParent;

	// The constructor leaves formula null, so setFormula must be called before FORMULA_CODE can be
	// written.
	public FormulaSubformulaValue() {}

	public FormulaSubformulaValue(Float percentage, Formula formulaParent, Float diluted) {
		this.percentage = percentage;
		this.formulaParent = formulaParent;
	}
	
	// This side owns the FORMULA_PARENT column and loads the parent lazily.
	@ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name="FORMULA_PARENT")
	public Formula getFormulaParent() {
		return formulaParent;
	}

	public void setFormulaParent(Formula formulaParent) {
		this.formulaParent = formulaParent;
	}
	
	public Float getPercentage() {
		return percentage;
	}

	public void setPercentage(Float percentage) {
		this.percentage = percentage;
	}
	
	// Owning side of the mapping that Formula.getSubformulas reads through mappedBy.
	@ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name="FORMULA_CODE")
	public Formula getFormula() {
		return formula;
	}

	public void setFormula(Formula formula) {
		this.formula = formula;
	}
	
	// The code is a primitive int, so it reads 0 on a new instance until the identity value is
	// assigned.
	@Id @GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="CODE", unique=true, nullable=false)
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
