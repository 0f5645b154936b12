/*
 * Maps an entry row that shares its primary key with a Movimiento and records where the kilos came
 * from: either a supplier plus a substance, or a source barrel whose substance it copies. Date,
 * destination barrel and kilos live on the linked Movimiento, so every named query filters through
 * me.movimiento. The internal batch is not a column: getLoteInterno looks it up from the
 * destination barrel and movement date and caches it.
 */
package com.ixvador.manager.model;

import com.ixvador.manager.controller.DBController;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.NoResultException;
import javax.persistence.OneToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "ENTRY_MOVEMENT", catalog = "BARRELS")
@NamedQueries({
		// The first query matches an entry into bidonDestino from bidonOrigen at exactly fecha,
		// and the next drops the source condition.
		// MovimientoEntrada.movimientoEntradaPorLoteOPosteriores takes every entry at or after
		// fecha. entryMovementsBetweenDatesBarrel uses a half-open range that includes dateFrom
		// and excludes dateUntil.
		@NamedQuery(name = "MovimientoEntrada.movimientoEntradaDeTraspasoBidon", query = "select me from MovimientoEntrada me where me.movimiento.bidonAfectado.codigo= :bidonDestino and me.bidonOrigen.codigo=:bidonOrigen and me.movimiento.fecha=:fecha  order by me.movimiento.fecha desc"),
		@NamedQuery(name = "MovimientoEntrada.movimientoEntradaDeTraspasoBidonABidon", query = "select me from MovimientoEntrada me where me.movimiento.bidonAfectado.codigo= :bidonDestino and me.movimiento.fecha=:fecha  order by me.movimiento.fecha desc"),
		@NamedQuery(name = "MovimientoEntrada.movimientoEntradaPorLoteOPosteriores", query = "select me from MovimientoEntrada me where me.movimiento.bidonAfectado.codigo= :bidonDestino and me.movimiento.fecha >= :fecha  order by me.movimiento.fecha desc"),
		@NamedQuery(name = "MovimientoEntrada.entryMovementsBetweenDatesBarrel", query = "select me from MovimientoEntrada me where me.movimiento.bidonAfectado.codigo= :bidonDestino and me.movimiento.fecha >= :dateFrom   and me.movimiento.fecha < :dateUntil  order by me.movimiento.fecha desc"),
		@NamedQuery(name = "EntryMovement.entryMovementBySubstance", query = "select me from MovimientoEntrada me where me.esencia.codigo= :substance "),
		@NamedQuery(name = "EntryMovement.entryMovementByBarrel", query = "select me from MovimientoEntrada me where me.movimiento.bidonAfectado.codigo= :barrel")

})
public class MovimientoEntrada {
	private LoteInterno loteInterno;
	private Proveedor proveedor;
	private Bidon bidonOrigen;
	protected Esencia esencia;

	private Integer movimientoCodigo;

	private Movimiento movimiento;

	private Float precio;

	// Creates the Movimiento and links it back here, so both sides of the one-to-one are set
	// before saving.
	public MovimientoEntrada() {
		Movimiento movimiento = new Movimiento();
		this.movimiento = movimiento;
		movimiento.setMovimientoEntrada(this);
	}

	// Entry from a supplier: the substance is given explicitly and the shared movement is tagged
	// with type "e".
	public MovimientoEntrada(Proveedor proveedor, Esencia esencia, Date fecha,
			Bidon bidonDestino, Float kilos) {
		Movimiento m = new Movimiento(fecha, bidonDestino, kilos);
		m.setTipo("e");
		this.proveedor = proveedor;
		this.esencia = esencia;
		this.movimiento = m;
	}

	public MovimientoEntrada(Bidon bidonOrigen, Date fecha, Bidon bidonDestino,
			Float kilos) {
		Movimiento m = new Movimiento(fecha, bidonDestino, kilos);
		this.bidonOrigen = bidonOrigen;
		this.movimiento = m;
		// The substance is read from the source barrel, so bidonOrigen must not be null here.
		this.esencia = bidonOrigen.getEsencia();
	}

	@Transient
	public LoteInterno getLoteInterno() {
		// When the movement reports isPuestaACero, the result is null whatever is cached in
		// loteInterno.
		if(getMovimiento().isPuestaACero()){
			return null;
		}
		// Queries only while nothing is cached and a destination barrel exists. A miss leaves
		// loteInterno null, so the query runs again on each later call. A value given through
		// setLoteInterno skips the query.
		if (loteInterno == null && getMovimiento()!=null&&getMovimiento().getBidonAfectado()!=null) {

			EntityManager em = DBController.getInstance().getEntityManager();
			Query query = em.createNamedQuery("loteInternoPorBidonFecha");
			query.setParameter("bidon", getMovimiento().getBidonAfectado().getCodigo());
			query.setParameter("fecha", getMovimiento().getFecha());
			try {
				// getSingleResult throws NonUniqueResultException, which is not caught here, if
				// several batches match the same barrel and date.
				loteInterno = (LoteInterno) query.getSingleResult();
			} catch (NoResultException e) {
				// no internal batch for this barrel and date
			}

		}
		return loteInterno;
	}

	// The foreign generator copies the id from the movimiento property, so movimiento must be set
	// before persisting; MOVEMENT_CODE then equals the movement's key.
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

	@OneToOne(fetch = FetchType.LAZY)
	@PrimaryKeyJoinColumn
	public Movimiento getMovimiento() {
		return movimiento;
	}

	public void setMovimiento(Movimiento movimiento) {
		this.movimiento = movimiento;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SUPPLIER_CODE")
	public Proveedor getProveedor() {
		return proveedor;
	}

	public void setProveedor(Proveedor proveedor) {
		this.proveedor = proveedor;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "BARREL_SOURCE")
	public Bidon getBidonOrigen() {
		return bidonOrigen;
	}

	public void setBidonOrigen(Bidon bidonOrigen) {
		this.bidonOrigen = bidonOrigen;
	}

	// SUBSTANCE_CODE is not nullable, so an entry needs an esencia before it is saved. The
	// transfer constructor fills it from the source barrel.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SUBSTANCE_CODE", nullable = false)
	public Esencia getEsencia() {
		return esencia;
	}

	public void setEsencia(Esencia esencia) {
		this.esencia = esencia;
	}

	public void setLoteInterno(LoteInterno loteInterno) {
		this.loteInterno = loteInterno;
	}

	@Column(name = "PRICE", precision = 12, scale = 0)
	public Float getPrecio() {
		return precio;
	}

	public void setPrecio(Float precio) {
		this.precio = precio;
	}

}
