/*
 * Reads and stores receipts and their lines through the shared entity manager from the
 * DBController singleton. createNew persists inside a transaction it opens when none is active and
 * does not commit, so its inserts are written only when update later commits that same
 * transaction.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.model.Receipt;
import com.ixvador.manager.model.ReceiptLine;
import com.ixvador.manager.services.interf.IServiceReceipts;

import java.util.List;

import javax.persistence.Query;

public class ServiceReceipts implements IServiceReceipts {

    @Override
    public List<ReceiptLine> getLines(Integer receiptCode) {

        javax.persistence.EntityManager em = com.ixvador.manager.controller.DBController.getInstance()
                .getEntityManager();

        Query query = em.createNamedQuery("receiptLineByReceipts");
        query.setParameter("code", receiptCode);

        return query.getResultList();
    }

    @Override
    public Receipt createNew(Receipt receipt, List<ReceiptLine> receiptLines) {
        javax.persistence.EntityManager em = com.ixvador.manager.controller.DBController.getInstance()
                .getEntityManager();

        if (!em.getTransaction().isActive())
            em.getTransaction().begin();

        // The receipt is persisted first so that each line below links to a managed receipt.
        em.persist(receipt);

        for (ReceiptLine rl : receiptLines) {
            rl.setReceipt(receipt);
            em.persist(rl);
        }

        return receipt;
    }

    @Override
    public void update(Receipt receipt, String transaction) {

        javax.persistence.EntityManager em = com.ixvador.manager.controller.DBController.getInstance()
                .getEntityManager();

        if (!em.getTransaction().isActive())
            em.getTransaction().begin();

        // Commits everything pending on the shared entity manager, including anything createNew
        // persisted.
        em.getTransaction().commit();
    }

}
