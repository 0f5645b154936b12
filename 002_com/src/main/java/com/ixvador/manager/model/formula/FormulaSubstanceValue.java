/*
 * JPA entity for FORMULA_SUBSTANCE_VALUE: one line giving the percentage and diluted value of a
 * single Esencia (SUBSTANCE_CODE) in a single Formula (FORMULA_CODE). This class owns both join
 * columns. Formula.getValueList and Formula.getSubstances only mirror these rows. Formula.valueOf
 * reads the percentage from them.
 */
package com.ixvador.manager.model.formula;

import com.ixvador.manager.model.Esencia;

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
* Formula substance value for managing formulas, this is used in the join between formula and essence
*/
@NamedQueries({
		// The parameter esencia is the essence code, not the entity; the query returns every line
		// using that essence across all formulas.
		@NamedQuery(name = "FormulaSubstanceValue.getBySubstance", query = "select fsv from FormulaSubstanceValue fsv where fsv.esencia.codigo=:esencia ") })
@Entity
@Table(name = "FORMULA_SUBSTANCE_VALUE", catalog = "BARRELS")
public class FormulaSubstanceValue {

    private int code;
	@Column(name = "PERCENTAGE", precision = 12, scale = 0)
	private Float percentage;
	private Esencia esencia;
	@Column(name = "DILUTED", precision = 12, scale = 0)
	private Float diluted;
	private Formula formula;

	public FormulaSubstanceValue() {}

	// formula stays null here; it has to be set before the line is saved, since FORMULA_CODE is
	// written only from this side.
	public FormulaSubstanceValue(Float percentage, Esencia esencia, Float diluted) {
		this.percentage = percentage;
		this.esencia = esencia;
		this.diluted = diluted;
	}
	
	public Float getPercentage() {
		return percentage;
	}

	public void setPercentage(Float percentage) {
		this.percentage = percentage;
	}
	
	// Loaded lazily, so reading the essence outside an open session may not reach its data.
	@ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name="SUBSTANCE_CODE")
	public Esencia getEsencia() {
		return esencia;
	}

	public void setEsencia(Esencia esencia) {
		this.esencia = esencia;
	}
	
	public Float getDiluted() {
		return diluted;
	}

	public void setDiluted(Float diluted) {
		this.diluted = diluted;
	}

	// Owning side of the relation that Formula's lists reference with mappedBy = "formula";
	// changing it moves the line to another formula.
	@ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name="FORMULA_CODE")
	public Formula getFormula() {
		return formula;
	}

	public void setFormula(Formula formula) {
		this.formula = formula;
	}
	
	// The code is a primitive int and is 0 on a new line until the database assigns the identity
	// value.
	@Id @GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="CODE", unique=true, nullable=false)
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
	
}
