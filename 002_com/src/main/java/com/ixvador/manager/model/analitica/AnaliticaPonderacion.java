/*
 * Persists one weighted share of a simple analytic inside a compound analytic, in
 * ANALITIC_PONDERATION, and exposes it through CompositionPonderation. Most interface methods read
 * through to the wrapped Analitica and its batch. getTotal and getAvailabe instead ask the
 * movements service about the barrel of the internal batch. ponderacion is stored once and reached
 * by both its column getter and the interface alias.
 */
package com.ixvador.manager.model.analitica;

import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.servicios.ServiceFactory;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "ANALITIC_PONDERATION", catalog = "BARRELS")
public class AnaliticaPonderacion implements CompositionPonderation {

	private Integer codigo;
	private AnaliticaCompuesta analiticaCompuesta;
	private Analitica analitica;
	private Float ponderacion;

	// Constructores
	public AnaliticaPonderacion() {
		super();
	}

	/**
	 * Leaves analiticaCompuesta unset. It must be assigned before persisting, because its join
	 * column is not nullable.
	 */
	public AnaliticaPonderacion(Analitica analitica, Float ponderacion) {
		super();
		this.analitica = analitica;
		this.ponderacion = ponderacion; 
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ANALITIC_SIMPLE", nullable = false)
	public Analitica getAnalitica() {
		return analitica;
	}

	public void setAnalitica(Analitica analitica) {
		this.analitica = analitica;
	}

	
	@Column(name = "PONDERATION", precision = 12, scale = 0)
	public Float getPonderacion() {
		return ponderacion;
	}

	public void setPonderacion(Float ponderacion) {
		this.ponderacion = ponderacion;
	}

	// Property accessors
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CODE", unique = true, nullable = false)
	public Integer getCodigo() {
		return this.codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ANALITIC_COMPOUND_ID", nullable = false)
	public AnaliticaCompuesta getAnaliticaCompuesta() {
		return analiticaCompuesta;
	}

	public void setAnaliticaCompuesta(AnaliticaCompuesta analiticaCompuesta) {
		this.analiticaCompuesta = analiticaCompuesta;
	}
	
	/**
	 * Every delegate below dereferences analitica without a null check. The batch-based ones treat
	 * a null analitica.getLote() as having no internal batch.
	 */
	@Transient
	public Esencia getSubstance() {
		return this.analitica.getEsencia();
	}
	
	@Transient
	public Float getPonderation() {
		return this.ponderacion ;
	}
	
	@Transient
	public boolean isBio(){
		// A certification on the internal batch marks the share as bio. Having no batch, or no
		// internal batch, counts as not bio.
		if(this.analitica.getLote() != null && this.analitica.getLote().getLoteInterno() != null){
			return analitica.getLote().getLoteInterno().getCertificacion() != null ;
		}
		return false;
	}
	
	@Transient
	public String getNote(){
		return this.analitica.getNota() ;
	}
	
	@Transient
	public String getLot(){
		// An analytic of an external sample has no lot; its callers then expect null.
		return this.analitica.getLote() == null ? null : this.analitica.getLote().getLoteCodigo();
	}
	
	@Transient
	public Float getTotal(){
		if(this.analitica.getLote() != null && this.analitica.getLote().getLoteInterno() != null){
			// The barrel total is returned only while the internal batch is still the barrel's
			// current batch. A superseded batch gives 0, and no internal batch gives null. The
			// barrel and its current batch must be non-null here.
			if(analitica.getLote().getLoteInterno().getBidon().getLoteActual().equals(analitica.getLote().getLoteInterno())){
				return ServiceFactory.getServiceMovements().totalBarrel(analitica.getLote().getLoteInterno().getBidon()) ;
			}
			return 0f;
		}
		return null;
	}

	@Transient
	public Float getAvailabe() {
		if(this.analitica.getLote() != null && this.analitica.getLote().getLoteInterno() != null){
			// Same three outcomes as getTotal, with the barrel's available quantity in place of
			// its total.
			if(analitica.getLote().getLoteInterno().getBidon().getLoteActual().equals(analitica.getLote().getLoteInterno())){
				return ServiceFactory.getServiceMovements().availableBarrel(analitica.getLote().getLoteInterno().getBidon());
			}
			return 0f;
		}
		return null;
	}
	
	@Transient
	public Float getDensity() {
		return this.analitica.getDensidad() ;
	}
	
	@Transient
	public Float getRefraction() {
		return this.analitica.getRefraccion() ;
	}
	
	@Transient
	public Float getRotation() {
		return this.analitica.getRotacion() ;
	}
	
	@Transient
	public Float getComponentValue(Sustancia sustancia) {
		// Returns 0 when the analytic holds no value for the substance; see
		// Analitica.getValorSustancia.
		return this.analitica.getValorSustancia(sustancia);
	}
	
	@Transient
	public void setPonderation(Float ponderation) {
		// Goes through the column setter so that both names share one stored field.
		setPonderacion(ponderation) ;
	}

}
