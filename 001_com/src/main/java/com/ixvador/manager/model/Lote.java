/*
 * JPA entity for the BATCH table, keyed by its string code. It stores a date and a production
 * price, and links lazily to its entries and to the internal batch, which own those relations. The
 * analytics and the sample list are transient: callers fill them, and they are never persisted.
 * Equality and hashing use only the code. resumenClientes loads the batch's clients once through
 * the ServicioMuestras singleton and caches them in the object, so later calls reuse that list.
 */
package com.ixvador.manager.model;

import com.ixvador.manager.model.analitica.AnaliticaCompuesta;
import com.ixvador.manager.servicios.ServicioMuestras;

import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.ColumnResult;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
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
@NamedQueries({ 
	// Uses like, so callers may pass wildcard patterns; without a wildcard it acts as an exact
	// match.
	@NamedQuery(name="Lote.lotePorCodigo",
		query="select lote from Lote lote where lote.loteCodigo like :lote ")
})
@NamedNativeQueries({
	// Counts batches whose code, up to the first '/', equals :lote. For "A12/3", locate gives 4,
	// so substr(CODE,1,3) is "A12".
	@NamedNativeQuery(name="numeroLotesPorCodigo",
		query="select count(*) as numero from BATCH where " +
				"substr(BATCH.CODE,1,locate('/',BATCH.CODE)-1)  = :lote ",
		resultSetMapping="numeroLotes")
})
@SqlResultSetMapping(columns={@ColumnResult(name="numero")},name="numeroLotes")
public class Lote {
	
	protected String loteCodigo; // codigo primario del lote
	private LoteInterno loteInterno;
	private AnaliticaCompuesta analitica; // La analitica del lote
	private List<Muestra> listaMuestras; // Muestras asociadas a este lote
	private List<Asiento> listaAsientos; // Asientos asociados a este lote
	// Has no accessor or mapping, so it is never persisted and is filled only inside
	// resumenClientes.
	private List<Cliente> listaClientes; // Clientes asociados a este lote
	private Date date; // La fecha del lote
	private Float prodPrice;

	public Lote() {
	}

	public Lote(String codigo) {
		this.loteCodigo = codigo;
	}

	@Id
	@Column(name = "CODE", unique = true, nullable = false, length = 50)
	public String getLoteCodigo() {
		return loteCodigo;
	}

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

	// mappedBy "lote" means Asiento holds the foreign key, so changes to this list alone are not
	// written.
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "lote")
	public List<Asiento> getListaAsientos() {
		return listaAsientos;
	}

	public void setListaAsientos(List<Asiento> listaAsientos) {
		this.listaAsientos = listaAsientos;
	}

	// The internal batch owns this link and shares this batch's primary key.
	@OneToOne(fetch = FetchType.LAZY, mappedBy = "lote")
	public LoteInterno getLoteInterno() {
		return loteInterno;
	}

	public void setLoteInterno(LoteInterno loteInterno) {
		this.loteInterno = loteInterno;
	}

	@Column(name = "DATE", nullable = true, length = 45)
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
		result = prime * result
				+ ((loteCodigo == null) ? 0 : loteCodigo.hashCode());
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

	// Builds one line per client: the name followed by " \n". An empty client list yields an empty
	// string.
	public String resumenClientes() {
		StringBuffer result = new StringBuffer();
		// The list is fetched only while the field is null. Once cached, clients added in the
		// service later do not show up in this object.
		if (listaClientes == null)
			listaClientes = ServicioMuestras.getInstance().listaClientesLote(
					this);
		for (Cliente cliente : listaClientes) {
			result.append(cliente.getName() + " \n");
		}
		return result.toString();
	}
	
}
