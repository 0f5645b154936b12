/*
 * Maps an externally sourced sample with its supplier, substance, kilos, date, identifier and
 * notes, and exposes it through IMuestra alongside internal samples. Equality and hashing rest on
 * codigo alone, which is the identity column.
 */
package com.ixvador.manager.model;

import com.ixvador.manager.ui.interfaces.IMuestra;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "EXTERNAL_SAMPLE", catalog = "BARRELS")
public class MuestraExterna implements IMuestra {

	private Integer codigo;
	private Proveedor proveedor;
	private Esencia esencia;
	private Float kilos;
	private Date fecha;
	private String identificador;
	private String notas;

	public MuestraExterna() {
	}

	/**
	 * Leaves kilos, fecha and notas null. Supplier and substance must be non-null before saving,
	 * because their columns are not nullable.
	 */
	public MuestraExterna(Integer codigo, String identificador,
			Esencia esencia, Proveedor proveedor) {
		this.codigo = codigo;
		this.esencia = esencia;
		this.proveedor = proveedor;
		this.identificador = identificador;

	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SUPPLIER_CODE", nullable = false)
	public Proveedor getProveedor() {
		return proveedor;
	}

	public void setProveedor(Proveedor proveedor) {
		this.proveedor = proveedor;
	}

	@Override
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SUBSTANCE_CODE", nullable = false)
	public Esencia getEsencia() {
		return esencia;
	}

	public void setEsencia(Esencia esencia) {
		this.esencia = esencia;
	}

	@Column(name = "KILOS", precision = 12, scale = 0)
	public Float getKilos() {
		return kilos;
	}

	public void setKilos(Float kilos) {
		this.kilos = kilos;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "DATE", length = 10)
	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	@Column(name = "NOTES", length = 100)
	public String getNotas() {
		return notas;
	}

	public void setNotas(String notas) {
		this.notas = notas;
	}

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CODE", unique = true, nullable = false)
	public Integer getCodigo() {
		return codigo;
	}

	@Column(name = "IDENTIFIER", length = 45)
	public String getIdentificador() {
		return identificador;
	}

	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof, so subclass instances with the same codigo compare equal. Two instances
		// whose codigo are both null are also equal, which covers any pair not yet saved.
		if (!(obj instanceof MuestraExterna))
			return false;
		MuestraExterna other = (MuestraExterna) obj;
		if (codigo == null) {
			if (other.codigo != null)
				return false;
		} else if (!codigo.equals(other.codigo))
			return false;
		return true;
	}

	@Override
	@Transient
	public String getEmpresaMuestra() {
		// Returns the supplier's name, since an external sample has no customer; it is null when
		// no supplier is set.
		if (proveedor != null) {
			return proveedor.getNombre();
		}
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Consistent with equals: codigo 5 gives 31 * 1 + 5 = 36, and a null codigo gives 31.
		// Because the code is assigned on insert, a new instance's hash changes when it is saved,
		// so a hash-based collection that held it beforehand will no longer find it.
		result = prime * result + ((codigo == null) ? 0 : codigo.hashCode());
		return result;
	}

}
