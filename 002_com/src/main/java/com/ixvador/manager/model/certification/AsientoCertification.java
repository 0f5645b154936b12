/*
 * Maps one row of EXIT_CERTIFICATION in catalog BARRELS, which links one Asiento to one
 * Certification through the composite key AsientoCertificationId. The key columns EXIT_CODE and
 * CERTIFICATION_CODE are written only through the embedded id. The asiento and certification
 * associations read those same columns but are marked insertable and updatable false. The
 * two-argument constructor derives the id from the two entities, so key and associations agree.
 * The three-argument constructor takes all three separately and does not check that they match.
 */
package com.ixvador.manager.model.certification;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.model.Certification;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/*
 * Barrel asiento (Each certification to an asiento)
 */

@Entity
@Table(name = "EXIT_CERTIFICATION", catalog = "BARRELS")
public class AsientoCertification implements Serializable {
	private AsientoCertificationId id;
	private Asiento asiento;
	private Certification certification;
	
    public AsientoCertification() {
    }

	public AsientoCertification(Asiento asiento, Certification certification) {
		// Both arguments must be non-null, since their codes are read here; the id holds
		// asiento.getCodigo() and certification.getCode().
		AsientoCertificationId cvai = new AsientoCertificationId(asiento.getCodigo(), certification.getCode());
		this.id = cvai;
		this.asiento = asiento;
		this.certification = certification;
	}
    
    public AsientoCertification(AsientoCertificationId id, Asiento asiento, Certification certification) {
        this.id = id;
        this.asiento = asiento;
        this.certification = certification;
    }
    
    /**
     * The overrides pin asientoCodigo and certificationCode to the same column names the join
     * columns below use, so each key column does double duty.
     */
    @EmbeddedId
    @AttributeOverrides( {
        @AttributeOverride(name = "asientoCodigo", column = @Column(name = "EXIT_CODE", nullable = false)),
        @AttributeOverride(name = "certificationCode", column = @Column(name = "CERTIFICATION_CODE", nullable = false)) })
    public AsientoCertificationId getId() {
        return this.id;
    }

    public void setId(AsientoCertificationId id) {
        this.id = id;
    }
    
    /**
     * Because this join column is read-only, calling setAsiento alone does not change the stored
     * EXIT_CODE; the id has to be changed as well.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "EXIT_CODE", nullable = false, insertable = false, updatable = false)
    public Asiento getAsiento() {
        return this.asiento;
    }

    public void setAsiento(Asiento asiento) {
        this.asiento = asiento;
    }

    /**
     * Like the asiento link, this association only reads CERTIFICATION_CODE; the value written
     * comes from the id.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CERTIFICATION_CODE", nullable = false, insertable = false, updatable = false)
    public Certification getCertification() {
        return this.certification;
    }

    public void setCertification(Certification certification) {
        this.certification = certification;
    }
}
