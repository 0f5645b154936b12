/*
 * Maps a row of the SAMPLE table and builds views of it from its reservation lines: a text
 * summary, the barrels with their reserved parts, and a composition made of internal lots and
 * external samples. The JPA annotations sit on the getters, so the provider reads and writes state
 * through these accessors. The order link supplies the essence and the client name, and the lot
 * supplies the price. The reservations list is loaded lazily and starts null, so the views built
 * from it need it set or loaded first.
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
		// The first query finds the samples of one order, given by order code, whose status is 'V'
		// or 'A'. The lot query matches with like, so its parameter may carry wildcards. The last
		// query returns the highest code.
		@NamedQuery(name = "muestrasAceptadasVendidasPedido", query = "select muestra from Muestra muestra "
				+ "where muestra.pedido.codigo= :pedido and (muestra.estado='V' "
				+ "or  muestra.estado='A') "),
		@NamedQuery(name = "muestraByLote", query = "select muestra from Muestra muestra "
				+ "where muestra.lote.loteCodigo like :lote "),
		@NamedQuery(name = "Muestra.maxCodigo", query = "select max (codigo) as maximo from Muestra ") })
public class Muestra implements IMuestra, IComposicion {

	// Each certification kind carries its one-letter code in tipo.
	public enum CertificacionType {
		BIO("B"), NOP("N");
		
		public final String tipo;
		CertificacionType(String tipo){
			this.tipo=tipo;
		}
	}

	private Integer codigo;
	private java.lang.Float precio;
	private String estado;
	private Pedido pedido;
	private java.util.Date fechaEnviado;
	private String certificacion=null;
	// Starts null, but the VIRTUALM column is not nullable, so it must be set before the sample is
	// saved.
	private Boolean virtual = null;
	private List<LineaReservaMuestra> reservas;
	private Lote lote;
	private String nota;
	// Starts empty, so an unsaved sample returns an empty list instead of null; reservas has no
	// such default.
	private List<Asiento> asientos = new ArrayList<Asiento>(0);
	// Has no column, because its getter is transient, so the value is lost when the sample is
	// loaded again.
	private boolean diferidaDeAnalitica;
	
	public Muestra() {
	}

	public Muestra(Integer codigo, Pedido pedido, String estado) {
		super();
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
		return this.codigo;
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

	// Writes one entry per line, each followed by separator. A barrel line gives its code, two
	// spaces, the percentage and '%'. An external-sample line gives 'ME-', its code, a space, its
	// identifier (or nothing), two spaces and the same percentage part. A line with a barrel never
	// reaches the external branch, and a line with neither adds nothing. Returns null when
	// reservations are unset and an empty string when there are none.
	@Transient
	public String getResumen(String separator) {
		StringBuffer result = new StringBuffer();
		if(this.reservas == null){
			return null;
		}
		for (LineaReservaMuestra rm : this.reservas) {
			if (rm.getBidon()!= null ) {
				result.append(rm.getBidon().getCodigo() + "  "
						+ rm.getPorcentaje() + "%" + separator);
				continue;
			}
			if(rm.getMuestraExterna() != null){
				result.append( "ME-"+ rm.getMuestraExterna().getCodigo() + " " + 
						((rm.getMuestraExterna().getIdentificador()!=null)?rm.getMuestraExterna().getIdentificador():"")+"  "
					+ rm.getPorcentaje() + "%" + separator);
			}
		}
		return result.toString();
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ORDER_CODE", nullable = false )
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
		// Null when there is no order; otherwise the essence comes from the order.
		if (this.pedido != null){
			return this.pedido.getEsencia();
		}
		return null;
	}
	
	@Override
	@Transient
	public String getEmpresaMuestra() {
		if (this.pedido != null){
			// Goes through the order's client to get its name.
			return this.pedido.getCliente().getName();
		}
		return null;
	}

	@Transient
	public List<Bidon> getListaIxvador() {
		List<Bidon> result = new ArrayList<Bidon>();
		for (LineaReservaMuestra lra : reservas) {
			if(lra.getBidon() != null){
				result.add(lra.getBidon());
			}
		}
		return result;
	}

	// The result lines up index by index with getListaIxvador, because both methods skip the same
	// non-barrel lines. Keep their filters identical.
	@Transient
	public List<Float> getListaCantidades() {
		List<Float> result = new ArrayList<Float>();
		for (LineaReservaMuestra lra : reservas) {
			if(lra.getBidon() != null){
				// Runs in step with getListaIxvador. Each barrel line needs a reserved part here.
				result.add(lra.getParteReservada().floatValue());
			}
		}
		return result;
	}

	@Transient
	public List<MovimientoSalida> getSalidas() {
		return null;
	}
	@Column (name = "CERTIFICATION", length = 3)
	public String getCertificacion() {
		return certificacion;
	}

	public void setCertificacion(String certificacion) {
		this.certificacion = certificacion;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "BATCH_CODE" , nullable=true)
	public Lote getLote() {
		return lote;
	}

	public void setLote(Lote lote) {
		this.lote = lote;
	}

	@Column(name = "VIRTUALM", nullable = false)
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

	// Returns an empty list when reservations are unset. It returns null as soon as one line has
	// neither an associated lot with an internal lot nor an external sample, and drops any entries
	// already built. A line with both uses the lot. Example: a lot line at 70 and an external line
	// at 30 give two entries; adding a line with only a barrel makes the result null.
	@Override
	@Transient	
	public List<LineaComposicion> getComposicion() {
		ArrayList<LineaComposicion> result = null;		
		if(reservas != null){			
			result = new ArrayList<LineaComposicion>();
			for (LineaReservaMuestra lrm: reservas){
				if ((lrm.getLoteAsociado() != null && lrm.getLoteAsociado().getLoteInterno()!=null ) || lrm.getMuestraExterna()!= null){
					DBController.getInstance().getEntityManager();	
					LineaComposicion newLineaComposicion = null;
					if(lrm.getLoteAsociado() != null && lrm.getLoteAsociado().getLoteInterno() !=null){
						newLineaComposicion = new LineaComposicion(lrm.getLoteAsociado(), lrm.getPorcentaje());
					}else{
						if(lrm.getMuestraExterna()!= null){
							newLineaComposicion = new LineaComposicion(lrm.getMuestraExterna(), lrm.getPorcentaje());
						}
					}
					result.add(newLineaComposicion);
				}else{
					return null;
				}
			} 
		}else{
			return new ArrayList<LineaComposicion>();
		}		
		return result;
	}

	// Transient and derived from the batch; a sample without a lot has no price. The precio field
	// is never read here.
	@Transient
	public Float getPrecio() {	
		return getLote() != null ? getLote().getProdPrice() : null;
	}
}
