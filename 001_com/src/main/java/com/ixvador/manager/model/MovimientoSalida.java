/*
 * Maps an exit row that shares its primary key with a Movimiento and ties the movement's kilos to
 * the Asiento they were drawn for. Derived values are read through the asiento: the destination,
 * the computed batch code, and the kilos as a share of the asiento's desired and actual totals.
 */
package com.ixvador.manager.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "EXIT_MOVEMENT", catalog = "BARRELS")
@NamedQueries({ @NamedQuery(name = "MovimientoSalida.outputMovementsByLine", query = "select movimiento from MovimientoSalida movimiento where movimiento.asiento.codigo= :asiento ") })
public class MovimientoSalida {
	private Integer movimientoCodigo;
	private Movimiento movimiento;

	private Asiento asiento;

	// Builds the shared movement from date, barrel and kilos and tags it with type "s".
	public MovimientoSalida(Asiento asiento, Date fecha, Bidon bidon,
			Float kilos) {
		Movimiento m = new Movimiento(fecha, bidon, kilos);
		m.setTipo("s");
		this.movimiento = m;
		this.asiento = asiento;
	}

	public MovimientoSalida() {
		Movimiento movimiento = new Movimiento();
		this.movimiento = movimiento;
		movimiento.setMovimientoSalida(this);
	}

	@Transient
	public String getOrigen() {
		return null;
	}

	@Transient
	public String getDestino() {
		if (getAsiento() != null) {
			return getAsiento().getDestino();
		}
		return null;
	}

	// The id comes from the movimiento property through the foreign generator, so movimiento must
	// be set before persisting.
	@GenericGenerator(name = "generator", strategy = "foreign", parameters = @Parameter(name = "property", value = "movimiento"))
	@Id
	@GeneratedValue(generator = "generator")
	@Column(name = "MOVEMENT_CODE", unique = true, nullable = false)
	public Integer getMovimientoCodigo() {
		return movimientoCodigo;
	}

	public void setMovimientoCodigo(Integer movimientoCodigo) {
		this.movimientoCodigo = movimientoCodigo;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "EXIT_CODE", nullable = false)
	public Asiento getAsiento() {
		return asiento;
	}

	public void setAsiento(Asiento asiento) {
		this.asiento = asiento;
	}

	@Transient
	public String getCodLote() {
		return asiento.getLoteCalculado();
	}

	@Transient
	public Float getPorcentaje() {
		if (asiento != null && asiento.getCantidadDeseada() != null
				&& movimiento.getKilos() != null) {
			// Returns a fraction, not a percentage: 25 kilos of a desired 100 gives 0.25. A
			// desired quantity of 0 yields Infinity under float division rather than an exception,
			// or NaN when kilos is also 0.
			return movimiento.getKilos() / asiento.getCantidadDeseada();
		}
		return null;
	}

	@Transient
	public Float getPorcentajeReal() {
		if (asiento != null && asiento.getCantidadTotal() != null
				&& movimiento.getKilos() != null) {
			// Same ratio, measured against the asiento's total quantity instead of the desired
			// one; for example, 25 of 80 kilos gives 0.3125.
			return movimiento.getKilos() / asiento.getCantidadTotal();
		}
		return null;
	}

	@OneToOne(fetch = FetchType.LAZY)
	@PrimaryKeyJoinColumn
	public Movimiento getMovimiento() {
		return movimiento;
	}

	public void setMovimiento(Movimiento movimiento) {
		this.movimiento = movimiento;
	}

}
