/*
 * Maps a sample that belongs to an order and builds its makeup from its reservation lines. Each
 * LineaReservaMuestra points at a barrel or an external sample and carries a percentage.
 * getResumen renders the lines as text, getListaIxvador and getListaCantidades return parallel
 * lists for the barrel lines, and getComposicion turns them into LineaComposicion entries.
 * Substance and company come from the order, and the price comes from the linked lot.
 */
package com.ixvador.manager.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.ui.interfaces.IComposicion;
import com.ixvador.manager.ui.interfaces.IMuestra;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "SAMPLE", catalog = "BARRELS")
@NamedQueries({
		// Selects samples of one order whose estado is 'V' or 'A'. muestraByLote uses like, so its
		// lote parameter may carry wildcards. Muestra.maxCodigo returns the highest code, or null
		// on an empty table.
		@NamedQuery(name = "muestrasAceptadasVendidasPedido", query = "select muestra from Muestra muestra where muestra.pedido.codigo= :pedido and (muestra.estado='V' or  muestra.estado='A') "),
		@NamedQuery(name = "muestraByLote", query = "select muestra from Muestra muestra where muestra.lote.loteCodigo like :lote "),
		@NamedQuery(name = "Muestra.maxCodigo", query = "select max (codigo) as maximo from Muestra ") })
public class Muestra implements IMuestra, IComposicion {
	// Each constant carries a one-letter code in tipo; this class stores certificacion as a plain
	// String and does not use the enum itself.
	public static enum CertificacionType {
		BIO("B"), NOP("N");
		public final String tipo;

		private CertificacionType(String tipo) {
			this.tipo = tipo;
		}
	}

	private Integer codigo;
	private Float precio;
	private String estado;
	private Pedido pedido;
	private Date fechaEnviado;
	private String certificacion = null;
	// VIRTUAL is mapped as not null, so this must be set before the sample is saved.
	private Boolean virtual = null;

	// Null until set or loaded, and readers handle that differently: getResumen returns null,
	// getComposicion returns an empty list, and the two list methods need it non-null.
	private List<LineaReservaMuestra> reservas;
	private Lote lote;
	private String nota;

	private List<Asiento> asientos = new ArrayList<Asiento>(0);
	private boolean diferidaDeAnalitica;

	public Muestra() {
	}

	// Sets the code directly, even though it is mapped as an identity column.
	public Muestra(Integer codigo, Pedido pedido, String estado) {

		this.codigo = codigo;
		this.estado = estado;
		this.pedido = pedido;
	}

	@Column(name = "STATUS", length = 4)
	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CODE", unique = true, nullable = false)
	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "muestra")
	public List<LineaReservaMuestra> getReservas() {
		return reservas;
	}

	public void setReservas(List<LineaReservaMuestra> reservas) {
		this.reservas = reservas;
	}

	/**
	 * getResumen
	 * 
	 * @param separator
	 *            separador entre las partes del resumen
	 * @return cadena con formato bidon porcentaje/ muestra porcentaje...
	 */
	@Transient
	public String getResumen(String separator) {

		StringBuffer result = new StringBuffer();
		// No reservations gives null rather than an empty string. Lines with neither a barrel nor
		// an external sample are skipped, and a separator follows every part, including the last.
		// For example, barrel 12 at percentage p appends "12  p%" and the separator, while
		// external sample 3 with no identifier appends "ME-3   p%".
		if (reservas == null) {
			return null;
		}
		for (LineaReservaMuestra rm : reservas) {
			if (rm.getBidon() != null) {
				result.append(rm.getBidon().getCodigo() + "  "
						+ rm.getPorcentaje() + "%" + separator);
			} else if (rm.getMuestraExterna() != null) {
				result.append("ME-"
						+ rm.getMuestraExterna().getCodigo()
						+ " "
						+ (rm.getMuestraExterna().getIdentificador() != null ? rm
								.getMuestraExterna().getIdentificador() : "")
						+ "  " + rm.getPorcentaje() + "%" + separator);
			}
		}
		return result.toString();
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ORDER_CODE", nullable = false)
	public Pedido getPedido() {
		return pedido;
	}

	public void setPedido(Pedido pedido) {
		this.pedido = pedido;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "SENT_DATE", length = 10)
	public Date getFechaEnviado() {
		return fechaEnviado;
	}

	public void setFechaEnviado(Date fechaEnviado) {
		this.fechaEnviado = fechaEnviado;
	}

	@Override
	@Transient
	public Esencia getEsencia() {
		if (pedido != null) {
			return pedido.getEsencia();
		}
		return null;
	}

	@Override
	@Transient
	public String getEmpresaMuestra() {
		if (pedido != null) {
			// Reads the client's name through the order, so the order's client must be non-null.
			return pedido.getCliente().getName();
		}
		return null;
	}

	@Transient
	public List<Bidon> getListaIxvador() {

		List<Bidon> result = new ArrayList<Bidon>();

		// Keeps only the lines that point at a barrel, in reservation order.
		for (LineaReservaMuestra lra : reservas) {
			if (lra.getBidon() != null) {
				result.add(lra.getBidon());
			}
		}
		return result;

	}

	// Uses the same filter as getListaIxvador, so the two lists keep matching positions;
	// getParteReservada must not be null.
	@Transient
	public List<Float> getListaCantidades() {

		List<Float> result = new ArrayList<Float>();

		for (LineaReservaMuestra lra : reservas) {
			if (lra.getBidon() != null) {
				result.add(lra.getParteReservada().floatValue());
			}
		}
		return result;

	}

	@Transient
	public List<MovimientoSalida> getSalidas() {
		return null;
	}

	@Column(name = "CERTIFICATION", length = 3)
	public String getCertificacion() {
		return certificacion;
	}

	public void setCertificacion(String certificacion) {
		this.certificacion = certificacion;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "BATCH_CODE", nullable = true)
	public Lote getLote() {
		return lote;
	}

	public void setLote(Lote lote) {
		this.lote = lote;
	}

	@Column(name = "VIRTUAL", nullable = false)
	public Boolean getVirtual() {
		return virtual;
	}

	public void setVirtual(Boolean virtual) {
		this.virtual = virtual;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "muestra")
	public List<Asiento> getAsientos() {
		return asientos;
	}

	public void setAsientos(List<Asiento> asientos) {
		this.asientos = asientos;
	}

	@Column(name = "NOTE", length = 45)
	public String getNota() {
		return nota;
	}

	public void setNota(String nota) {
		this.nota = nota;
	}

	@Transient
	public boolean isDiferidaDeAnalitica() {
		return diferidaDeAnalitica;
	}

	public void setDiferidaDeAnalitica(boolean diferidaDeAnalitica) {
		this.diferidaDeAnalitica = diferidaDeAnalitica;
	}

	@Override
	@Transient
	public List<LineaComposicion> getComposicion() {

		// Null means at least one line could not be resolved; an empty list means there were no
		// reservations.
		ArrayList<LineaComposicion> result = null;

		if (reservas != null) {
			result = new ArrayList<LineaComposicion>();
			for (LineaReservaMuestra lrm : reservas) {
				// Stops at the first line that has neither a lot with an internal batch nor an
				// external sample, and discards the entries already built.
				if ((lrm.getLoteAsociado() != null && lrm.getLoteAsociado()
						.getLoteInterno() != null)
						|| lrm.getMuestraExterna() != null) {

					DBController.getInstance().getEntityManager();

					LineaComposicion newLineaComposicion = null;
					// When a line has both, the lot is used rather than the external sample.
					if (lrm.getLoteAsociado() != null
							&& lrm.getLoteAsociado().getLoteInterno() != null) {
						newLineaComposicion = new LineaComposicion(
								lrm.getLoteAsociado(), lrm.getPorcentaje());
					} else if (lrm.getMuestraExterna() != null) {
						newLineaComposicion = new LineaComposicion(
								lrm.getMuestraExterna(), lrm.getPorcentaje());
					}
					result.add(newLineaComposicion);
				} else {
					return null;
				}
			}
		} else {
			result = new ArrayList<LineaComposicion>();
		}
		return result;
	}

	@Transient
	public Float getPrecio() {

		// Samples without a lot have no price, since BATCH_CODE is nullable.
		return getLote() != null ? getLote().getProdPrice() : null;

	}

}
