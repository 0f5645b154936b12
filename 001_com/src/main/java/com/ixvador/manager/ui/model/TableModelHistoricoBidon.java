/*
 * Lists a drum's movements made after its latest reset (puestaACero), or all of them if it was
 * never reset, capped at 60 rows. The constructor builds the base query. recalculate(Bidon) wraps
 * the drum in a probe Movimiento for the inherited recalculate, which calls
 * recalculateEjbQlFromEntity to build the dynamic query ordered newest first. A null drum gives an
 * empty list without querying.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.Movimiento;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.ArrayList;

public class TableModelHistoricoBidon extends TableModelFiltrable<Movimiento> {

	private Bidon bidon;

	public TableModelHistoricoBidon(Bidon b) {

		bidon = b;

		setMaxResults(60);

		// A null drum stops here, so no query is built and actualizarLista is skipped.
		if (bidon == null) {

			listaValores = new ArrayList<Movimiento>();
			return;
		}

		// A movement is kept if its date is later than the drum's latest reset, or if the drum has
		// no reset at all. With resets on the 3rd and the 10th, only movements after the 10th
		// show, not the reset itself, since the comparison is strict. This base query has no order
		// clause.
		StringBuffer sb = new StringBuffer("select m1 from Movimiento m1 ");

		if (bidon != null) {

			// Quotes are doubled so the code stays inside the query literal
			sb.append(" where m1.bidonAfectado='").append(String.valueOf(bidon.getCodigo()).replace("'", "''"))
			.append("' and ")
			.append(" ( fecha>(select max(fecha) from Movimiento m2 where bidonAfectado=m1.bidonAfectado and m2.puestaACero is true ) ")
			.append(" or ")
			.append("((select count(*) from Movimiento m3 where ((m1.bidonAfectado = m3.bidonAfectado) and (m3.puestaACero  is true ))) = 0))");
		}

		ejbQl = sb.toString();

		actualizarLista();
	}

	/**
	 * Headers are read from the localized tags when each instance is built. Their order must match
	 * the seven getValueAt branches.
	 */
	private String[] columnNames = {
			VentanaPrincipal.tags.getProperty("column.date"),
			VentanaPrincipal.tags.getProperty("label.substance"),
			VentanaPrincipal.tags.getProperty("column.input.company"),
			VentanaPrincipal.tags.getProperty("column.output.company"),
			VentanaPrincipal.tags.getProperty("column.kg"),
			VentanaPrincipal.tags.getProperty("column.certification"),
			VentanaPrincipal.tags.getProperty("column.note.reference")};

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
	 * A null drum is ignored. Otherwise a probe carrying only the drum goes to the inherited
	 * recalculate.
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

		// Same filter as the constructor. A probe without a drum gets no where clause and lists
		// every movement.
		if (entity.getBidonAfectado() != null) {

			sb.append("where m1.bidonAfectado='")
					.append(String.valueOf(entity.getBidonAfectado().getCodigo()).replace("'", "''"))
					.append("' and ")
					.append(" ( fecha>(select max(fecha) from Movimiento m2 where bidonAfectado=m1.bidonAfectado and m2.puestaACero is true)  or ((select count(*) from Movimiento m3 where ((m1.bidonAfectado = m3.bidonAfectado) and (m3.puestaACero is true))) = 0))");
		}

		// The dynamic query orders newest first.
		sb.append(" order by m1.fecha desc ");

		ejbqlDinamica = sb.toString();
	}

	@Override
	public String getOrderColumnString(int col) {
		return null;
	}

	/**
	 * Returns the movement behind a view row, so the row index must already be in model order.
	 */
	public Movimiento getMovimientoSeleccionado(int row) {

		Movimiento m = listaValores.get(row);
		return m;
	}
}
