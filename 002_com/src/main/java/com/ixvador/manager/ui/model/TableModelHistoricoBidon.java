package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.ArrayList;

/**
 * Movement history of one drum (Bidon), newest first, loading at most 60 rows at a time.
 */
public class TableModelHistoricoBidon extends TableModelFiltrable<Movimiento> {

	private Bidon bidon;


	/**
	 * With a null drum the list is empty and no query runs.
	 */
	public TableModelHistoricoBidon(Bidon b) {
		this.bidon = b;
		setMaxResults(60);
		if (bidon == null) {
			this.listaValores = new ArrayList<>();// Para el caso del modelo nuevo
			return;
		}
		StringBuffer sb = new StringBuffer("select m1 from Movimiento m1 ");
		if (bidon != null) {
			// Keeps only movements strictly later than the drum's latest reset (puestaACero), or
			// all of them if it was never reset. Example: with resets at t1 < t2, only movements
			// after t2 are shown, and the reset at t2 itself is not.
			sb.append(" where m1.bidonAfectado='" + bidon.getCodigo() + "'" + " and " +
					" ( fecha>(select max(fecha) from Movimiento m2 where bidonAfectado=m1.bidonAfectado and m2.puestaACero is true ) " +
					" or " +
					"((select count(*) from Movimiento m3 where ((m1.bidonAfectado = m3.bidonAfectado) and (m3.puestaACero  is true ))) = 0))");
		}
		sb.append(" order by m1.fecha desc ");
		ejbQl = sb.toString();
		actualizarLista();
	}

	private String[] columnNames = {
			VentanaPrincipal.tags.getProperty("column.date"),
			VentanaPrincipal.tags.getProperty("label.substance"),
			VentanaPrincipal.tags.getProperty("column.input.company"),
			VentanaPrincipal.tags.getProperty("column.output.company"),
			VentanaPrincipal.getMainUnitTag(),
			VentanaPrincipal.tags.getProperty("column.certification"),
			VentanaPrincipal.tags.getProperty("column.note.reference")
	};

	/**
	 * Cantidad de columnas que tiene la tabla
	 */
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Devuelve la cantidad de filas que tiene el componente
	 *
	 * @see TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return listaValores.size();
	}

	/**
	 * Devuelve el nombre de la columna
	 *
	 * @param col Indice de columna
	 */
	@Override
	public String getColumnName(final int col) {
		return columnNames[col];
	}

	/**
	 * Devuelve el valor contenido en cada celda de la Tabla
	 */
	@Override
	public Object getValueAt(final int row, final int col) {
		if (col == 0) {
			return listaValores.get(row).getFecha();
		} else if (col == 1 && listaValores.get(row).getBidonAfectado() != null) {
			return listaValores.get(row).getBidonAfectado().getEsencia().getDescripcion();
		} else if (col == 2) {
			return listaValores.get(row).getOrigen();
		} else if (col == 3) {
			return listaValores.get(row).getDestino();
		} else if (col == 4) {
			return listaValores.get(row).getKilos();
		} else if (col == 5) {
			return listaValores.get(row).getCertificacion();
		} else if (col == 6) {
			// For an outgoing movement the note comes from the entry (asiento) of its output
			// movement, and for an incoming one from its own notes. Otherwise it is null.
			if (listaValores.get(row).getMovimientoSalida() != null) {
				return listaValores.get(row).getMovimientoSalida().getAsiento().getNota();
			} else if (listaValores.get(row).getMovimientoEntrada() != null) {
				return listaValores.get(row).getNotas();
			}
		}
		return null;
	}

	/**
	 * Devuelve el tipo de la columna c
	 *
	 * @param c Columna en cuestion
	 * @return Clase de dato que devuelve la columna
	 */
	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public Class getColumnClass(int c) {
		// Every column is reported as String, whatever its value type.
		return String.class;
	}

	/**
	 * Define si una celda es editable, para el caso de esta clase, si esta en la columna 7 u 8
	 *
	 * @param row Indice de fila
	 * @param col Indice de columna
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		if (col == 7 || col == 8) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getOrderColumnString(int col) {
		return null;
	}

	/**
	 * Filters through a sample Movimiento that carries only the drum. A null drum leaves the list
	 * as it is.
	 */
	public void recalculate(Bidon b) {
		if (b != null) {
			Movimiento m = new Movimiento();
			m.setBidonAfectado(b);
			recalculate(m);
		}
	}

	@Override
	protected void recalculateEjbQlFromEntity(Movimiento entity) {
		StringBuffer sb = new StringBuffer("select m1 from Movimiento m1 ");

		// Same reset rule as the constructor query. Without a drum, every movement is listed.
		if (entity.getBidonAfectado() != null) {
			sb.append("where m1.bidonAfectado='").append(entity.getBidonAfectado().getCodigo()).append("'").append(" and ")
					.append(" ( fecha>(select max(fecha) from Movimiento m2 where bidonAfectado=m1.bidonAfectado and m2.puestaACero is true) ")
					.append(" or ((select count(*) from Movimiento m3 where ((m1.bidonAfectado = m3.bidonAfectado) and (m3.puestaACero is true))) = 0))");
		}
		sb.append(" order by m1.fecha desc ");
		ejbqlDinamica = sb.toString();
	}

	/**
	 * Devuelve el Movimiento que se ha seleccionado para abrir el dialogo de edicion
	 */
	public Movimiento getMovimientoSeleccionado(int row) {
		Movimiento m = listaValores.get(row);
		return m;
	}

}
