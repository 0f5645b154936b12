/*
 * Maps MOVEMENT rows: kilos moved into or out of one barrel at a date, with tipo holding
 * TIPO_ENTRADA or TIPO_SALIDA. Entry and exit details live in MovimientoEntrada and
 * MovimientoSalida, which own one-to-one links back here, and getOrigen, getDestino and getCodLote
 * derive their values from them. Certifications are reachable both through the
 * MOVEMENT_CERTIFICATION join table and through MovementCertification rows. A native query asks a
 * database function for the certification letters.
 */
package com.ixvador.manager.model;

import com.ixvador.manager.model.certification.MovementCertification;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ColumnResult;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.SqlResultSetMappings;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Movimiento.lastMovimientoToZero lists exits of type s that carry the reset flag, newest first,
 * so its first row is the barrel's latest reset.
 */
@Entity
@Table(name = "MOVEMENT", catalog = "BARRELS")
@NamedQueries({
		// movimientoDeBidon and Movement.allMovements share one query: a barrel's movements,
		// newest first. kilosEnviadosMuestra sums the kilos of movements whose MovimientoSalida
		// has an asiento for :muestra, and the JPQL sum is null when none exist.
		// Movement.allMovementsFromDateSameLot keeps movements after the latest reset earlier than
		// :untilDate, or all of them when there is no such reset. For example, resets on days 3
		// and 8 with :untilDate on day 10 keep everything after day 8, including movements after
		// day 10.
		@NamedQuery(name = "movimientoDeBidon", query = "select movimiento from Movimiento movimiento where movimiento.bidonAfectado.codigo= :bidon order by movimiento.fecha desc"),
		@NamedQuery(name = "kilosEnviadosMuestra", query = "select sum(movimiento.kilos) from Asiento asiento,Movimiento movimiento, MovimientoSalida ms, Muestra muestra where movimiento.codigo = ms.movimientoCodigo and ms.asiento.codigo = asiento.codigo and asiento.muestra.codigo= :muestra and muestra.codigo=:muestra"),
		@NamedQuery(name = "Movimiento.lastMovimientoToZero", query = "select movimiento from Movimiento movimiento where movimiento.bidonAfectado.codigo= :bidon and tipo='s' and puestaACero=1 order by movimiento.fecha desc"),
		@NamedQuery(name = "Movement.allMovements", query = "select movimiento from Movimiento movimiento where movimiento.bidonAfectado.codigo= :bidon order by movimiento.fecha desc"),
		@NamedQuery(name = "Movement.allMovementsFromDateSameLot", query = "select m1 from Movimiento m1  where m1.bidonAfectado.codigo= :bidon " +
				"and ( fecha>(select max(fecha) from Movimiento m2 where bidonAfectado=m1.bidonAfectado " +
				"and m2.puestaACero<>0 and fecha < :untilDate)" +
				"or((select count(*) from Movimiento m3 where ((m1.bidonAfectado = m3.bidonAfectado) and (m3.puestaACero <> 0) and m3.fecha<:untilDate)) = 0))" +
				" order by m1.fecha desc")
})
@NamedNativeQueries({
	// Calls the database function get_certification_letter_movimiento for :movimiento and maps its
	// value as column certifications through mappingCertMov.
	@NamedNativeQuery(name = "Movimiento.getCertifications",
			query = "select get_certification_letter_movimiento(:movimiento) as certifications from DUAL ",
			resultSetMapping = "mappingCertMov")

	})

@SqlResultSetMappings({
	@SqlResultSetMapping(name = "mappingCertMov", columns = { @ColumnResult(name = "certifications")})
	})

public class Movimiento {
	// The database generates this on insert, so it is null on new instances.
	public Integer codigo;

	// These are the values stored in tipo, and the reset query matches 's' literally.
	public static final String TIPO_ENTRADA = "e";
	public static final String TIPO_SALIDA = "s";

	protected Date fecha;
	protected Bidon bidonAfectado;
	protected Float kilos;
	protected String notas;
	protected String certificacion;

	// Primitive, so a new movement is not a reset until this is set. It maps to the non-null RESET
	// column.
	private boolean puestaACero;
	private String tipo;
	private MovimientoEntrada movimientoEntrada;
	private MovimientoSalida movimientoSalida;
	/**
	 * Listado de las certificaciones del movimiento.
	 * @see Certification 
	 */
	private List<Certification> listCertificates;


	public Movimiento() {
	}

	public Movimiento(Date fecha, Bidon bidon, Float kilos) {
		this.fecha = fecha;
		this.bidonAfectado = bidon;
		this.kilos = kilos;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATE", length = 10)
	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "AFFECTED_BARREL", nullable = false)
	public Bidon getBidonAfectado() {
		return bidonAfectado;
	}

	public void setBidonAfectado(Bidon bidon) {
		this.bidonAfectado = bidon;
	}

	/**
	 * Cantidad de kilos que se mueven en este movimiento.
	 */
	@Column(name = "KILOS", precision = 12, scale = 0)
	public Float getKilos() {
		return kilos;
	}
	
	public void setKilos(Float kilos) {
		this.kilos = kilos;
	}

	@Id
	@Column(name = "CODE", unique = true, nullable = false)
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	@Column(name = "RESET", nullable = false)
	public boolean isPuestaACero() {
		return puestaACero;
	}

	public void setPuestaACero(boolean puestaACero) {
		this.puestaACero = puestaACero;
	}

	/**
	 * Obtiene el origen del movimiento a partir de la entrada o la
	 * transferencia.
	 * 
	 * @return origen del movimiento.
	 */
	@Transient
	public String getOrigen() {
		if (movimientoEntrada != null) {
			if (movimientoEntrada.getProveedor() != null) {
				return movimientoEntrada.getProveedor().getNombre();
			} else if (movimientoEntrada.getBidonOrigen() != null) {
				return movimientoEntrada.getBidonOrigen().getCodigo();
			}
		}
		return null;
	}

	/**
	 * Obtiene el destino del movimiento a partir de la salida.
	 * 
	 * @return destino del movimiento.
	 */
	@Transient
	public String getDestino() {
		if (movimientoSalida != null) {
			return movimientoSalida.getDestino();
		}
		return null;
	}

	@Column(name = "TYPE", length = 2)
	public String getTipo() {

		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	// An entry's internal batch code wins, then the exit's batch code, and null otherwise.
	@Transient
	public String getCodLote() {
		if (movimientoEntrada != null && movimientoEntrada.getLoteInterno() != null) {
			return movimientoEntrada.getLoteInterno().getLoteCodigo();
		} else if (movimientoSalida != null) {
			return movimientoSalida.getCodLote();
		}
		return null;
	}

	// This is the inverse side owned by MovimientoEntrada.movimiento, loaded lazily.
	@OneToOne(fetch = FetchType.LAZY, mappedBy = "movimiento")
	public MovimientoEntrada getMovimientoEntrada() {
		return movimientoEntrada;
	}

	public void setMovimientoEntrada(MovimientoEntrada movimientoEntrada) {
		this.movimientoEntrada = movimientoEntrada;
	}

	@OneToOne(fetch = FetchType.LAZY, mappedBy = "movimiento")
	public MovimientoSalida getMovimientoSalida() {
		return movimientoSalida;
	}

	public void setMovimientoSalida(MovimientoSalida movimientoSalida) {
		this.movimientoSalida = movimientoSalida;
	}

	@Column(name = "CERTIFICATION", length = 3)
	public String getCertificacion() {
		return certificacion;
	}

	public void setCertificacion(String certificacion) {
		this.certificacion = certificacion;
	}
	
	@Column(name = "NOTES", length = 3)
	public String getNotas() {
		return notas;
	}

	public void setNotas(String notas) {
		this.notas = notas;
	}

	// Movimiento owns this join table, and only REFRESH cascades, so new Certification rows must
	// be saved on their own.
	@ManyToMany(fetch = FetchType.LAZY,cascade={CascadeType.REFRESH})
	@JoinTable(name = "MOVEMENT_CERTIFICATION", catalog = "BARRELS", joinColumns = { @JoinColumn(name = "MOVEMENT_CODE", nullable = false, updatable = false) }, inverseJoinColumns = { @JoinColumn(name = "CERTIFICATION_CODE", nullable = false, updatable = false) })
	public List<Certification> getListCertificates() {
		return listCertificates;
	}

	public void setListCertificates(List<Certification> listCertificates) {
		this.listCertificates = listCertificates;
	}

	
	// Starts as an empty list, unlike listCertificates, which stays null until it is loaded or
	// set.
	private List<MovementCertification> certifications = new ArrayList<>();
	
	// This is the inverse side of MovementCertification.movimiento, with only REFRESH cascading.
	@OneToMany(fetch = FetchType.LAZY, mappedBy="movimiento",cascade={CascadeType.REFRESH})
	public List<MovementCertification> getMovimientoCertifications(){
		return certifications;
	}
	
	public void setMovimientoCertifications(List<MovementCertification>certifications){
		this.certifications = certifications;
	}
}
