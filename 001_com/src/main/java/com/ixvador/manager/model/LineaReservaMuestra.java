/*
 * JPA entity for one row of LINE_RESERVE_SAMPLE. Each row is one line of a sample reservation: it
 * belongs to a sample and points to a barrel or an external sample, with a percentage, a reserved
 * part and an optional batch. Its identity is the composite key LineaReservaMuestraId, and equals
 * and hashCode use only that key. Because the annotations sit on the getters, the provider reads
 * and writes state through these accessors. The named queries select lines by external sample with
 * no barrel, by batch with a barrel, or by barrel when the sample's state is 'R' or 'A'.
 */
package com.ixvador.manager.model;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "LINE_RESERVE_SAMPLE", catalog = "BARRELS")
@NamedQueries({
	//PARA UNA MUESTRA EXTERNA DADA LISTA LAS LINEAS QUE NO TIENEN BIDON ASOCIADO
	@NamedQuery(name = "LineaReservaMuestra.lineaReservasConSoloMuestraExterna",
		query="select lineaReservaMuestra from LineaReservaMuestra lineaReservaMuestra " +
				"where lineaReservaMuestra.muestraExterna.codigo= :muestraExterna and bidon is null "),
	//PARA EL LOTE DADO LISTA LAS LINEAS QUE TIENEN BIDON ASOCIADO
	@NamedQuery(name = "LineaReservaMuestra.lineaReservasPorLote",
		query="select lineaReservaMuestra from LineaReservaMuestra lineaReservaMuestra " +
				"where lineaReservaMuestra.loteAsociado.loteCodigo= :loteCodigo and bidon is not null "),
	//PARA EL BIDON DADO LISTA LAS LINEAS ASOCIADAS A MUESTRAS ACTIVAS O RESERVADAS
	@NamedQuery(name="LineaReservaMuestra.sampleLinesPerBarrel",
		query="select lineaReservaMuestra from LineaReservaMuestra lineaReservaMuestra " +
				"where lineaReservaMuestra.bidon.codigo= :bidon and ( lineaReservaMuestra.muestra.estado='R' or " +
				"lineaReservaMuestra.muestra.estado='A')")})
public class LineaReservaMuestra {

	private LineaReservaMuestraId id;
	private Bidon bidon;
	private MuestraExterna muestraExterna;
	private Muestra muestra;
	private Float porcentaje;
	private Float parteReservada;
	private Lote loteAsociado;

	public LineaReservaMuestra() {
	}
	
	// Builds a barrel-backed line. The id, sample, external sample and batch stay null. The key
	// columns are non-null and have no generator, so setId must be called before the line is
	// persisted.
	public LineaReservaMuestra(Bidon bidon, Float porcentaje, Float parteReservada) {
		super();
		this.bidon = bidon;
		this.porcentaje = porcentaje;
		this.parteReservada = parteReservada;
	}

	// Builds a line backed by an external sample instead of a barrel. The boolean is neither read
	// nor stored, and the id must still be assigned with setId.
	public LineaReservaMuestra(MuestraExterna muestraExterna, Float porcentaje,
			Float parteReservada, boolean fake) {
		this.muestraExterna = muestraExterna;
		this.porcentaje = porcentaje;
		this.parteReservada = parteReservada;
	}

	// The overrides bind the two key fields to CODE and SAMPLE_CODE, which are the same column
	// names the key class declares.
	@EmbeddedId
	@AttributeOverrides({
			@AttributeOverride(name = "codigo", column = @Column(name = "CODE", nullable = false)),
			@AttributeOverride(name = "muestraCodigo", column = @Column(name = "SAMPLE_CODE", nullable = false)) })
	public LineaReservaMuestraId getId() {
		return this.id;
	}

	public void setId(LineaReservaMuestraId id) {
		this.id = id;
	}

	@Column(name = "RESERVED_PART", precision = 12, scale = 0)
	public Float getParteReservada() {
		return parteReservada;
	}

	public void setParteReservada(Float parteReservada) {
		this.parteReservada = parteReservada;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "BARREL_CODE")
	public Bidon getBidon() {
		return bidon;
	}

	public void setBidon(Bidon bidon) {
		this.bidon = bidon;
	}

	@Column(name = "PERCENTAGE", precision = 12, scale = 0)
	public Float getPorcentaje() {
		return porcentaje;
	}

	public void setPorcentaje(Float porcentaje) {
		this.porcentaje = porcentaje;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "EXTERNAL_SAMPLE_CODE")
	public MuestraExterna getMuestraExterna() {
		return muestraExterna;
	}

	public void setMuestraExterna(MuestraExterna muestraExterna) {
		this.muestraExterna = muestraExterna;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ASSOCIATED_BATCH")
	public Lote getLoteAsociado() {
		return loteAsociado;
	}

	public void setLoteAsociado(Lote loteAsociado) {
		this.loteAsociado = loteAsociado;
	}

	// SAMPLE_CODE is also part of the embedded id, so this association is read-only. The stored
	// sample code comes from the id, and setMuestra by itself never changes that column.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SAMPLE_CODE", nullable = false, insertable = false, updatable = false)
	public Muestra getMuestra() {
		return muestra;
	}

	public void setMuestra(Muestra muestra) {
		this.muestra = muestra;
	}

	// The hash comes from the id alone, so a line with a null id hashes to 31*1+0 = 31. Assigning
	// an id after the line is put in a hash set changes its bucket.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof LineaReservaMuestra))
			return false;
		LineaReservaMuestra other = (LineaReservaMuestra) obj;
		// Two lines that both have a null id compare equal, whatever their barrel or percentage.
		// Comparing through other.getId() lets the comparison go through the accessor of the other
		// instance.
		if (id == null) {
			if (other.getId() != null)
				return false;
		} else if (!id.equals(other.getId()))
			return false;
		return true;
	}

}
