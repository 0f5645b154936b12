/*
 * Holds one line of a formula, stored in FORMULA_SUBSTANCE_VALUE: the Esencia used, its percentage
 * and a diluted value. Many-to-one links tie the line to its Formula and its Esencia. The database
 * generates the code.
 */
package com.ixvador.manager.model;

import com.ixvador.manager.model.formula.Formula;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "FORMULA_SUBSTANCE_VALUE", catalog = "BARRELS")
public class FormulaSubstanceValue {

    /**
     * A primitive int, so an unsaved instance reports 0 rather than null.
     */
    private int code;

    @Column(name = "PERCENTAGE", precision = 12, scale = 0)
    private Float percentage;

    private Esencia esencia;

    @Column(name = "DILUTED", precision = 12, scale = 0)
    private Float diluted;

    private Formula formula;

    public FormulaSubstanceValue() {

    }

    /**
     * Leaves formula unset, so FORMULA_CODE is written as null unless setFormula is called before
     * persisting.
     */
    public FormulaSubstanceValue(final Float percentage, final Esencia esencia, final Float diluted) {
        this.percentage = percentage;
        this.esencia = esencia;
        this.diluted = diluted;

    }

    public Float getPercentage() {
        return this.percentage;
    }

    public void setPercentage(final Float percentage) {
        this.percentage = percentage;
    }

    /**
     * Loaded lazily from SUBSTANCE_CODE.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "SUBSTANCE_CODE")
    public Esencia getEsencia() {
        return this.esencia;
    }

    public void setEsencia(final Esencia esencia) {
        this.esencia = esencia;
    }

    public Float getDiluted() {

        return diluted;
    }

    public void setDiluted(final Float diluted) {
        this.diluted = diluted;
    }

    /**
     * The owning formula, loaded lazily from FORMULA_CODE.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FORMULA_CODE")
    public Formula getFormula() {
        return formula;
    }

    public void setFormula(final Formula formula) {
        this.formula = formula;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "CODE", unique = true, nullable = false)

    public int getCode() {

        return code;
    }

    public void setCode(final int code) {
        this.code = code;
    }

}
