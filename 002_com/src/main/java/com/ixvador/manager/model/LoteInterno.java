/*
 * Maps BATCH_INTERNAL rows: internal batches tied one-to-one to a Lote, whose code they share as
 * primary key, and to one Bidon. The (Bidon, Date) constructor creates that Lote with a code built
 * from the date and barrel. On persist, the foreign generator copies the Lote code into
 * loteCodigo. The named queries find a barrel's batch in force at a date, the batches of an
 * essence that have a production price, and the later batches of a barrel.
 */
package com.ixvador.manager.model;

import com.ixvador.manager.model.interf.IInternalLot;

import java.text.SimpleDateFormat;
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

import util.UtilString;

@Entity
@Table(name = "BATCH_INTERNAL", catalog = "BARRELS")
@NamedQueries({
		// loteInternoPorBidonFecha keeps batches of :bidon dated exactly at that barrel's latest
		// batch date not after :fecha. nextInternalLotBarrelDate sorts ascending, so its first row
		// is the next batch after :fecha.
		@NamedQuery(name = "loteInternoPorBidonFecha", query = "select loteInterno from LoteInterno loteInterno "
				+ "where loteInterno.bidon.codigo=:bidon and loteInterno.lote.date = "
				+ "(select max(li2.lote.date) from LoteInterno li2 " + "where li2.lote.date<=:fecha and loteInterno.bidon.codigo=li2.bidon.codigo) "),
		@NamedQuery(name = "LoteInterno.internalBathcBySubstanceWithPrice", query = "select loteInterno from LoteInterno loteInterno "
				+ "where loteInterno.bidon.esencia.codigo=:esenciaCodigo and loteInterno.lote.prodPrice is not null"),
		@NamedQuery(name="Ixvador.nextInternalLotBarrelDate",
				query= "select loteInterno from LoteInterno loteInterno " +
				"where loteInterno.bidon.codigo=:bidon and loteInterno.lote.date > :fecha " +
				" order by loteInterno.lote.date asc")
		})
public class LoteInterno implements IInternalLot {
	private String loteCodigo;

	protected String certificacion;

	private String outLoteCodigo;

	private Bidon bidon;
	private Lote lote;
	private String loteReferencia;
	private String nota;
	private MuestraExterna muestraExterna;

	public LoteInterno(Bidon bidon, Date fecha) {

		// Código del lote: LI-ddMMyy-<código del bidón>
		SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy");
		// With barrel code B7, the code is LI-<day><month><two-digit year>-B7. loteCodigo itself
		// stays null until the foreign generator copies it.
		Lote lote = new Lote("LI-" + formatter.format(fecha) + "-" + bidon.getCodigo());
		this.lote = lote;
		this.bidon = bidon;
		lote.setDate(fecha);
	}

	// Sets neither the barrel nor loteCodigo, and BARREL_CODE is non-null, so a barrel must be set
	// before persisting.
	public LoteInterno(String loteCodigo) {
		Lote lote = new Lote(loteCodigo);
		this.lote = lote;
	}

	public LoteInterno() {

	}

	@ManyToOne(fetch = javax.persistence.FetchType.LAZY)
	@JoinColumn(name = "BARREL_CODE", nullable = false)
	public Bidon getBidon() {
		return bidon;
	}

	public void setBidon(Bidon bidon) {
		this.bidon = bidon;
	}

	@Transient
	public Date getDate() {
		// The date lives on the linked Lote, so this returns null when there is none.
		if (lote != null)
			return lote.getDate();
		return null;
	}

	// @PrimaryKeyJoinColumn joins the two tables on their primary keys instead of a separate
	// foreign-key column.
	@OneToOne(fetch = FetchType.LAZY)
	@PrimaryKeyJoinColumn
	public Lote getLote() {
		return lote;
	}

	public void setLote(Lote lote) {
		this.lote = lote;
	}

	// The foreign strategy takes the id from the lote property, so lote must be set before
	// persist.
	@GenericGenerator(name = "generator", strategy = "foreign", parameters = { @Parameter(name = "property", value = "lote") })
	@Id
	@GeneratedValue(generator = "generator")
	@Column(name = "BATCH_CODE", unique = false, nullable = false, length = 50)
	public String getLoteCodigo() {
		return loteCodigo;
	}

	public void setLoteCodigo(String codigo) {
		this.loteCodigo = codigo;
	}

	@Column(name = "NOTE", length = 45)
	public String getNota() {
		return nota;
	}

	public void setNota(String nota) {
		this.nota = nota;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "EXTERNAL_SAMPLE_CODE")
	public MuestraExterna getMuestraExterna() {
		return muestraExterna;
	}

	public void setMuestraExterna(MuestraExterna muestraExterna) {
		this.muestraExterna = muestraExterna;
	}

	@Column(name = "BATCH_REFERENCE", nullable = true, length = 45)
	public String getLoteReferencia() {
		return loteReferencia;
	}

	public void setLoteReferencia(String loteReferencia) {
		this.loteReferencia = loteReferencia;
	}

	@Column(name = "CERTIFICATION", length = 3)
	public String getCertificacion() {
		return certificacion;
	}

	public void setCertificacion(String certifciacion) {
		this.certificacion = certifciacion;
	}

	/**
	 * Cambia el prefijo "LI" por "LIB" si el lote tiene certificación.
	 */
	@Transient
	public String getLoteCodigoBio() {
		String loteResult = loteCodigo;
		// Si el lote tiene certificación, agregamos B al cod.
		if (!UtilString.esCadenaVacia(certificacion)) {
			// String.replace swaps every occurrence, so LI-x-LI2 becomes LIB-x-LIB2. Codes without
			// certification are returned unchanged.
			loteResult = loteResult.replace("LI", "LIB");
		}
		return loteResult;
	}

	@Column(name = "INTERNAL_LOT_OUT_CODE", unique = false, nullable = true, length = 50)
	public String getOutLoteCodigo() {
		return outLoteCodigo;
	}

	public void setOutLoteCodigo(String outLoteCodigo) {
		this.outLoteCodigo = outLoteCodigo;
	}

}
