/*
 * Composite primary key for MovementCertification, holding a movement code and a certification
 * code as Integers. It is Serializable and defines value equality, so keys with equal codes refer
 * to the same row.
 */
package com.ixvador.manager.model.certification;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class MovementCertificationId implements Serializable {

	private Integer movimientoCodigo;
	private Integer certificationCode;
	
    public MovementCertificationId() {
    	
    }

    public MovementCertificationId(Integer movimientoCodigo, Integer certificationCode) {
        this.movimientoCodigo = movimientoCodigo;
        this.certificationCode = certificationCode;
    }

    @Column(name = "MOVEMENT_CODE", nullable = false)
    public Integer getMovimientoCodigo() {
        return this.movimientoCodigo;
    }

    public void setMovimientoCodigo(Integer movimientoCodigo) {
        this.movimientoCodigo = movimientoCodigo;
    }

    @Column(name = "CERTIFICATION_CODE", nullable = false)
    public Integer getCertificationCode() {
        return this.certificationCode;
    }

    public void setCertificationCode(Integer certificationCode) {
        this.certificationCode = certificationCode;
    }


    /**
     * The codes are compared with Objects.equals, so null codes on both sides still match;
     * subclasses pass the instanceof test.
     */
    public boolean equals(Object other) {
        if ((this == other))
        	return true;
        if ((other == null))
        	return false;
        if (!(other instanceof MovementCertificationId))
        	return false;
        MovementCertificationId castOther = (MovementCertificationId) other;

        return Objects.equals(this.getMovimientoCodigo(), castOther.getMovimientoCodigo()) &&
        		Objects.equals(this.getCertificationCode(), castOther.getCertificationCode());
    }

    /**
     * Both codes are unboxed and must be non-null; codes 3 and 7 give (17*37+3)*37+7 = 632*37+7 =
     * 23391, with silent int wrap for large values.
     */
    public int hashCode() {
      int result = 17;

      result = 37 * result + this.getMovimientoCodigo();
      result = 37 * result + this.getCertificationCode();
      return result;
    }
}
