package com.ixvador.manager.ui.selections;

import com.ixvador.manager.model.Asiento;
import com.ixvador.manager.ui.VentanaPrincipal;

import util.UtilString;

public class TableModelSeleccionAsiento extends TableModelSeleccion<Asiento> {

    public TableModelSeleccionAsiento() {
	this.ejbQl = "select asiento from Asiento asiento left join asiento.bidonDestino bid left join asiento.cliente cli";
	setMaxResults(60);
	actualizarLista();
	setOrderIndex(0);
	setOrderDirection("desc");
    }

    /**
     * This array hides the base class's two-column one, which is why getColumnCount and
     * getColumnName are overridden below.
     */
    protected String[] columnNames = { VentanaPrincipal.tags.getProperty("column.date"), VentanaPrincipal.tags.getProperty("label.reference"),
	    VentanaPrincipal.tags.getProperty("label.supplier"), VentanaPrincipal.tags.getProperty("label.substance.specific"),
	    VentanaPrincipal.tags.getProperty("column.summary"), VentanaPrincipal.tags.getProperty("column.batch") };

    public int getColumnCount() {
	return columnNames.length;
    }

    public String getColumnName(int col) {
	return columnNames[col];
    }

    @Override
    public Object getValueAt(int row, int col) {
	// A column returns null when the field it reads is null. Column 2 shows the destination bidon
	// code and falls back to the client name, so a row with no bidon but a client named X shows X.
	if(col == 0 && listaValores.get(row).getFecha() != null)
	    return listaValores.get(row).getFecha();
	else if(col == 1 && listaValores.get(row).getMuestra() != null)
	    return listaValores.get(row).getMuestra().getCodigo();
	else if(col == 2) {
	    if(listaValores.get(row).getBidonDestino() != null)
		return listaValores.get(row).getBidonDestino().getCodigo();
	    else if(listaValores.get(row).getCliente() != null)
		return listaValores.get(row).getCliente().getName();
	}
	else if(col == 3 && listaValores.get(row).getEsencia() != null)
	    return listaValores.get(row).getEsencia().getDescripcion();
	else if(col == 4)
	    return listaValores.get(row).getResumen();
	else if(col == 5 && listaValores.get(row).getLote() != null)
	    return listaValores.get(row).getLote().getLoteCodigo();
	return null;
    }

    @Override
    protected void recalculateEjbQlFromEntity(Asiento entity) {
	this.ejbQl = "select asiento from Asiento asiento left join asiento.bidonDestino bid left join asiento.cliente cli";
	// Starting with 1 = 1 lets each filter be appended with a leading and, whichever subset is
	// present; a null filter entity yields only the base query plus this clause.
	StringBuffer sb = new StringBuffer().append(ejbQl).append(" where 1 = 1 ");
	if(entity != null) {
	    // The text given as the bidon code is matched against both bid.codigo and cli.name,
	    // mirroring column 2, which shows either one.
	    if(entity.getBidonDestino() != null && !UtilString.esCadenaVacia(entity.getBidonDestino().getCodigo()))
		sb.append(" and (( " + UtilString.cmpTextFilterEjbql("bid.codigo", entity.getBidonDestino().getCodigo()) + " ) or ( "
			+ UtilString.cmpTextFilterEjbql("cli.name", entity.getBidonDestino().getCodigo()) + " ) ) ");
	    if(entity.getEsencia() != null && !UtilString.esCadenaVacia(entity.getEsencia().getDescripcion()))
		sb.append(" and " + UtilString.cmpTextFilterEjbql("asiento.esencia.descripcion", entity.getEsencia().getDescripcion()));
	    if(entity.getLote() != null && !UtilString.esCadenaVacia(entity.getLote().getLoteCodigo()))
		sb.append(" and " + UtilString.cmpTextFilterEjbql("asiento.lote.loteCodigo", entity.getLote().getLoteCodigo()));
	    // The muestra code goes through String.valueOf to get the text the filter compares.
	    if(entity.getMuestra() != null && entity.getMuestra().getCodigo() != null)
		sb.append(" and " + UtilString.cmpTextFilterEjbql("asiento.muestra.codigo", String.valueOf(entity.getMuestra().getCodigo())));
	}
	ejbqlDinamica = sb.toString();
    }

    @Override
    public String getOrderColumnString(int col) {
	if(col == 0)
	    return "asiento.fecha";
	else if(col == 2)
	    return "cli.name";
	else if(col == 3)
	    return "asiento.esencia.descripcion";
	else if(col == 5)
	    return "asiento.lote.loteCodigo";
	return null;
    }

    @Override
    public void addNew() {
	listaValores.add(new Asiento());
    }

    @Override
    public boolean isElementoVacio(Asiento objeto) {
	// A null object counts as not empty; only a present Asiento with no codigo does.
	if(objeto != null && objeto.getCodigo() == null)
	    return true;
	return false;
    }
}
