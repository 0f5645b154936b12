/*
 * Composite primary key for AsientoCertification, pairing an asiento code with a certification
 * code as Integers. It is Serializable and compares by value, so two key instances with the same
 * codes identify the same row.
 */
package com.ixvador.manager.model.certification;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class AsientoCertificationId implements Serializable {

	private Integer asientoCodigo;
	private Integer certificationCode;
	
    public AsientoCertificationId() {
    	
    }

    public AsientoCertificationId(Integer asientoCodigo, Integer certificationCode) {
        this.asientoCodigo = asientoCodigo;
        this.certificationCode = certificationCode;
    }

    @Column(name = "EXIT_CODE", nullable = false)
    public Integer getAsientoCodigo() {
        return this.asientoCodigo;
    }

    public void setAsientoCodigo(Integer asientoCodigo) {
        this.asientoCodigo = asientoCodigo;
    }

    @Column(name = "CERTIFICATION_CODE", nullable = false)
    public Integer getCertificationCode() {
        return this.certificationCode;
    }

    public void setCertificationCode(Integer certificationCode) {
        this.certificationCode = certificationCode;
    }


    /**
     * Both codes are compared with Objects.equals, so two keys whose codes are both null count as
     * equal; instanceof also admits subclasses.
     */
    public boolean equals(Object other) {
        if ((this == other))
        	return true;
        if ((other == null))
        	return false;
        if (!(other instanceof AsientoCertificationId))
        	return false;
        AsientoCertificationId castOther = (AsientoCertificationId) other;

        return Objects.equals(this.getAsientoCodigo(), castOther.getAsientoCodigo()) &&
        		Objects.equals(this.getCertificationCode(), castOther.getCertificationCode());
    }

    /**
     * Each code is unboxed to int, so both must be non-null here; codes 5 and 2 give
     * (17*37+5)*37+2 = 634*37+2 = 23460, and large codes wrap silently.
     */
    public int hashCode() {
      int result = 17;

      result = 37 * result + this.getAsientoCodigo();
      result = 37 * result + this.getCertificationCode();
      return result;
    }
}
