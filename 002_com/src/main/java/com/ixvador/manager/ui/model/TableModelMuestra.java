/*
 * Lists samples in a filterable Swing table that is read-only except for one column, and deletes
 * samples together with their reservation lines. The no-argument constructor loads the 60 newest
 * non-virtual samples. recalculateEjbQlFromEntity rebuilds the query text from a filter entity
 * plus the code and barrel strings set on the model. Deleting a sample also deletes its order when
 * it was the order's last sample, then resets the table's auto-increment counter.
 */
package com.ixvador.manager.ui.model;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.exception.PersistenceException;
import com.ixvador.manager.model.LineaReservaMuestra;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.Pedido;
import com.ixvador.manager.services.interf.IServiceStatus;
import com.ixvador.manager.servicios.ServiceFactory;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;

import util.UtilString;

public class TableModelMuestra extends TableModelFiltrableEditable<Muestra>  {
	
	
	/**
	 * When true, recalculateEjbQlFromEntity stops excluding virtual samples.
	 */
	private boolean verVirtuales;
	
	/**
	 * Sample code filter, holding the code with its display prefix stripped by setCodigoString.
	 */
	private String codeString;
	/**
	 * Barrel code filter, matched through the sample's reservation lines.
	 */
	private String barrelString;
	/**
	 * Shows the given list as is, without building or running a query.
	 */
	public TableModelMuestra( List<Muestra> listaValores){
		this.listaValores= listaValores;
	}
	
	public TableModelMuestra()
	{
		// Default query: non-virtual samples only, highest code first, capped at 60 rows below.
		this.ejbQl= "select muestra from Muestra muestra where muestra.virtual='0' order by muestra.codigo desc";
		setMaxResults(60);
		actualizarLista();
	}

	private String[] columnNames = {VentanaPrincipal.tags.getProperty("column.date"),
									VentanaPrincipal.tags.getProperty("column.code"),
									VentanaPrincipal.tags.getProperty("column.amount"),
									VentanaPrincipal.tags.getProperty("label.substance"),
									VentanaPrincipal.tags.getProperty("column.certification"),
									VentanaPrincipal.tags.getProperty("column.output.company"),
									VentanaPrincipal.tags.getProperty("label.status"),
									VentanaPrincipal.tags.getProperty("column.summary"),
									VentanaPrincipal.tags.getProperty("column.order"),
									VentanaPrincipal.tags.getProperty("column.cost.price"),
									VentanaPrincipal.tags.getProperty("column.batch"),
									VentanaPrincipal.tags.getProperty("label.note")};
       

    	
	
	public int getColumnCount() {
        return columnNames.length;
    }
	
	public boolean isVerVirtuales() {
		return verVirtuales;
	}

	public void setVerVirtuales(boolean verVirtuales) {
		this.verVirtuales = verVirtuales;
	}
	

	public int getRowCount() {
        return listaValores.size();
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
    	if (col == 0){
    		return listaValores.get(row).getFechaEnviado();
    	}else if (col == 1 ){
    		// Virtual samples show as MV- plus the code and real ones as MR- plus the code, for
    		// example MR-120.
    		if (listaValores.get(row).getVirtual())
    			return "MV-"+listaValores.get(row).getCodigo();
    		else
    			return "MR-"+listaValores.get(row).getCodigo();
    	}else if (col == 2 && listaValores.get(row).getPedido()!= null ){
    		// The quantity, substance and client cells come from the order and are null for a
    		// sample without one.
    		return listaValores.get(row).getPedido().getCantidad();
    	}else if (col == 3 && listaValores.get(row).getPedido()!= null){
    		return listaValores.get(row).getPedido().getEsencia().getDescripcion();
    	}else if (col == 4 ){
    		return  listaValores.get(row).getCertificacion();
	   	}else if (col == 5 && listaValores.get(row).getPedido()!= null){
    		return listaValores.get(row).getPedido().getCliente().getName();
    	}else if ( col == 6){
    		return listaValores.get(row).getEstado();
    	}else if ( col == 7 ){
    		return listaValores.get(row).getResumen("   |   ");
    	}else if ( col == 8){
    		return listaValores.get(row).getPedido().getCodigo();
    	}else if ( col == 9){
    		return listaValores.get(row).getPrecio();
    	}else if (col == 10 && listaValores.get(row).getLote()!= null){
    		return listaValores.get(row).getLote().getLoteCodigo();
    	}else if (col ==11){
    		return listaValores.get(row).getNota();
    	}
        return null;
    }

    @Override
    public Class getColumnClass(int c) {
		 return String.class;
	}

	/**
	 * Rebuilds ejbqlDinamica in steps. It starts from the virtual-sample switch and adds essence,
	 * client and status filters only when the filter entity has an order. The code filter is added
	 * only for a non-null entity, and the barrel filter in every case. Results stay ordered by
	 * descending code.
	 */
	protected void recalculateEjbQlFromEntity(Muestra entity){
		StringBuffer sb = new StringBuffer("select muestra from Muestra muestra ");
		if (!verVirtuales){
			sb.append(" where muestra.virtual=0 ");
		}else{
			sb.append(" where 1=1 ");
		}
		if (entity!=null){
			if (entity.getPedido()!=null){			
				if (entity.getPedido().getEsencia()!=null && !UtilString.esCadenaVacia(entity.getEsencia().getDescripcion())){
					sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestra.pedido.esencia.descripcion", entity.getEsencia().getDescripcion()));
				}
				if (entity.getPedido().getCliente()!=null && !UtilString.esCadenaVacia(entity.getPedido().getCliente().getName())){
					sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestra.pedido.cliente.name", entity.getPedido().getCliente().getName()));
				}
				if (!UtilString.esCadenaVacia(entity.getEstado())){
					try {
						IServiceStatus serviceStatus = ServiceFactory.getServiceStatuses();
						// The combined search status expands to accepted or reserved; any other
						// status is matched on its own code. A failure here is printed and the
						// status filter is dropped.
						if (entity.getEstado().equals(serviceStatus.getSampleSearchStatusReservedAccepted().getCode())){
							sb.append(" and (").append(UtilString.cmpTextFilterEjbql("muestra.estado",serviceStatus.getSampleStatusAccepted().getCode())).append(" or ");
							sb.append(UtilString.cmpTextFilterEjbql("muestra.estado",serviceStatus.getSampleStatusReserved().getCode())).append(" ) ");
						}else{
							sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestra.estado",entity.getEstado()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
			
			if (!UtilString.esCadenaVacia(this.getCodigoString())){
				sb.append(" and ").append(UtilString.cmpTextFilterEjbql("muestra.codigo", this.getCodigoString()));
			}
		}
		
		// bidone filter
		if (!UtilString.esCadenaVacia(barrelString)){
			// Keeps samples that have at least one reservation line whose barrel code matches the
			// filter.
			sb.append(" and exists ( from LineaReservaMuestra as lrm where lrm.muestra.codigo= muestra.codigo and ");
			sb.append(UtilString.cmpTextFilterEjbql("lrm.bidon.codigo", barrelString));
			sb.append(" )");
		}
		
		sb.append(" order by muestra.codigo desc");
		this.ejbqlDinamica = sb.toString();
	}
    
    /*
	 * Don't need to implement this method unless your table's
	 * editable.
	 */
    public boolean isCellEditable(int row, int col) {
    	// Only the summary column reports as editable.
    	if (col == 7){
    		return true;    		
    	}else{
    		return false;
    	}
    }
    
    public Integer getGrupoSugerido(){
    	if (listaValores != null){
    		if (listaValores.size()== 0){
    			return 1;
    		}
    	}
    	return 1;
    	
    }

	@Override
	public String getOrderColumnString(int col) {
		// Columns 0 to 3 map to sortable query paths; every other column returns null.
		if (col == 0){
			return "muestra.fechaEnviado";
		}else if (col == 1 ){
			return "muestra.codigo";   		
    	}else if (col == 2){
    		return "muestra.pedido.cantidad";
    	}else if (col == 3){
    		return "muestra.pedido.esencia.descripcion";
    	}else if (col == 4){
    		return  null;
    	}else if (col == 9 ){
    		return null;
    	}else if (col == 10){
    		return null;
	   	}
		return null;
	}

	@Override
	public Muestra createNew() {
		return null;
	}

	@Override
	protected void persistIfValid(Muestra object) {
		
	}

	@Override
	public void removeElement(int i) throws PersistenceException {		
		// A result of 0 is JOptionPane's yes option; any other answer leaves everything as it was.
		int result = JOptionPane.showConfirmDialog (null,  VentanaPrincipal.tags.getProperty("message.remove.confirmation") );	        		
		if (result == 0){
			EntityManager em = DBController.getInstance().getEntityManager();
			if (!em.getTransaction().isActive()){
				em.getTransaction().begin();
			}
			// Each reservation line of the sample is removed before the sample or its order.
			for (LineaReservaMuestra lrm : listaValores.get(i).getReservas()){
				em.remove(lrm);
			}
			
			// When this is the order's only sample, the order itself is removed and the row goes
			// through the parent's removeElement. Otherwise only the sample entity and its row are
			// removed, and the model is flagged as changed.
			if (listaValores.get(i).getPedido().getMuestras().size() == 1){
				Pedido pedido = listaValores.get(i).getPedido();
				super.removeElement(i);
				em.remove(pedido);
			}else{
				em.remove(listaValores.get(i));//el actualiza que se borro a nivel de BBDD
				listaValores.remove(i);//quito de la lista el elemento
				this.haCambiado = true;
			}
			
			// The deletions are committed before the counter is reset in a second transaction.
			em.getTransaction().commit();
			em.getTransaction().begin();
			// Resets the SAMPLE table's auto-increment to the highest remaining code plus one. For
			// example, with 120 as the highest the next sample gets 121, so codes freed above it
			// are reused.
			Query query = em.createNamedQuery("Muestra.maxCodigo");				
			Integer maxMuestra = (Integer) query.getSingleResult();
			maxMuestra++;
			query = em.createNativeQuery("ALTER TABLE SAMPLE AUTO_INCREMENT = " + maxMuestra  );
			query.executeUpdate();
			em.getTransaction().commit();			
		}
	}

	public String getCodigoString() {
		return codeString;
	}

	/**
	 * Strips every M, V, R and hyphen, so a displayed code such as MR-120 filters as 120. The
	 * characters are removed wherever they appear, not only in the prefix.
	 */
	public void setCodigoString(String codigoString) {
		if (codigoString!=null){
			this.codeString = codigoString.replace("M", "").replace("V", "").replace("-", "").replace("R","");
		}else{
			this.codeString = null;
		}
	}

	public String getBarrelString() {
		return barrelString;
	}

	public void setBarrelString(String bidonString) {
		this.barrelString = bidonString;		
	}
	
}
