/*
 * Singleton that decides whether a component name is already taken, first by looking for a
 * Sustancia with that description and then for a ComponentSynonimous with that name. Either match
 * makes existeComponente return true.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.ComponentSynonimous;
import com.ixvador.manager.model.Sustancia;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

public class ServicioComponentes {

   private static ServicioComponentes utilServicios;


   /**
    * Constructor por defecto
    */
   private ServicioComponentes() {
   }


   public boolean existeComponente(String nombreComponente) {
      EntityManager em = DBController.getInstance().getEntityManager();

      Query query = em.createNamedQuery("sustanciaByDescripcion");
      query.setParameter("sustancia", nombreComponente);

      // Stays null when the query throws NoResultException, which is swallowed so the synonym
      // check still runs.
      Sustancia componente = null;
      try {
         componente = (Sustancia)query.getSingleResult();
      }catch(NoResultException nre) {

      }

      if (componente != null) {
         // Hay una sustancia ya con ese nombre la cual se consideRa el mismo registro
         return true;
      }

      // Reached only when no substance matched; the same query variable is reused for the synonym
      // lookup.
      query = em.createNamedQuery("componentSynonimousByName");
      query.setParameter("componentName", nombreComponente);
      try {
         ComponentSynonimous componentSynonimous = (ComponentSynonimous) query.getSingleResult();

         // A synonym row counts only through its related component, so a synonym whose
         // getComponentRelated is null leaves the result false.
         if (componentSynonimous != null) {
            componente = componentSynonimous.getComponentRelated();
         }

      }catch(NoResultException nre) {

      }

      if (componente != null) {
         // Hay una relación con ese nombre de componente cosniderado como mismo registro
         return true;
      }

      return false;
   }

   public static ServicioComponentes getInstance() {
      if (utilServicios == null) {
         utilServicios = new ServicioComponentes();
      }
      return utilServicios;
   }
}
