/*
 * JPA entity for one simple analytic, mapped to ANALITIC_SIMPLE. Each analytic must belong to an
 * Esencia and may point to a batch (Lote) or an external sample (MuestraExterna). Its
 * per-substance measurements live in ValorSustancia rows, which getValorSustancia searches on
 * demand. Refraction, density and rotation are stored as columns of their own, while the Iso list
 * is transient. Named queries find analytics by batch or sample code, and the native query selects
 * the analytics that apply to the current batch of each barrel.
 */
package com.ixvador.manager.model.analitica;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.MuestraExterna;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;

import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * The native query keeps a substance's analytics only when their BATCH is a BATCH_INTERNAL row
 * whose DATE is the latest for its BARREL_CODE, meaning the barrel's newest batch.
 */
@Entity
@Table(name = "ANALITIC_SIMPLE", catalog = "BARRELS")
@NamedQueries({
		// Matches either condition, so one query covers both batch-linked and sample-linked
		// analytics.
		@NamedQuery(name = "analiticaByLoteMuestra", query = "select analitica from Analitica analitica where analitica.lote.loteCodigo= :lote or analitica.muestra.codigo=:muestra"),
		@NamedQuery(name = "analiticaByMuestraExterna", query = "select analitica from Analitica analitica where analitica.muestra.codigo= :muestraExterna ") })
@NamedNativeQueries(@NamedNativeQuery(
		name = "Analitica.currentAnaliticBySubstance",
		query = "SELECT a.* FROM ANALITIC_SIMPLE a WHERE a.SUBSTANCE_CODE = :essenceCode AND a.BATCH IN ( SELECT BATCH_CODE FROM BATCH_INTERNAL LI WHERE DATE = (SELECT MAX(DATE) FROM BATCH_INTERNAL LI2 WHERE LI2.BARREL_CODE = LI.BARREL_CODE  ) ) ",
		resultClass = Analitica.class) )
public class Analitica {
	// Null until the row is inserted, because the key is an IDENTITY column filled by the
	// database.
	private Integer codigo;
	// Required: the SUBSTANCE_CODE join column is not nullable.
	private Esencia esencia;
	// getNumeroReferencia checks this before muestra, so it wins when both are set.
	private Lote lote;
	private MuestraExterna muestra;
	private String nota;
	// Transient: never persisted or loaded with the row.
	private List<Iso> listaIso;
	private Date fecha;
	private Float refraccion;
	private Float densidad;
	private Float rotacion;
	
	// Filled from ValorSustancia rows that point back through their analiticaSimple property.
	private List<ValorSustancia> listaValores; 

	public Analitica() {

	}

	// Used by AnaliticaCompuesta to build an unsaved analytic for a given essence.
	public Analitica(Esencia esencia) {
		this.esencia = esencia;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SUBSTANCE_CODE", nullable = false)
	public Esencia getEsencia() {
		return this.esencia;
	}

	public void setEsencia(Esencia esencia) {
		this.esencia = esencia;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "EXTERNAL_SAMPLE")
	public MuestraExterna getMuestra() {
		return muestra;
	}

	public void setMuestra(MuestraExterna muestra) {
		this.muestra = muestra;
	}

	/**
	 * Devuelve el numero de bidon o el numero de muestra, dependiendo si
	 * pertenece a un lote o es una muestra
	 * 
	 * @return
	 */
	@Transient
	public String getNumeroReferencia() {

		// Precedence: the internal batch's bio code first, then the batch code, then the sample
		// code. For example, a batch with no internal batch yields its loteCodigo.
		if (lote != null) {
			if (lote.getLoteInterno() != null)
				return lote.getLoteInterno().getLoteCodigoBio();
			return lote.getLoteCodigo();
		} else if (muestra != null) {
			// Assumes the sample has a non-null code, since toString is called on it.
			return muestra.getCodigo().toString();
		}
		// Neither a batch nor a sample is linked.
		return null;
	}

	// Only the date part is stored; any time of day is dropped.
	@Temporal(TemporalType.DATE)
	@Column(name = "DATE", length = 10)
	public Date getFecha() {
		return this.fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "BATCH")
	public Lote getLote() {
		return lote;
	}

	public void setLote(Lote loteInterno) {
		this.lote = loteInterno;
	}

	// The ValorSustancia side owns the foreign key, so adding to this list alone writes nothing.
	// Only merge cascades, not persist or remove.
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "analiticaSimple", cascade = CascadeType.MERGE)
	public List<ValorSustancia> getListaValores() {
		return listaValores;
	}

	public void setListaValores(List<ValorSustancia> listaValores) {
		this.listaValores = listaValores;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CODE", unique = true, nullable = false)
	public Integer getCodigo() {
		return this.codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	@Transient
	public List<Iso> getListaIso() {
		return listaIso;
	}

	public void setListaIso(List<Iso> listaIso) {
		this.listaIso = listaIso;
	}

	@Transient
	public Float getValorSustancia(Sustancia sustancia) {
		// Finds the entry through ValorSustancia equality against a probe built from the
		// substance. An absent substance gives 0, not null. listaValores must be loaded and
		// non-null.
		if (listaValores.indexOf(new ValorSustancia(sustancia)) < 0)
			return 0f;
		ValorSustancia vs = listaValores.get(listaValores.indexOf(new ValorSustancia(sustancia)));
		return vs.getValor();
	}

	@Column(name = "NOTE", length = 45)
	public String getNota() {
		return nota;
	}

	public void setNota(String nota) {
		this.nota = nota;
	}

	@Column(name = "REFRACTION", precision = 12, scale = 0)
	public Float getRefraccion() {
		return refraccion;
	}

	public void setRefraccion(Float refraccion) {
		this.refraccion = refraccion;
	}

	@Column(name = "DENSITY", precision = 12, scale = 0)
	public Float getDensidad() {
		return densidad;
	}

	public void setDensidad(Float densidad) {
		this.densidad = densidad;
	}

	@Column(name = "ROTATION", precision = 12, scale = 0)
	public Float getRotacion() {
		return rotacion;
	}

	public void setRotacion(Float rotacion) {
		this.rotacion = rotacion;
	}

}
