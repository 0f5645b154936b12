/*
 * Composite analytic built from several weighted simple analytics (AnaliticaPonderacion). It
 * shares its primary key with a simple Analitica that carries its own essence, batch and substance
 * values. Substance values are read from that wrapped analytic. getComposicion turns the
 * weightings into batch and weight lines for the IComposicion interface. getResumen renders the
 * same weightings as readable text. Named queries find composites either by a batch used in one of
 * their weightings or by a LIKE pattern on their own analytic's batch code.
 */
package com.ixvador.manager.model.analitica;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Iso;
import com.ixvador.manager.model.LineaComposicion;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.ui.interfaces.IComposicion;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Analitic composed of several weighted analitics. It represents one composed
 * analitic.
 * 
 * */
@Entity
@Table(name = "ANALITIC_COMPOUND", catalog = "BARRELS")
@NamedQueries({ @NamedQuery(name = "analiticaCompuestaByLoteInternoContenido", query = "select analiticaCompuesta from AnaliticaCompuesta analiticaCompuesta,AnaliticaPonderacion ponderacion "
		+ " where analiticaCompuesta.analiticaSimpleCodigo= ponderacion.analiticaCompuesta.analiticaSimpleCodigo "
		+ " and ponderacion.analitica.lote.loteCodigo=:lote  "),
		@NamedQuery(name = "analiticaCompuestaByLote", query = "select analiticaCompuesta from AnaliticaCompuesta analiticaCompuesta "
				+ "where analiticaCompuesta.analitica.lote.loteCodigo like :lote"),

})
public class AnaliticaCompuesta implements IComposicion {

	// Copied from the wrapped Analitica by the foreign generator, so that analytic must be set,
	// and already have its code, before this entity is persisted.
	private Integer analiticaSimpleCodigo;
	private Analitica analiticaSimple;
	private List<Iso> listaIso;
	// Owned by AnaliticaPonderacion.analiticaCompuesta. Nothing cascades, so weightings are saved
	// on their own.
	private List<AnaliticaPonderacion> listPonderacionAnaliticas;

	public AnaliticaCompuesta() {
		super();
	}

	// The new Analitica here is not persisted and has no code yet.
	public AnaliticaCompuesta(Esencia esencia) {
		super();
		this.analiticaSimple = new Analitica(esencia);
	}

	public AnaliticaCompuesta(Analitica analiticaSimple) {
		super();
		this.analiticaSimple = analiticaSimple;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "analiticaCompuesta")
	public List<AnaliticaPonderacion> getListPonderacionAnaliticas() {
		return listPonderacionAnaliticas;
	}

	public void setListPonderacionAnaliticas(List<AnaliticaPonderacion> listPonderacionAnaliticas) {
		this.listPonderacionAnaliticas = listPonderacionAnaliticas;
	}

	@Transient
	public Float getValorSustancia(Sustancia sustancia) {
		// Delegates entirely to the wrapped analytic, so a missing substance gives 0.
		return this.getAnalitica().getValorSustancia(sustancia);
	}

	// Devolver un resumen de los ixvador que componen esta analitica con sus
	// ponderaciones
	@Transient
	public String getResumen() {

		// One line per weighting. A weighting on reference B7 with weight w produces "Bidon: B7
		// Porcentaje: w \n".
		StringBuffer result = new StringBuffer();
		// Returns null rather than an empty string when there is no list. An empty list gives "".
		if (getListPonderacionAnaliticas() == null)
			return null;
		for (AnaliticaPonderacion ap : getListPonderacionAnaliticas()) {
			result.append("Bidon: " + ap.getAnalitica().getNumeroReferencia() + "  Porcentaje: "
					+ ap.getPonderacion() + " \n");
		}
		return result.toString();
	}

	// The "foreign" strategy takes the id from the object returned by getAnalitica.
	@GenericGenerator(name = "generator", strategy = "foreign", parameters = @Parameter(name = "property", value = "analitica"))
	@Id
	@GeneratedValue(generator = "generator")
	@Column(name = "ANALITIC_SIMPLE_CODE", unique = true, nullable = false)
	public Integer getAnaliticaSimpleCodigo() {
		return this.analiticaSimpleCodigo;
	}

	public void setAnaliticaSimpleCodigo(Integer analiticaSimpleCodigo) {
		this.analiticaSimpleCodigo = analiticaSimpleCodigo;
	}

	// Joined by the shared primary key; there is no separate foreign key column.
	@OneToOne(fetch = FetchType.LAZY)
	@PrimaryKeyJoinColumn
	public Analitica getAnalitica() {
		return this.analiticaSimple;
	}

	public void setAnalitica(Analitica analitica) {
		this.analiticaSimple = analitica;
	}

	@Transient
	public List<Iso> getListaIso() {
		return listaIso;
	}

	public void setListaIso(List<Iso> listaIso) {
		this.listaIso = listaIso;
	}

	@Override
	@Transient
	public List<LineaComposicion> getComposicion() {
		ArrayList<LineaComposicion> result = null;
		// A missing weighting list yields null, not an empty composition.
		if (listPonderacionAnaliticas != null) {
			result = new ArrayList<LineaComposicion>();
		} else {
			return null;
		}
		for (AnaliticaPonderacion ap : listPonderacionAnaliticas) {
			// All or nothing: if any weighted analytic has no batch (for example an external
			// sample), the whole composition is null.
			if (ap.getAnalitica().getLote() == null) {
				return null;
			}
			DBController.getInstance().getEntityManager();
			// Lines follow the order of the weighting list, each pairing a batch with its weight.
			result.add(new LineaComposicion(ap.getAnalitica().getLote(), ap.getPonderacion()));
		}
		return result;

	}

}
