/*
 * Singleton answering lookups about ConfiguracionVentana records and the substance values of an
 * Analitica, each through a named query on the EntityManager from DBController.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.ConfiguracionVentana;
import com.ixvador.manager.model.Esencia;
import com.ixvador.manager.model.Sustancia;
import com.ixvador.manager.model.ValorSustancia;
import com.ixvador.manager.model.analitica.Analitica;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

/**
 * Servicios para calibración, validación, etc de análiticas
 *
 */
public class ServicioAnaliticas {

   /**
    * Created by the first getInstance call and shared by every later one.
    */
   private static ServicioAnaliticas utilServicios;


   /**
    * Constructor por defecto
    */
   private ServicioAnaliticas() {
   }

   public ConfiguracionVentana getConfiguracionVentanaEsencia(Esencia esencia) {
      EntityManager em = DBController.getInstance().getEntityManager();

      Query query = em.createNamedQuery("configuracionPorEsencia");
      // The query is bound to the esencia's code, not to the entity itself.
      query.setParameter("esencia", esencia.getCodigo());

      try {
         ConfiguracionVentana configuracionVentana = (ConfiguracionVentana) query.getSingleResult();
         return configuracionVentana;
      } catch (NoResultException nre) {
         return null;
      }
   }

   public List<ConfiguracionVentana> getAllConfiguracionVentanaEsencia() {
      EntityManager em = DBController.getInstance().getEntityManager();

      Query query = em.createNamedQuery("allConfiguracionVentana");
      return query.getResultList();
   }


   public boolean analiticaContainsEsencia(Sustancia sustancia, Analitica analitica) {
      EntityManager em = DBController.getInstance().getEntityManager();


      Query query = em.createNamedQuery("valorSustanciaBySustanciaAnalitica");
      query.setParameter("analitica", analitica.getCodigo());
      query.setParameter("sustancia", sustancia.getCodigo());
      List<ValorSustancia> result = query.getResultList();

      // True when at least one ValorSustancia row links this analitica code to this sustancia
      // code; a null or empty result gives false.
      if (result == null || result.size() <= 0) {
         return false;
      }

      return true;
   }


   public static ServicioAnaliticas getInstance() {
      // Lazy creation: no instance exists before the first call.
      if (utilServicios == null) {
         utilServicios = new ServicioAnaliticas();
      }
      return utilServicios;
   }
}
