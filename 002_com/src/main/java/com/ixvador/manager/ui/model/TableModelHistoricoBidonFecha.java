package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Movimiento;

import java.util.ArrayList;
import java.util.Date;

import util.UtilString;

/**
 * Drum history as of a given date. It follows the reset rule of TableModelHistoricoBidon, but
 * keeps only movements on or before that date. Resets count only if the date helper places them
 * before it.
 */
public class TableModelHistoricoBidonFecha extends TableModelFiltrable<Movimiento> {

	private Bidon bidon;
	private Date calculatingDate;

	public TableModelHistoricoBidonFecha(Bidon b, Date date) {
		this.bidon = b;
		this.calculatingDate = date;
		setMaxResults(60);
		if (bidon == null) {
			this.listaValores = new ArrayList<>();// Para el caso del modelo nuevo
			return;
		}
		StringBuffer sb = new StringBuffer("select m1 from Movimiento m1 ");
		if (bidon != null) {
			// A reset after the date is ignored, so the list shows what followed the last reset
			// before that date. Here a reset is tested as puestaACero <> 0.
			sb.append(" where m1.bidonAfectado='" + bidon.getCodigo() + "' and " + UtilString.cmpDateLessThanEqualMysqlEjbql("m1.fecha", date) +
					" and " + " ( fecha>(select max(fecha) from Movimiento m2 where bidonAfectado=m1.bidonAfectado and m2.puestaACero<>0 and " + UtilString.cmpDateLessThanHourMysqlEjbql("m2.fecha", date) + ") " + " or "
					+ "((select count(*) from Movimiento m3 where ((m1.bidonAfectado = m3.bidonAfectado) and (m3.puestaACero <> 0)  and " + UtilString.cmpDateLessThanHourMysqlEjbql("m3.fecha", date) + ")) = 0))");
		}
		sb.append(" order by m1.fecha desc");
		ejbQl = sb.toString();
		actualizarLista();
	}

	/**
	 * Column headers are fixed strings, not taken from VentanaPrincipal.tags.
	 */
	private String[] columnNames = {"Fecha", "Tipo Esencia", "Empresa Entrada", "Empresa Salida", "Kilogramos", "B/N", "Nota/Referencia"};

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

	/**
	 * Filters through a sample Movimiento that carries only the drum. A null drum leaves the list
	 * as it is.
	 */
	public void recalculate(Bidon b, Date fecha) {
		if (b != null) {
			Movimiento m = new Movimiento();
			m.setBidonAfectado(b);
			recalculate(m);
		}
	}

	@Override
	protected void recalculateEjbQlFromEntity(Movimiento entity) {
		StringBuffer sb = new StringBuffer("select m1 from Movimiento m1 ");
		// The filtered query selects all movements, without the drum, date, reset or order
		// conditions of the constructor query.
		ejbqlDinamica = sb.toString();
	}

	@Override
	public String getOrderColumnString(int col) {
		return null;
	}


}
