/*
 * Swing table model for the reservation lines of one sample, where each row is a
 * LineaReservaMuestra showing group, source barrel, external sample, substance, percentage,
 * reserved part and batch. The table always ends with a blank row: editing the last row appends a
 * new line from createNew before the value is applied. Percentage edits also fill the reserved
 * part from the order quantity when it is known. Edits to barrel, percentage or reserved part
 * raise the composition-changed flag. limpiarVacios drops rows with neither barrel nor external
 * sample, and recalcularSuma and getGroupCount add up the row percentages.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Bidon;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.servicios.ServicioIxvador;
import com.ixvador.manager.ui.VentanaPrincipal;
import com.ixvador.manager.ui.interfaces.TableModelEditableExcellMode;
import com.ixvador.manager.ui.interfaces.TableModelRemovable;
import com.ixvador.manager.util.table.DecimalFormatRendererKilos;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import util.UtilString;

public class TableModelLineaReservaMuestra extends AbstractTableModel implements TableModelEditableExcellMode, TableModelRemovable {

	 /**
	  * When built from a sample this is the list returned by its getReservas(), so adding and
	  * removing rows acts on that list until limpiarVacios or the setter replaces it.
	  */
	 List<LineaReservaMuestra> listaReservaMuestra;
	 
	 Float porcentajeTotal=0F;
	 /**
	  * Stays null when no sample is given, and then percentage edits leave the reserved part
	  * untouched.
	  */
	 Float cantidadTotalReserva=null;
	 
	 /**
	  * Null means a new sample is being created; this decides whether column 0 is editable, which
	  * sample new lines point to, and whether removal goes to the database.
	  */
	 Muestra muestraEditada;
	 
	 private boolean haCambiadoComposicion=false;
	 /**
	  * For an existing sample the availability values of each line's barrel are reset to null, and
	  * no blank trailing row is added here.
	  */
	 public TableModelLineaReservaMuestra (Muestra muestraEditada){
		 if (muestraEditada==null){		 
			 listaReservaMuestra= new ArrayList<LineaReservaMuestra>();
			 listaReservaMuestra.add(createNew());
		 }else{
			 listaReservaMuestra=muestraEditada.getReservas();
			 cantidadTotalReserva=muestraEditada.getPedido().getCantidad();
			 for (LineaReservaMuestra lrm:listaReservaMuestra){
				 if (lrm.getBidon()!=null){
					 lrm.getBidon().setDisponible(null);
					 lrm.getBidon().setDisponibleReal(null);
				 }
			 }
			 this.muestraEditada=muestraEditada;
		 }
	 }
	 public TableModelLineaReservaMuestra () {
		 listaReservaMuestra= new ArrayList<LineaReservaMuestra>();
		 listaReservaMuestra.add(createNew());
	 }
	
	 private String[] columnNames =
		 { 
		 VentanaPrincipal.tags.getProperty("column.group"),
		 VentanaPrincipal.tags.getProperty("label.source.barrel"),
		 VentanaPrincipal.tags.getProperty("column.external.sample"),
		 VentanaPrincipal.tags.getProperty("label.substance"),
		 VentanaPrincipal.tags.getProperty("column.percentage"),
		 VentanaPrincipal.tags.getProperty("column.reserved.part"),
		 VentanaPrincipal.tags.getProperty("column.batch")};
	 
	public int getColumnCount() {
		return columnNames.length;

	}
	 
	public int getRowCount() {
		 return listaReservaMuestra.size();
	}
	 
	public String getColumnName(int col) {
		return columnNames[col];
	 }
	 
	 
	public Object getValueAt(int row, int col) {
		 // Any cell whose chain of objects is missing returns null; column 2 joins the supplier
		 // name and identifier with four spaces, e.g. "Prov    X1", or shows the name alone.
		 if (col == 0 && listaReservaMuestra.get(row).getMuestra() != null){
			 return listaReservaMuestra.get(row).getMuestra().getCodigo();		 
		 }else if (col==1  && listaReservaMuestra.get(row).getBidon()!=null) {
			 return listaReservaMuestra.get(row).getBidon().getCodigo();
		 }else if (col==2) {
			 if (listaReservaMuestra.get(row).getMuestraExterna()!=null){
				 if (listaReservaMuestra.get(row).getMuestraExterna().getIdentificador()!=null){
					 return listaReservaMuestra.get(row).getMuestraExterna().getProveedor().getNombre()+"    "+listaReservaMuestra.get(row).getMuestraExterna().getIdentificador();
				 }else {
					 return listaReservaMuestra.get(row).getMuestraExterna().getProveedor().getNombre();
					 
				 }
			 }
		 }else if (col==3){
			 if (listaReservaMuestra.get(row).getBidon()!=null) {
				 if (listaReservaMuestra.get(row).getBidon().getEsencia()!=null){
					 return listaReservaMuestra.get(row).getBidon().getEsencia().getDescripcion();
				 }
			 }else if (listaReservaMuestra.get(row).getMuestraExterna()!=null && listaReservaMuestra.get(row).getMuestraExterna().getEsencia()!=null){
				 return listaReservaMuestra.get(row).getMuestraExterna().getEsencia().getDescripcion();
			 }
		 }else if (col==4){
			 return listaReservaMuestra.get(row).getPorcentaje();
		 }else if (col==5){
			 return listaReservaMuestra.get(row).getParteReservada();
		 }else if (col==6 && listaReservaMuestra.get(row).getLoteAsociado()!=null){
			 return listaReservaMuestra.get(row).getLoteAsociado().getLoteCodigo();
		 } 
		 return null;
	 }
	 
	public Class getColumnClass(int c) {
		return String.class;
	 }

	/**
	 * Columns 1, 2 and 4 are always editable and column 0 only while creating a new sample; column
	 * 5 is never editable through the table, though setValueAt handles it.
	 */
	public boolean isCellEditable(int row, int col ) {
		if (col==1 || col==2 ||col==4 ){
			return true;
		}else if (col==0 && muestraEditada==null){
			return true;
		}return false;
	 }

	/**
	 * With no edited sample, each new line gets its own fresh Muestra instead of a shared one.
	 */
	public LineaReservaMuestra createNew(){
		Muestra m;
		if (muestraEditada!=null){
			m=muestraEditada;
		}else {
			m=new Muestra();
		}
		
		LineaReservaMuestra lrm=new LineaReservaMuestra(null,null,null);
		lrm.setMuestra(m);
		return lrm;
	}
	@Override
public void setValueAt(Object value, int row, int col) {
		// Appending before applying the edit keeps an empty row at the bottom for the next entry.
		if (row==listaReservaMuestra.size()-1){
				listaReservaMuestra.add(createNew());
				
			
		}
		 if (col==0){
			 try{
				 // Text that is not an integer is ignored and the code stays as it was.
				 if (value!=null){
					 listaReservaMuestra.get(row).getMuestra().setCodigo(Integer.valueOf(value.toString()));
				 }
			 }catch (NumberFormatException e){
				 
			 }
			
		 }
		 if (col==1){ 
			 // The cell text is used as the barrel code; the batch is replaced only when the
			 // barrel has a current lot, otherwise the previous batch stays.
			 Bidon bidon=ServicioIxvador.getInstance().getBidonUptoDate(value.toString());
			 listaReservaMuestra.get(row).setBidon(bidon);
			 if (bidon!=null && bidon.getLoteActual()!=null){
				 listaReservaMuestra.get(row).setLoteAsociado(bidon.getLoteActual().getLote());
			 }
			 haCambiadoComposicion=true;
		 }
		 // Only clearing the cell has an effect here: it removes the external sample, while
		 // non-empty text is not stored.
		 if (col==2 && UtilString.esCadenaVacia(value.toString()) ){
			 listaReservaMuestra.get(row).setMuestraExterna(null);
		 }
		 if (col==4 && ! UtilString.esCadenaVacia(value.toString()) ){
			 try {
				// Parsed with the shared kilos formatter; e.g. a total of 200 and input 15 gives a
				// reserved part of 200*(15/100)=30.
				listaReservaMuestra.get(row).setPorcentaje(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue());
				if (cantidadTotalReserva!=null){
					listaReservaMuestra.get(row).setParteReservada(cantidadTotalReserva*(listaReservaMuestra.get(row).getPorcentaje()/100));
				}
				haCambiadoComposicion=true;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		 }
		 if (col==5 && ! UtilString.esCadenaVacia(value.toString()) ){
			 try {
				listaReservaMuestra.get(row).setParteReservada(DecimalFormatRendererKilos.formatter.parse(value.toString()).floatValue());
				haCambiadoComposicion=true;
			} catch (ParseException e) {
				e.printStackTrace();
				

			}
		 }
		 
	}
/**
 * For an existing sample, the user confirms (0 is the yes option), the line is removed from the
 * database inside a transaction begun only if none is active, and then dropped from the list. For
 * a new sample the row is only removed from the list, and the last blank row is never removed.
 */
public void removeElement(int i) {
	 if (muestraEditada!=null){
			int result=JOptionPane.showConfirmDialog(null,"\ufffdRealmente desea borrar este elemento?");
			if (result==0){
				EntityManager em=DBController.getInstance().getEntityManager();
				if (!em.getTransaction().isActive()){
					em.getTransaction().begin();
				}
				em.remove(listaReservaMuestra.get(i));
				listaReservaMuestra.remove(i);
				em.getTransaction().commit();
			}
		}else if (i!=listaReservaMuestra.size()-1){
			listaReservaMuestra.remove(i);
		}
	
}
public List<LineaReservaMuestra> getListaReservaMuestra() {
	return listaReservaMuestra;
}
public void setListaReservaMuestra(List<LineaReservaMuestra> listaReservaMuestra) {
	this.listaReservaMuestra = listaReservaMuestra;
}
public Float getPorcentajeTotal() {
	return porcentajeTotal;
}
public void setPorcentajeTotal(Float porcentajeTotal) {
	this.porcentajeTotal = porcentajeTotal;
}
/**
 * Lines with a null percentage are skipped, so an empty table gives 0.
 */
public void recalcularSuma(){
	porcentajeTotal=0f;
	for (LineaReservaMuestra lrm:listaReservaMuestra){
		if (lrm.getPorcentaje()!=null){
			porcentajeTotal=lrm.getPorcentaje()+porcentajeTotal; 
		}
	}
}
public Float getCantidadTotalReserva() {
	return cantidadTotalReserva;
}
public void setCantidadTotalReserva(Float cantidadTotalReserva) {
	this.cantidadTotalReserva = cantidadTotalReserva;
}
public void save() {
}
/**
 * A new list replaces the old one, so from here on rows are no longer those of the sample's
 * getReservas list; the table is then told to reload.
 */
public void limpiarVacios() {
	List<LineaReservaMuestra> listaNueva=new ArrayList<LineaReservaMuestra>();
	for (LineaReservaMuestra lrm:listaReservaMuestra){
		if (lrm.getBidon()!=null || lrm.getMuestraExterna()!=null ){
			listaNueva.add(lrm);
		}
	}
	listaReservaMuestra=null;
	listaReservaMuestra=listaNueva;
	 fireTableDataChanged();
	
}
/**
 * Appends without notifying the table, so the caller must fire the change.
 */
public void add(LineaReservaMuestra lrm){
	listaReservaMuestra.add(lrm);
}
public boolean isHaCambiadoComposicion() {
	return haCambiadoComposicion;
}
public void setHaCambiadoComposicion(boolean haCambiadoComposicion) {
	this.haCambiadoComposicion = haCambiadoComposicion;
}
@Override
public void addNew() {
	listaReservaMuestra.add(createNew());
	
}
	
/**
 * Integer part of the summed percentage over 100, plus one: totals of 0, 100 and 250 give 1, 2 and
 * 3 groups.
 */
public Integer getGroupCount(){
	float totalPercentage=0;
	for (LineaReservaMuestra lrm:listaReservaMuestra){
		if (lrm.getPorcentaje()!=null){
			totalPercentage=lrm.getPorcentaje()+totalPercentage; 
		}
	}
	return new Float(totalPercentage/100).intValue()+1;
}


}
