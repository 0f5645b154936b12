/*
 * JPA entity for FORMULA in catalog BARRELS: a named formula with a required Familia, total
 * weight, units, base note and version. It links to FormulaSubstanceValue rows (percentage per
 * Esencia) and FormulaSubformulaValue rows (formulas used inside it). The id comes from the
 * database identity column CODE. The mappings sit on the getters. valueList and substances both
 * expose the same substance lines.
 */
package com.ixvador.manager.model.formula;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Familia;

import java.util.List;

import javax.persistence.CascadeType;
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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

/*
 * Table for managing formulas. Each formula is identified by an ID and nombre fields. 
 */
@Entity
@Table(name="FORMULA", catalog="BARRELS")
@NamedQueries({
	// Takes a collection parameter codes of formula ids and returns each Esencia used by any of
	// those formulas once; if essence 7 appears in formulas 1 and 2, codes [1,2] yields it a
	// single time.
	@NamedQuery(name="Formula.getAllSubstancesInFormulas", query="select distinct(s) from Esencia s, FormulaSubstanceValue f where s.codigo =f.esencia.codigo and f.formula.id in (:codes)")
})

public class Formula {
	private String name;
	private String notes;//observations
	private Familia family;
	private String version;//can be null
	private Integer id;
	private Float totalKg;//total formula weight
	private String units;
	private String basenote;//galenico
	private List<FormulaSubstanceValue> valueList;
	//average rate
	@Column(name = "RATE", precision = 12, scale = 0)
	private Float rate;
	//this defines the formula owner
	@Column(name = "AUTHOR", unique = false, length = 145)
	private String author;
	
	// Package-visible and filled by the persistence provider through the setters below.
	List<FormulaSubstanceValue> substances;
	List<FormulaSubformulaValue> subformulas;

	public Formula() {}
		
	public Formula(String name, String notes, Familia family, Float rate,
			String author) {
		this.name = name;
		this.notes = notes;
		this.family = family;
		this.rate = rate;
		this.author = author;
	}
	
	// With identity generation the id stays null on a new Formula until the row is inserted.
	@Id @GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="CODE", unique=true, nullable=false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer code) {
		this.id = code;
	}

	// NAME and NOTES are both declared unique, so two formulas cannot share the same notes text
	// either.
	@Column(name="NAME",unique=true,length=45)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Column(name="NOTES",unique=true,length=145)
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notas) {
		this.notes = notas;
	}
	
	// Family is mandatory (FAMILY_CODE not null) and is fetched lazily.
	@ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name="FAMILY_CODE", nullable=false)
	public Familia getFamily() {
		return family;
	}

	public void setFamily(Familia type) {
		this.family = type;
	}	
	
	public Float getRate() {
		return rate;
	}

	public void setRate(Float rate) {
		this.rate = rate;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
	
	// This list and getSubstances map the same rows through FormulaSubstanceValue.formula; only
	// this one cascades MERGE, so merging a Formula also merges its lines through this list.
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "formula", cascade=CascadeType.MERGE)
    public List<FormulaSubstanceValue> getValueList() {
        return valueList;
    }

    public void setValueList(List<FormulaSubstanceValue> valueList) {
        this.valueList = valueList;
    }
    
    @Column(name="VERSION", unique=false, length=145)
    public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	// valueOf scans valueList in order and returns the first matching line's percentage. valueList
	// must already be loaded and non-null, and the essence code non-null. With lines {7: 12.5, 9:
	// 3.0}, code 9 gives 3.0 and code 4 gives null.
	@Transient
	//gets the value in the formula for a given substance
	//returns null if there's no essence in this formula
	public Float valueOf(Esencia esencia){		
		for(FormulaSubstanceValue fsv:valueList)
			if (esencia.getCodigo().equals(fsv.getEsencia().getCodigo()))
				return fsv.getPercentage();
		return null;
	}

	//formula's total kgs
	@Column(name = "FORMULA_TOTAL_KG", precision = 12, scale = 0)
	public Float getTotalKg() {
		return totalKg;
	}

	public void setTotalKg(Float totalKg) {
		this.totalKg = totalKg;
	}

	@Column(name = "FORMULA_UNIT", unique=false, length=20)
	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	@Column(name="BASENOTE",unique=false,length=45)
	public String getBasenote() {
		return basenote;
	}

	public void setBasenote(String base) {
		this.basenote = base;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "formula")
	public List<FormulaSubstanceValue> getSubstances() {
		return substances;
	}

	public void setSubstances(List<FormulaSubstanceValue> substances) {
		this.substances = substances;
	}
	
	// Holds the lines where this formula is the FORMULA_CODE side of FormulaSubformulaValue, not
	// the FORMULA_PARENT side.
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "formula")
	public List<FormulaSubformulaValue> getSubformulas() {
		return subformulas;
	}

	public void setSubformulas(List<FormulaSubformulaValue> subformulas) {
		this.subformulas = subformulas;
	}
	
}
