/*
 * Answers sample and customer lookups by running named queries on the EntityManager from
 * DBController, behind a shared instance created on first use.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Cliente;
import com.ixvador.manager.model.Lote;
import com.ixvador.manager.model.Muestra;
import com.ixvador.manager.model.Pedido;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class ServicioMuestras {
    
    private static ServicioMuestras utilServicios;
    
    /**
     * Private, so getInstance is the only way to obtain the service.
     */
    private ServicioMuestras() {
    }
    
    /**
     * Returns true when the named query for the order's code returns at least one sample.
     */
    public boolean estaVendidoAceptado(Pedido pedido) {
        EntityManager em = DBController.getInstance().getEntityManager(); 
        
        Query query = em.createNamedQuery("muestrasAceptadasVendidasPedido");
        query.setParameter("pedido", pedido.getCodigo());
        
        List<Muestra> listaMuestras = query.getResultList();
        if (listaMuestras.size() > 0 ) {
            return true;
        }
        return false;
    }
    
    /**
     * Passes the code without a wildcard, unlike getLotesSimilares in ServicioLotes, and reports
     * whether any sample comes back.
     */
    public boolean hasSample(String lotCodigo) {
        EntityManager em = DBController.getInstance().getEntityManager(); 
        
        Query query = em.createNamedQuery("muestraByLote");
        query.setParameter("lote", lotCodigo);
        return (query.getResultList().size() > 0);
    }

    /**
     * Returns the query's customer list for the lot's code as it comes.
     */
    public List<Cliente> listaClientesLote(Lote lote) {
        EntityManager em = DBController.getInstance().getEntityManager();

        Query query = em.createNamedQuery("clienteDeLote");
        query.setParameter("lote", lote.getLoteCodigo());
        List<Cliente> listaClientes = query.getResultList();
        return listaClientes;
    }
    
    public static ServicioMuestras getInstance() {
        if (utilServicios == null) {
            utilServicios = new ServicioMuestras();
        }
        return utilServicios;
    }

}
