/*
 * JPA entity for a client in CLIENT: an identity code, a required name and optional phone,
 * address, town and country. The name lookup compares the stored text as given. Another query
 * collects the distinct clients named on entries of one lot and skips entries with no client.
 * Cliente does not override equals or hashCode, so two objects for the same row are equal only
 * when they are the same instance.
 */
package com.ixvador.manager.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Client that receives exits, samples, orders, receipts and payments.
 */
@Entity
@Table(name = "CLIENT", catalog = "BARRELS")
@NamedQueries({
		// Unlike the supplier lookup, this query does not apply lower(), so the name is matched as
		// given.
		@NamedQuery(name = "Cliente.getByNombre", query = "select cliente from Cliente cliente where cliente.name = :nombre"),
		// Clients that got an exit of the lot.
		@NamedQuery(name = "clienteDeLote", query = "select distinct asiento.cliente from Asiento asiento where asiento.lote.loteCodigo = :lote and asiento.cliente is not null") })
public class Cliente {

	// Filled by the identity column on persist; null until then.
	private Integer codigo;
	private String name;
	private String phone;
	private String address;
	private String town;
	private String country;

	public Cliente() {

	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CODE", unique = true, nullable = false)
	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	// Name is the only required text column, up to 45 characters.
	@Column(name = "NAME", nullable = false, length = 45)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "PHONE", length = 45)
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	// Address allows up to 100 characters; phone, town and country allow 45 each.
	@Column(name = "ADDRESS", length = 100)
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Column(name = "TOWN", length = 45)
	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	@Column(name = "COUNTRY", length = 45)
	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
