/*
 * Persists a ReceiptLine through the DBController EntityManager, skipping an instance the
 * persistence context already manages.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.ReceiptLine;
import com.ixvador.manager.services.interf.IServiceReceiptLines;

import javax.persistence.EntityManager;

public class ServiceReceiptLine implements IServiceReceiptLines {

   @Override
   public void createNew(ReceiptLine receiptLine) {
      EntityManager em = DBController.getInstance().getEntityManager();

      // Stops a second persist of a managed line.
      if (!em.contains(receiptLine)) {
         em.persist(receiptLine);
      }
   }

}
