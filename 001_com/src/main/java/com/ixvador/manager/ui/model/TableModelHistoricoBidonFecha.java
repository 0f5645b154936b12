/*
 * Lists a drum's movements as of a cut-off date, capped at 60 and newest first. Movements are
 * bounded by the date, and only the resets that the UtilString date conditions admit count as the
 * last reset. The constructor stores the drum and date and builds the base query.
 * recalculate(Bidon, Date) updates both fields, then goes through the inherited recalculate.
 * recalculateEjbQlFromEntity reads calculatingDate rather than anything in the probe, so the field
 * must be set first.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Movimiento;

import java.util.ArrayList;
import java.util.Date;

import util.UtilString;

public class TableModelHistoricoBidonFecha extends TableModelFiltrable<Movimiento> {

	private Bidon bidon;
	/**
	 * Cut-off read by the dynamic query, set by the constructor and by recalculate(Bidon, Date).
	 */
	private Date calculatingDate;
	
	public TableModelHistoricoBidonFecha(Bidon b, Date date) {
				

		bidon = b;
		
		this.calculatingDate = date;

		setMaxResults(60);

		// A null drum stops here after the date is stored, so no query is run.
		if (bidon == null) {

			listaValores = new ArrayList<Movimiento>();
			return;
		}

		// Keeps movements whose date passes the cut-off condition and that either follow the
		// latest reset admitted by the date condition, or belong to a drum with no such reset.
		// Resets are matched with "<> 0" here. The drum code, the cut-off condition and the two
		// reset conditions must stay in this order for the parentheses to balance.
		StringBuffer sb = new StringBuffer("select m1 from Movimiento m1 ");

		if (bidon != null) {

			// Quotes are doubled so the code stays inside the query literal
			sb.append(" where m1.bidonAfectado='")
			.append(String.valueOf(bidon.getCodigo()).replace("'", "''"))
			.append("' and ")
			.append(UtilString.cmpDateLessThanEqualMysqlEjbql("m1.fecha", date)).append(" and ")
			.append(" ( fecha>(select max(fecha) from Movimiento m2 where bidonAfectado=m1.bidonAfectado and m2.puestaACero<>0 and ")
			.append(UtilString.cmpDateLessThanHourMysqlEjbql("m2.fecha", date)).append(") ").append(" or ")			
			.append("((select count(*) from Movimiento m3 where ((m1.bidonAfectado = m3.bidonAfectado) and (m3.puestaACero <> 0)  and ")
			.append(UtilString.cmpDateLessThanHourMysqlEjbql("m3.fecha", date)).append(")")
			.append(") = 0))");
		}
		
		sb.append(" order by m1.fecha desc");

		ejbQl = sb.toString();

		actualizarLista();
	}

	/**
	 * Fixed headers. Their order must match the seven getValueAt branches.
	 */
	private String[] columnNames = { "Fecha",
			"Tipo Esencia", "Empresa Entrada",
			"Empresa Salida", "Kilogramos", "B/N", "Nota/Referencia" };

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public int getRowCount() {

		return listaValores.size();
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public Object getValueAt(int row, int col) {

		if (col == 0) {

			return listaValores.get(row).getFecha();
		}

		if (col == 1) {

			// A movement without an affected drum falls through and shows null.
			if (listaValores.get(row).getBidonAfectado() != null) {
				return listaValores.get(row).getBidonAfectado().getEsencia()
						.getDescripcion();
			}
		}

		if (col == 2) {

			return listaValores.get(row).getOrigen();
		}

		if (col == 3) {

			return listaValores.get(row).getDestino();
		}

		if (col == 4) {

			return listaValores.get(row).getKilos();
		}

		if (col == 5) {

			return listaValores.get(row).getCertificacion();
		}

		if (col == 6) {
			
			// An outgoing movement shows its entry's note, and that check wins when both links are
			// set. Otherwise an incoming one shows its own notes, and neither gives null.
			if (listaValores.get(row).getMovimientoSalida() != null) {
				return listaValores.get(row).getMovimientoSalida().getAsiento().getNota();
			}
			
			if (listaValores.get(row).getMovimientoEntrada() != null) {
				return listaValores.get(row).getNotas();
			}
			
		}

		return null;
	}

	public Class getColumnClass(int c) {

		return String.class;
	}

	public boolean isCellEditable(int row, int col) {

		// With seven columns (0-6), this returns false for every shown cell.
		if (col == 7 || col == 8)
			return true;
		else
			return false;
	}

	/**
	 * Rebuilds the history for the given bidon up to the given date.
	 */
	public void recalculate(Bidon b, Date fecha) {

		// A null drum leaves the drum, date and list as they were. The fields are assigned before
		// recalculate(m) because the query builder reads calculatingDate.
		if (b != null) {

			bidon = b;
			calculatingDate = fecha;

			Movimiento m = new Movimiento();
			m.setBidonAfectado(b);

			recalculate(m);
		}
	}

	@Override
	protected void recalculateEjbQlFromEntity(Movimiento entity) {

		StringBuffer sb = new StringBuffer("select m1 from Movimiento m1 ");		

		// Mirrors the constructor's filter but takes the date from the field. A probe without a
		// drum gets no where clause, so every movement is listed whatever the date.
		if (entity.getBidonAfectado() != null) {

			// Quotes are doubled so the code stays inside the query literal
			sb.append(" where m1.bidonAfectado='")
			.append(String.valueOf(entity.getBidonAfectado().getCodigo()).replace("'", "''"))
			.append("' and ")
			.append(UtilString.cmpDateLessThanEqualMysqlEjbql("m1.fecha", calculatingDate)).append(" and ")
			.append(" ( fecha>(select max(fecha) from Movimiento m2 where bidonAfectado=m1.bidonAfectado and m2.puestaACero<>0 and ")
			.append(UtilString.cmpDateLessThanHourMysqlEjbql("m2.fecha", calculatingDate)).append(") ").append(" or ")
			.append("((select count(*) from Movimiento m3 where ((m1.bidonAfectado = m3.bidonAfectado) and (m3.puestaACero <> 0)  and ")
			.append(UtilString.cmpDateLessThanHourMysqlEjbql("m3.fecha", calculatingDate)).append(")")
			.append(") = 0))");
		}
		// Both this query and the base query order newest first.
		sb.append(" order by m1.fecha desc");

		ejbqlDinamica = sb.toString();
	}

	/**
	 * No column maps to an order expression.
	 */
	@Override
	public String getOrderColumnString(int col) {
		return null;
	}	
}
