/*
 * JPA entity for an exit in table EXIT. An exit is an amount of a substance sent either to a
 * client or to a target barrel, made up of outgoing movements that each take kilos from a barrel.
 * Stored columns are mapped through annotations on the getters. Transient getters derive totals, a
 * per-barrel summary, a weighted price and a composition by internal lot from the movement list;
 * the price and the composition run named queries through DBController's EntityManager. The
 * confirmed flag is turned into, and read back from, status codes supplied by the statuses
 * service.
 */
package com.ixvador.manager.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.certification.AsientoCertification;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.interfaces.IComposicion;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ColumnResult;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.NoResultException;
import javax.persistence.OneToMany;
import javax.persistence.Query;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.SqlResultSetMappings;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import util.UtilString;

@NamedQueries({
		// The lot queries compare with like, so a pattern passed as :lote can match several lot
		// codes; asientosClientePorCodigo also keeps only exits that have a client.
		@NamedQuery(name = "asientosClientePorCodigo", query = "select asiento from Asiento asiento where asiento.lote.loteCodigo like :lote and asiento.cliente.codigo is not null"),
		@NamedQuery(name = "asientosPorCodigo", query = "select asiento from Asiento asiento where asiento.lote.loteCodigo like :lote "),
		@NamedQuery(name = "Asiento.ultimoTraspasoABidon", query = "select asiento from Asiento asiento where asiento.bidonDestino.codigo=:bidon order by asiento.fecha desc"),
		@NamedQuery(name = "Asiento.asientosPorSustancia", query = "select asiento from Asiento asiento where asiento.esencia.codigo=:sustancia "),
		@NamedQuery(name = "Asiento.asientosPorCodigoAfterDate", query = "select asiento from Asiento asiento where asiento.lote.loteCodigo like :lote and asiento.fecha > :fecha") })
@NamedNativeQueries(
value = {
		@NamedNativeQuery(
				name = "Asiento.getCertifications",
				query = "select get_certification_letter_exit(:asiento) as certifications from DUAL ",
				resultSetMapping = "mappingCerts")})

@SqlResultSetMappings( {
		// Maps the single column returned by the database function get_certification_letter_exit
		// in the Asiento.getCertifications native query.
		@SqlResultSetMapping(
				name = "mappingCerts",
				columns = { @ColumnResult (name="certifications") }
				)
})
@Entity
@Table(name = "EXIT", catalog = "BARRELS")
public class Asiento implements IComposicion {

	private Integer codigo;
	private String nota;
	private Esencia esencia;
	private Float precio;
	private List<Certification> listCertificates;
	// Certification code of up to three characters; the values N and B change the computed lot
	// code.
	protected String certification;

	private Cliente cliente;
	private Bidon bidonDestino;
	// Requested quantity, used as the divisor in getComposicion.
	private Float cantidadDeseada;
	private Float cantidadReservada;
	// Status code; isConfirmado compares it with the sent-out status.
	private Integer estado;
	private Lote lote;
	private List<MovimientoSalida> listaMovimientos;
	private Date fecha;
	private Muestra muestra;
	// Cache for getLoteCalculado; it is not persisted.
	private String loteCalculado;

	public Asiento() {

	}

	// Constructor for an exit to a client; lot, date and status are left unset.
	public Asiento(Integer numAsiento, String nota, Esencia esencia,
			Cliente empresa, Float cantidadPedida,
			List<MovimientoSalida> listaMovimientos) {
		this.codigo = numAsiento;
		this.nota = nota;
		this.cantidadDeseada = cantidadPedida;
		this.esencia = esencia;
		this.listaMovimientos = listaMovimientos;
		this.cliente = empresa;
	}

	// Constructor for a transfer into a barrel instead of to a client.
	public Asiento(Integer numAsiento, String nota, Esencia esencia,
			Bidon bidonDestino, Float cantidadPedida,
			List<MovimientoSalida> listaMovimientos) {
		this.codigo = numAsiento;
		this.nota = nota;
		this.cantidadDeseada = cantidadPedida;
		this.esencia = esencia;
		this.bidonDestino = bidonDestino;
		this.listaMovimientos = listaMovimientos;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "TARGET_BARREL")
	public Bidon getBidonDestino() {
		return bidonDestino;
	}

	public void setBidonDestino(Bidon bidon) {
		this.bidonDestino = bidon;
	}

	public void setCantidadDeseada(Float cantidadDeseada) {
		this.cantidadDeseada = cantidadDeseada;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SUBSTANCE_CODE", nullable = false)
	public Esencia getEsencia() {
		return esencia;
	}

	public void setEsencia(Esencia esencia) {
		this.esencia = esencia;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CLIENT_CODE")
	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	@Column(name = "DESIRED_AMOUNT", nullable = true, precision = 12, scale = 0)
	public Float getCantidadDeseada() {
		return cantidadDeseada;
	}

	
	@Column(name = "RESERVED_AMOUNT", nullable = true, precision = 12, scale = 0)
	public Float getCantidadReservada() {
		return cantidadReservada;
	}
	
	public void setCantidadReservada(Float cantidadReservada) {
		this.cantidadReservada = cantidadReservada;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "BATCH_CODE", nullable = false)
	public Lote getLote() {
		return lote;
	}

	@Transient
	public String getLoteCalculado() {
		// Computed only while the cache is empty and a lot is set; the result then stays cached
		// even if the lot or certification changes.
		if(this.loteCalculado == null && lote != null){
			if(!UtilString.esCadenaVacia(getCertification())){
				// With N, an N follows the prefix, so LS-12 becomes LSN-12; B gives LSB-12 the
				// same way. Any other non-empty value leaves the result null.
				if("N".equals(getCertification())){
					loteCalculado = 
							lote.getLoteCodigo().replace("LS-", "LSN-").
							replace("LC-", "LCN-").
							replace("LI-", "LIN-");
				}else if("B".equals(getCertification())){
					loteCalculado = 
							lote.getLoteCodigo().replace("LS-", "LSB-").
							replace("LC-", "LCB-").
							replace("LI-", "LIB-");
				}
			}else{
				// With no certification, the stored lot code is used unchanged.
				loteCalculado = lote.getLoteCodigo();
			}
		}
		return loteCalculado;
	}
	
	public void setLote(Lote loteSalida) {
		this.lote = loteSalida;
	}

	@Column(name = "NOTE", length = 45)
	public String getNota() {
		return nota;
	}

	public void setNota(String nota) {
		this.nota = nota;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CODE", unique = true, nullable = false)
	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer numAsiento) {
		this.codigo = numAsiento;
	}

	// The collection is the inverse side owned by MovimientoSalida.asiento, so links are stored
	// from that side.
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "asiento")
	public List<MovimientoSalida> getListaMovimientos() {
		return listaMovimientos;
	}

	public void setListaMovimientos(List<MovimientoSalida> listaMovimientos) {
		this.listaMovimientos = listaMovimientos;
	}

	/**
	 * Retorna el total calculado de un asiento de salida.
	 */
	@Transient
	public Float getSumTotal() {
		// Adds up the kilos of each movement: movements of 10 and 5.5 give 15.5, and an empty list
		// gives 0.
		Float temp = 0F;
		for (MovimientoSalida me : this.getListaMovimientos()) {
			temp += me.getMovimiento().getKilos();
		}
		return temp;
	}

	@Transient
	public boolean isConfirmado() {
		try {
			// Compares estado with the sent-out status code parsed as an integer; any exception
			// while fetching or parsing is printed and the result is false.
			return (estado == Integer.valueOf(ServiceFactory
					.getServiceStatuses().getSentOutMovementStatus().getCode()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setConfirmado(boolean confirmado) {
		try {
			// true stores the sent-out code and false the not-confirmed code; if an exception
			// occurs, estado keeps its old value.
			if (confirmado) {
				estado = Integer.valueOf(ServiceFactory.getServiceStatuses()
						.getSentOutMovementStatus().getCode());
			} else {
				estado = Integer.valueOf(ServiceFactory.getServiceStatuses()
						.getNotConfirmedOutMovementStatus().getCode());
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Column(name = "CERTIFICATION", length = 3)
	public String getCertification() {
		return certification;
	}

	public void setCertification(String certificacion) {
		this.certification = certificacion;
	}

	@Column(name = "STATUS", length = 2)
	public Integer getEstado() {
		return estado;
	}

	public void setEstado(Integer estado) {
		this.estado = estado;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATE", nullable = false, length = 10)
	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	@Transient
	public String getDestino() {
		// A client takes precedence: its name is returned even when a target barrel is also set.
		// Otherwise the barrel code is returned, or null when neither is set.
		if (cliente != null) {
			return cliente.getName();
		} else if (bidonDestino != null) {
			return bidonDestino.getCodigo();
		} else {
			return null;
		}

	}

	/** Este metodo calcula la cantidad total contando con todos los movimientos.
	 */
	@Transient
	public Float getCantidadTotal() {
		// Same sum as getSumTotal, but it reads the field directly instead of calling the getter.
		Float cantidadTotal = 0f;
		for (MovimientoSalida ms : listaMovimientos) {
			cantidadTotal += ms.getMovimiento().getKilos();
		}
		return cantidadTotal;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SAMPLE_CODE")
	public Muestra getMuestra() {
		return muestra;
	}

	public void setMuestra(Muestra muestra) {
		this.muestra = muestra;
	}

	/**
	 * Este metodo calcula la composicion o la mezclas realizadas de las que
	 * consta un asiento o una salida.
	 */
	@Override
	@Transient
	public List<LineaComposicion> getComposicion() {
		// Stays null when there are no movements or no desired quantity. The method also returns
		// null as soon as one movement's barrel has no internal lot for its date, dropping the
		// lines already built.
		ArrayList<LineaComposicion> result = null;
		Query query;
		EntityManager em = DBController.getInstance().getEntityManager();
		if(listaMovimientos!=null){
			if (getCantidadDeseada() != null) {
				result = new ArrayList<>();
				for (MovimientoSalida ms : listaMovimientos) {
					// Looks up the internal lot held by the movement's barrel at the movement's
					// date.
					query = em.createNamedQuery("loteInternoPorBidonFecha");
					query.setParameter("bidon", ms.getMovimiento().getBidonAfectado()
							.getCodigo());
					/*
					 * Si el movimiento no tiene fecha se usa la fecha actual.
					 */
					if (ms.getMovimiento().getFecha() != null) {
						query.setParameter("fecha", ms.getMovimiento().getFecha());
					} else {
						query.setParameter("fecha", new Date());
					}
					try {
						LoteInterno li = (LoteInterno) query.getSingleResult();
						// Each share is the movement's kilos over the desired quantity, so 25 of
						// 100 kg gives 25.0; the shares do not add up to 100 when the movements
						// differ from the request.
						Float percentage = ((ms.getMovimiento().getKilos() / this
								.getCantidadDeseada()) * 100);
						result.add(new LineaComposicion(li.getLote(),
								DecimalFormatRendererKilos
										.roundNumberDecimals(percentage)));
					} catch (NoResultException nre) {
						return null;
					}
				}
			}
		}
		return result;
	}
	
	@Transient
	public String getResumen() {
		StringBuffer result = new StringBuffer();
		Float porcentaje;
		// Without movements there is no summary.
		if(listaMovimientos==null){
			return null;
		}
		for (MovimientoSalida ms : listaMovimientos) {
			// Only movements with a lot code are listed. Each line shows the barrel code and the
			// movement's share of getCantidadTotal, so 30 of 120 kg prints 25 in the formatter's
			// pattern, then % and a newline.
			if(ms.getCodLote()!=null){
				porcentaje = ms.getMovimiento().getKilos() / this.getCantidadTotal() * 100;
				result.append(ms.getMovimiento().getBidonAfectado().getCodigo() + "  " + 
				              DecimalFormatRendererKilos.formatter.format(porcentaje) +
							  "% \n");
			}
		}
		return result.toString();
	}


	@Transient
	public Float getPrecio() {
		// Computed once and then cached in precio, even though the value is not a persisted
		// column.
		if (this.precio == null) {
			this.precio = 0f;
			Float precioTotal = 0f;
			Float cantidadTotal = 0f;
			for (MovimientoSalida ms : this.getListaMovimientos()) {
				EntityManager em = DBController.getInstance()
						.getEntityManager();
				Query query;
				query = em.createNamedQuery("Bidon.precioPorKgBidonFecha");
				query.setParameter("bidon", ms.getMovimiento()
						.getBidonAfectado().getCodigo());
				query.setParameter("fecha", this.getFecha());
				// Price per kilo of the barrel at the exit date; a movement whose barrel has no
				// price is left out of both sums.
				Float precioBidonPorKilo = (Float) query.getSingleResult();
				if (precioBidonPorKilo != null) {
					precioTotal += (precioBidonPorKilo * ms.getMovimiento()
							.getKilos());
					cantidadTotal += ms.getMovimiento().getKilos();
				}
			}
			// Weighted average price: 10 kg at 2.0 and 30 kg at 4.0 give (20 + 120) / 40 = 3.5.
			this.precio = precioTotal / cantidadTotal;
		}
		return this.precio;
	}

	// Join table EXIT_CERTIFICATION links exits to certifications; only refresh cascades to them.
	@ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.REFRESH)
	@JoinTable(name = "EXIT_CERTIFICATION", catalog = "BARRELS", joinColumns = { @JoinColumn(name = "EXIT_CODE", nullable = false, updatable = false) }, inverseJoinColumns = { @JoinColumn(name = "CERTIFICATION_CODE", nullable = false, updatable = false) })
	public List<Certification> getListCertificates() {
		return this.listCertificates;
	}

	public void setListCertificates(List<Certification> listCertificates) {
		this.listCertificates = listCertificates;
	}

	// Starts as an empty list, so a new Asiento returns a list and not null before anything is
	// loaded.
	private List<AsientoCertification> certifications = new ArrayList<>();
	
	// Entries are owned by AsientoCertification.asiento; only refresh cascades to them.
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "asiento", cascade = CascadeType.REFRESH)
	public List<AsientoCertification> getAsientoCertifications() {
		return certifications;
	}

	public void setAsientoCertifications(
			List<AsientoCertification> certifications) {
		this.certifications = certifications;
	}
	 
	
}
