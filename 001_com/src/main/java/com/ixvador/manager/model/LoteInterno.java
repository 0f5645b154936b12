/*
 * JPA entity for BATCH_INTERNAL: an internal batch tied to one barrel that shares its primary key
 * with a Lote through a one-to-one link. The key is produced by Hibernate's "foreign" generator
 * from the lote property, so a Lote must be set before persisting, and the batch date lives on
 * that Lote. The barrel-and-date constructor creates a new Lote whose code is derived from the
 * date and the barrel code. The named queries find a barrel's internal batch with the latest batch
 * date at or before a given date, or the earliest date after it.
 */
package com.ixvador.manager.model;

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
@NamedQueries({ @NamedQuery(name = "loteInternoPorBidonFecha", query = "select loteInterno from LoteInterno loteInterno where "
		+ "loteInterno.bidon.codigo=:bidon and loteInterno.lote.date = (select max(li2.lote.date) from " +
				"LoteInterno li2 where li2.lote.date<=:fecha and loteInterno.bidon.codigo=li2.bidon.codigo) "), 
		@NamedQuery(name="Ixvador.nextInternalLotBarrelDate",query="select loteInterno from LoteInterno loteInterno where " +
				"loteInterno.bidon.codigo=:bidon and loteInterno.lote.date = (select min(li2.lote.date) from " +
				"LoteInterno li2 where li2.lote.date > :fecha and loteInterno.bidon.codigo=li2.bidon.codigo) ")})
public class LoteInterno {
	private String loteCodigo;
	protected String certificacion;
	private Bidon bidon;
	private Lote lote;
	private String loteReferencia;
	private String nota;
	private MuestraExterna muestraExterna;

		
	// The code is "LI-", then six digits from the ddMMyy pattern, then "-" and the barrel code;
	// barrel code 7 gives "LI-" + six digits + "-7". The new Lote is not saved here. loteCodigo on
	// this object stays null until the foreign generator copies it at persist time.
	public LoteInterno(Bidon bidon, Date fecha) {
		SimpleDateFormat formatter= new SimpleDateFormat("ddMMyy");
		Lote lote = new Lote("LI-"+formatter.format(fecha)+"-"+bidon.getCodigo());
		this.lote=lote;
		this.bidon=bidon;
		lote.setDate(fecha);
	}
	
	// Only the batch is set. The barrel column is non-null, so setBidon is needed before
	// persisting.
	public LoteInterno(String loteCodigo) {
		Lote lote = new Lote(loteCodigo);
		this.lote=lote;
	}

	public LoteInterno() {
	}


	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "BARREL_CODE", nullable = false)
	public Bidon getBidon() {
		return bidon;
	}

	public void setBidon(Bidon bidon) {
		this.bidon = bidon;
	}
	
	@Transient
	public Date getFecha(){
		if (lote!=null)
			return lote.getDate();
		else
			return null;
	}
	
	@OneToOne(fetch = FetchType.LAZY)
	@PrimaryKeyJoinColumn
	public Lote getLote() {
		return lote;
	}

	public void setLote(Lote lote) {
		this.lote = lote;
	}
	
	// The "foreign" strategy takes the id from the lote property when the entity is persisted, so
	// setLoteCodigo values are replaced by the batch's code.
	@GenericGenerator(name = "generator", strategy = "foreign", parameters = {@Parameter(name = "property", value = "lote")})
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
	

	// When certificacion is non-empty, every "LI" in the code becomes "LIB", so "LI-xxxxxx-7"
	// turns into "LIB-xxxxxx-7". A barrel code containing "LI" is rewritten too. With a
	// certification set, loteCodigo must be non-null, since replace is called on it.
	@Transient
	public String getLoteCodigoBio(){
		String loteResult=loteCodigo;
		if(!UtilString.esCadenaVacia(certificacion)){
			loteResult = loteResult.replace("LI","LIB");
		}
		return loteResult;
	}

}
