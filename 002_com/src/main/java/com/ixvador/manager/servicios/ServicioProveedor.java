/*
 * Checks whether a supplier name exists by running a named query, behind a shared instance created
 * on first use.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Proveedor;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

public class ServicioProveedor {
    private static ServicioProveedor utilServicios;

    private ServicioProveedor() {
    }

    /**
     * No row gives NoResultException, caught as false; several rows raise
     * NonUniqueResultException, which is not caught here.
     */
    public boolean existeProveedor(String nombreProveedor) {
        EntityManager em = DBController.getInstance().getEntityManager();
        Query query = em.createNamedQuery("Proveedor.getByNombre");
        query.setParameter("nombre", nombreProveedor);

        try {
            Proveedor copia = (Proveedor) query.getSingleResult();
            if (copia == null) {
                return false;
            }
        } catch (NoResultException e) {
            return false;
        }

        return true;
    }

    public static ServicioProveedor getInstance() {
        if (utilServicios == null) {
            utilServicios = new ServicioProveedor();
        }
        return utilServicios;
    }
}
