/*
 * Singleton that checks whether a Cliente with a given name exists, using the named query
 * Cliente.getByNombre.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Cliente;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

public class ServicioClientes {

   private static ServicioClientes utilServicios;


   /**
    * Constructor por defecto
    */
   private ServicioClientes() {
   }

   public boolean existeCliente(String nombreCliente) {
      EntityManager em = DBController.getInstance().getEntityManager();
      Query query = em.createNamedQuery("Cliente.getByNombre");
      query.setParameter("nombre", nombreCliente);

      // getSingleResult throws NoResultException when no row matches, which is turned into false;
      // a returned row gives true.
      try {
         Cliente copia = (Cliente) query.getSingleResult();
         if (copia == null) {
            return false;
         }

         return true;
      } catch (NoResultException nre) {
         return false;
      }
   }

   public static ServicioClientes getInstance() {
      // The first call creates the shared instance; later calls reuse it.
      if (utilServicios == null) {
         utilServicios = new ServicioClientes();
      }
      return utilServicios;
   }
}
