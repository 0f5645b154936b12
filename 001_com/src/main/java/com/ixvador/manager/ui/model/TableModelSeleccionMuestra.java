/*
 * Supplies a Swing table of samples (Muestra) for selection, showing send date, code, order
 * quantity, substance, certification, customer, status, summary, order code, batch code and note.
 * The constructor that takes a list just shows that list. The no-argument constructor sets a base
 * query for non-virtual samples, limits pages to 60 rows and loads at once.
 * recalculateEjbQlFromEntity turns a filled-in example sample, plus the typed code text, into a
 * dynamic query. Rows whose sample has no code count as the blank row that addNew appends.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.selections.TableModelSeleccion;

import java.util.List;

import util.UtilString;

/**
 * Modelo de tabla para la selección de muestras: muestra la fecha, el codigo,
 * la cantidad, el estado y otros datos del pedido y del lote.
 *
 */
public class TableModelSeleccionMuestra extends TableModelSeleccion<Muestra>
{
	/**
	 * Code text typed by the user, stored without letter prefixes and dashes by setCodigoString
	 * and added as an extra code filter when a search entity is given.
	 */
	private String codigoString;

	public TableModelSeleccionMuestra(List<Muestra> listaValores)
	{
		super();
		// Keeps the caller's list as the row source with no query set, so nothing is loaded here.
		this.listaValores = listaValores;
	}

	public TableModelSeleccionMuestra()
	{
		super();
		// Base query shows only non-virtual samples, highest code first, and the 60-row page size
		// is set before the load below so the first load is limited.
		ejbQl = "select muestra from Muestra muestra where muestra.virtual='0' order by muestra.codigo desc";
		setMaxResults(60);
		actualizarLista();
	}

	/**
	 * Eleven headers read from the UI tag properties, and their order must match the column
	 * indexes used in getValueAt.
	 */
	private String[] columnNames = {VentanaPrincipal.tags.getProperty("label.date"), VentanaPrincipal.tags.getProperty("column.code"), VentanaPrincipal.tags.getProperty("column.amount"), VentanaPrincipal.tags.getProperty("label.substance.specific"), VentanaPrincipal.tags.getProperty("column.certification"), VentanaPrincipal.tags.getProperty("column.output.company"), VentanaPrincipal.tags.getProperty("label.status"), VentanaPrincipal.tags.getProperty("column.summary"), VentanaPrincipal.tags.getProperty("column.order"), VentanaPrincipal.tags.getProperty("column.batch"), VentanaPrincipal.tags.getProperty("label.note")};

	@Override
	public int getColumnCount()
	{
		return columnNames.length;
	}

	@Override
	public int getRowCount()
	{
		return listaValores.size();
	}

	@Override
	public String getColumnName(int col)
	{
		return columnNames[col];
	}

	@Override
	public Object getValueAt(int row, int col)
	{
		// Columns that read the order (2, 3, 5, 8) or the batch (9) give null when the sample has
		// none, leaving the cell blank instead of dereferencing null, and any index above 10 also
		// gives null.
		if (col == 0)
			return listaValores.get(row).getFechaEnviado();
		else if (col == 1)
			return listaValores.get(row).getCodigo();
		else if (col == 2 && listaValores.get(row).getPedido() != null)
			return listaValores.get(row).getPedido().getCantidad();
		else if (col == 3 && listaValores.get(row).getPedido() != null)
			return listaValores.get(row).getPedido().getEsencia().getDescripcion();
		else if (col == 4)
			return listaValores.get(row).getCertificacion();
		else if (col == 5 && listaValores.get(row).getPedido() != null)
			return listaValores.get(row).getPedido().getCliente().getName();
		else if (col == 6)
			return listaValores.get(row).getEstado();
		else if (col == 7)
			return listaValores.get(row).getResumen("   |   ");
		else if (col == 8 && listaValores.get(row).getPedido() != null)
			return listaValores.get(row).getPedido().getCodigo();
		else if (col == 9 && listaValores.get(row).getLote() != null)
			return listaValores.get(row).getLote().getLoteCodigo();
		else if (col == 10)
			return listaValores.get(row).getNota();
		else
			return null;
	}

	@Override
	public Class getColumnClass(int c)
	{
		// Every column reports String, even those whose values are numbers or dates.
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		// Only the summary column (7) can be edited.
		if (col == 7)
			return true;
		else
			return false;
	}

	@Override
	protected void recalculateEjbQlFromEntity(Muestra entity)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("select muestra from Muestra muestra ");
		sb.append(" where muestra.virtual=0 ");
		// A null entity gives the unfiltered query, and because the typed code text is checked
		// only inside this block, that text is ignored when there is no entity.
		if (entity != null)
		{
			if (entity.getCodigo() != null)
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestra.codigo", String.valueOf(entity.getCodigo())));
			if (entity.getPedido() != null)
			{
				if (entity.getPedido().getEsencia() != null && !UtilString.esCadenaVacia(entity.getPedido().getEsencia().getDescripcion()))
					sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestra.pedido.esencia.descripcion", entity.getPedido().getEsencia().getDescripcion()));
				if (entity.getPedido().getCliente() != null && !UtilString.esCadenaVacia(entity.getPedido().getCliente().getName()))
					sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestra.pedido.cliente.name", entity.getPedido().getCliente().getName()));
				if (entity.getPedido().getCodigo() != null)
					sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestra.pedido.codigo", entity.getPedido().getCodigo().toString()));
			}
			if (!UtilString.esCadenaVacia(entity.getEstado()))
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestra.estado", entity.getEstado()));
			// This can add a second code condition besides the entity's own code, using the
			// stripped text from setCodigoString.
			if (!UtilString.esCadenaVacia(getCodigoString()))
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestra.codigo", getCodigoString()));
		}
		sb.append(" order by muestra.codigo desc");
		ejbqlDinamica = sb.toString();
	}

	public Integer getGrupoSugerido()
	{
		// Returns 1 whether or not the list is empty.
		if (listaValores != null && listaValores.size() == 0)
			return 1;
		return 1;
	}

	@Override
	public String getOrderColumnString(int col)
	{
		// Only columns 0 to 3 have a sort path, and any other index returns null.
		if (col == 0)
			return "muestra.fechaEnviado";
		if (col == 1)
			return "muestra.codigo";
		if (col == 2)
			return "muestra.pedido.cantidad";
		if (col == 3)
			return "muestra.pedido.esencia.descripcion";
		else
			return null;
	}

	public String getCodigoString()
	{
		return codigoString;
	}

	public void setCodigoString(String codigoString)
	{
		// Quita los prefijos y separadores para quedarse con el codigo numerico
		if (codigoString != null)
			this.codigoString = codigoString.replace("M", "").replace("V", "").replace("-", "").replace("R", "");
		else
			this.codigoString = null;
	}

	@Override
	public void addNew()
	{
		listaValores.add(new Muestra());
	}

	@Override
	public boolean isElementoVacio(Muestra objeto)
	{
		// A sample with no code is the unsaved row from addNew, and a null object counts as not
		// empty.
		if ((objeto != null) && (objeto.getCodigo() == null))
			return true;
		return false;
	}

}
