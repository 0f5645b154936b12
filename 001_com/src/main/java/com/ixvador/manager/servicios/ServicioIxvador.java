/*
 * Singleton with helpers for Bidon barrels: a date check against a barrel's current lot and
 * lookups by primary key through the DBController EntityManager.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Bidon;

import java.util.Date;

import javax.persistence.EntityManager;

import util.UtilDate;

public class ServicioIxvador {

   private static ServicioIxvador utilServicios;


   /**
    * Constructor por defecto
    */
   private ServicioIxvador() {
   }

   public boolean isCurrentLot(Date dateFrom, Bidon barrel) {

      if (barrel.getLoteActual() == null) {
         return false;
      }

      // The lot date is compared with UtilDate.truncarHora(dateFrom); only a later lot date is
      // rejected, so an equal date counts as current.
      if (barrel.getLoteActual().getFecha().compareTo(UtilDate.truncarHora(dateFrom)) > 0) {
         // El lote se ha creado después de la fecha
         return false;
      }

      return true;
   }

   public boolean existeBidon(String codigoBidon) {
      EntityManager em = DBController.getInstance().getEntityManager();
      // em.find looks the barrel up by primary key and gives null when no row exists.
      Bidon copia = em.find(Bidon.class, codigoBidon);

      if (copia != null) {
         return true;
      }

      return false;
   }

   public Bidon getBidonUptoDate(String codigo) {
      EntityManager em = DBController.getInstance().getEntityManager();
      Bidon bidon = em.find(Bidon.class, codigo);

      // A missing barrel comes back as null; a found one has disponible and disponibleReal cleared
      // before it is returned.
      if (bidon != null) {
         bidon.setDisponible(null);
         bidon.setDisponibleReal(null);
      }

      return bidon;
   }


   public static ServicioIxvador getInstance() {
      if (utilServicios == null) {
         utilServicios = new ServicioIxvador();
      }
      return utilServicios;
   }
}
