/*
 * Maps one row of MOVEMENT_CERTIFICATION in catalog BARRELS, which ties one Movimiento to one
 * Certification through the composite key MovementCertificationId. MOVEMENT_CODE and
 * CERTIFICATION_CODE are persisted only through the embedded id. The movimiento and certification
 * associations reuse those columns with insertable and updatable false. The two-argument
 * constructor builds the id from the entities' codes, so key and links stay consistent. The
 * three-argument form accepts id and entities separately with no check between them.
 */
package com.ixvador.manager.model.certification;

import com.ixvador.manager.model.Certification;
import com.ixvador.manager.model.Movimiento;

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
 * Barrel movement (Each certification to a movement)
 */

@Entity
@Table(name = "MOVEMENT_CERTIFICATION", catalog = "BARRELS")
public class MovementCertification implements Serializable {
	private MovementCertificationId id;
	private Movimiento movimiento;
	private Certification certification;
	
    public MovementCertification() {
    }

	public MovementCertification(Movimiento movimiento, Certification certification) {
		// Neither argument may be null; the key is taken from movimiento.getCodigo() and
		// certification.getCode().
		MovementCertificationId cvai = new MovementCertificationId(movimiento.getCodigo(), certification.getCode());
		this.id = cvai;
		this.movimiento = movimiento;
		this.certification = certification;
	}
    
    public MovementCertification(MovementCertificationId id, Movimiento movimiento, Certification certification) {
        this.id = id;
        this.movimiento = movimiento;
        this.certification = certification;
    }
    
    /**
     * The overridden column names match the join columns below, so each key column is both part of
     * the id and a foreign key.
     */
    @EmbeddedId
    @AttributeOverrides( {
        @AttributeOverride(name = "movimientoCodigo", column = @Column(name = "MOVEMENT_CODE", nullable = false)),
        @AttributeOverride(name = "certificationCode", column = @Column(name = "CERTIFICATION_CODE", nullable = false)) })
    public MovementCertificationId getId() {
        return this.id;
    }

    public void setId(MovementCertificationId id) {
        this.id = id;
    }
    
    /**
     * Since this mapping never writes MOVEMENT_CODE, replacing the movimiento without also
     * replacing the id leaves the stored key unchanged.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "MOVEMENT_CODE", nullable = false, insertable = false, updatable = false)
    public Movimiento getMovimiento() {
        return this.movimiento;
    }

    public void setMovimiento(Movimiento movimiento) {
        this.movimiento = movimiento;
    }

    /**
     * Reads CERTIFICATION_CODE only; the written value comes from the id's certificationCode.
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
