/*
 * Maps an external sample, tied to a supplier and an essence, with its weight in kilos, price,
 * date, identifier and notes. Equality and hashing rest on the generated code alone. The
 * supplier's name serves as the sample's company.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "EXTERNAL_SAMPLE", catalog = "BARRELS")
@NamedQueries({@NamedQuery(name = "MuestraExterna.externalSampleBySubstanceByPrice", query = "select muestraExterna from MuestraExterna muestraExterna where "
		+ "muestraExterna.price is not null and muestraExterna.esencia.codigo=:esenciaCodigo")})
public class MuestraExterna implements IMuestra {

	private Integer codigo;
	private Proveedor proveedor;
	private Esencia esencia;
	private Float kilos;
	private Float price;
	private Date fecha;
	private String identificador;
	private String notas;		

	public MuestraExterna() {
		super();
	}

	// Kilos, price, date and notes stay null until they are set.
	public MuestraExterna(Integer codigo, String identificador,
			Esencia esencia, Proveedor proveedor) {
		super();
		this.codigo = codigo;
		this.esencia = esencia;
		this.proveedor = proveedor;
		this.identificador = identificador;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SUPPLIER_CODE", nullable=false)
	public Proveedor getProveedor() {
		return proveedor;
	}

	public void setProveedor(Proveedor proveedor) {
		this.proveedor = proveedor;
	}

	@Override
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SUBSTANCE_CODE", nullable=false)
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

	@Column(name = "PRICE", precision = 12, scale = 0)
	public Float getPrice() {
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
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

	// Compares codes only. Two instances with null codes, such as two unsaved samples, are equal,
	// and a sample never equals an object of another class. Once saved, a sample has a code and no
	// longer equals an unsaved one.
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof MuestraExterna)) {
			return false;
		}
		MuestraExterna other = (MuestraExterna) obj;
		if (codigo == null) {
			if (other.codigo != null) {
				return false;
			}
		} else if (!codigo.equals(other.codigo)) {
			return false;
		}
		return true;
	}

	@Override
	@Transient
	public String getEmpresaMuestra() {
		if (this.proveedor != null){
			return this.proveedor.getNombre();
		}
		return null;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((codigo == null) ? 0 : codigo.hashCode());
		return result;
	}
	
}
