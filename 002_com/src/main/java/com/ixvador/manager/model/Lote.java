/*
 * Maps BATCH rows to batches keyed by a caller-assigned string code, each with a date, an optional
 * production price and formula, and lazily loaded links to LoteInterno and Asiento rows. The
 * analysis and sample list are transient: callers set them rather than the database loading them.
 * A client list is fetched once on demand through ServicioMuestras. getEsencia resolves the
 * batch's essence from whichever of these sources is present, in a fixed order.
 */
package com.ixvador.manager.model;

import com.ixvador.manager.model.analitica.AnaliticaCompuesta;
import com.ixvador.manager.model.formula.Formula;
import com.ixvador.manager.model.interf.IInternalLot;
import com.ixvador.manager.model.interf.ILot;
import com.ixvador.manager.servicios.ServicioMuestras;

import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.ColumnResult;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "BATCH", catalog = "BARRELS")
@NamedQueries({ @NamedQuery(name = "Lote.lotePorCodigo", query = "select lote from Lote lote where lote.loteCodigo like :lote ") })
@NamedNativeQueries({ @NamedNativeQuery(name = "numeroLotesPorCodigo", query = "select count(*) as numero from BATCH where substr(BATCH.CODE,1,locate('/',BATCH.CODE)-1)  = :lote ", resultSetMapping = "numeroLotes") })
@SqlResultSetMapping(name = "numeroLotes", columns = { @ColumnResult(name = "numero") })
public class Lote implements ILot {
	protected String loteCodigo;
	private LoteInterno loteInterno;
	// Transient, so it is never loaded with the batch and stays null until a caller sets it.
	private AnaliticaCompuesta analitica;
	private List<Muestra> listaMuestras;
	private List<Asiento> listaAsientos;
	// Not mapped, since it has no getter. resumenClientes fills it once and keeps it afterwards.
	private List<Cliente> listaClientes;
	
	private Date date;
	private Float prodPrice;
	private Formula formula;
	
	public Lote(){	}

	public Lote(String codigo) {
		this.loteCodigo = codigo;
	}

	// No generator is declared, so the code must be set before persisting.
	@Override
	@Id
	@Column(name = "CODE", unique = true, nullable = false, length = 50)
	public String getLoteCodigo() {
		return loteCodigo;
	}

	@Override
	public void setLoteCodigo(String codigo) {
		this.loteCodigo = codigo;
	}

	@Transient
	public AnaliticaCompuesta getAnalitica() {
		return analitica;
	}

	public void setAnalitica(AnaliticaCompuesta analitica) {
		this.analitica = analitica;
	}

	@Transient
	public List<Muestra> getListaMuestras() {
		return listaMuestras;
	}

	public void setListaMuestras(List<Muestra> listaMuestras) {
		this.listaMuestras = listaMuestras;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "lote")
	public List<Asiento> getListaAsientos() {
		return listaAsientos;
	}

	public void setListaAsientos(List<Asiento> listaAsientos) {
		this.listaAsientos = listaAsientos;
	}

	// This is the inverse side, owned by the lote property of LoteInterno.
	@OneToOne(fetch = FetchType.LAZY, mappedBy = "lote")
	public LoteInterno getLoteInterno() {
		return loteInterno;
	}

	public void setLoteInterno(LoteInterno loteInterno) {
		this.loteInterno = loteInterno;
	}

	// The column is non-null, so a batch cannot be saved without a date.
	@Column(name = "DATE", nullable = false, length=45)
	@Temporal(TemporalType.TIMESTAMP)
	public Date getDate() {
		return date;
	}

	public void setDate(Date fecha) {
		this.date = fecha;
	}

	@Column(name = "PRODUCTION_PRICE", precision = 12, scale = 0)
	public Float getProdPrice() {
		return prodPrice;
	}

	public void setProdPrice(Float prodPrice) {
		this.prodPrice = prodPrice;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash depends only on loteCodigo, matching equals, so a null code hashes to 31.
		result = prime * result + ((loteCodigo == null) ? 0 : loteCodigo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Lote))
			return false;
		Lote other = (Lote) obj;
		if (loteCodigo == null) {
			if (other.getLoteCodigo() != null)
				return false;
		} else if (!loteCodigo.equals(other.getLoteCodigo()))
			return false;
		return true;
	}

	// Appends each client name followed by a space and a newline, so clients A and B give "A \nB
	// \n".
	public String resumenClientes() {
		StringBuffer result = new StringBuffer();
		// Carga perezosa de los clientes del lote
		if (listaClientes == null) {
			// Loads only while the field is null, so later changes to the batch's clients are not
			// seen by this instance.
			listaClientes = ServicioMuestras.getInstance().listaClientesLote(this);
		}
		for (Cliente cliente : listaClientes)
			result.append(cliente.getName() + " \n");
		return result.toString();
	}
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="FORMULA_CODE",nullable=true)
	public Formula getFormula() {
		return formula;
	}
	
	public void setFormula(Formula formula) {
		this.formula = formula;
	}

	@Override
	public void setLoteInterno(IInternalLot loteInterno) {
		
	}

	@Override
	@Transient
	public String getFastSearchCompCode() {
		
		return null;
	}

	@Override
	public void setFastSearchCompCode(String fastSearchCompCode) {
		
		
	}

	// Precedence runs from the internal batch's barrel, to the analysis, to the first sample, to
	// the first entry, and gives null when none is set. Reading through loteInterno may trigger a
	// lazy load, which needs an open persistence context.
	@Override
	@Transient
	public Esencia getEsencia() {
		if(loteInterno != null){
			return loteInterno.getBidon().getEsencia();
		}
		else if(analitica != null){
			return analitica.getAnalitica().getEsencia();
		}
		else if(listaMuestras != null && listaMuestras.size() > 0){
			return listaMuestras.get(0).getEsencia();
		}
		else if(listaAsientos != null && listaAsientos.size() > 0){
			return listaAsientos.get(0).getEsencia();
		}	
		return null;
	}
	
	
}
