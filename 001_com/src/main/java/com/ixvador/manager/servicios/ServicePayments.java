/*
 * Reads and writes Payment entities through the EntityManager from DBController and runs filtered,
 * ordered, paged searches over them. search and resultCount both start from calculateEjbqlString,
 * so a page and a count built from the same search object cover the same rows. search adds a
 * checked order clause and, for the last-page request, calls resultCount first. Any IPayment given
 * to createNew or delete must be a Payment, because both cast before calling JPA.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Payment;
import com.ixvador.manager.model.interf.IPayment;
import com.ixvador.manager.services.interf.IServicePayments;

import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.UtilString;

public class ServicePayments extends ServiceHql<IPayment> implements IServicePayments {

   private static final Logger LOGGER = LoggerFactory.getLogger(ServicePayments.class);


   @Override
   public List<IPayment> getPayments(Integer receiptCode) {
      EntityManager em = DBController.getInstance().getEntityManager();
      // Runs the named query Payment.paymentByReceipt with the receipt code bound to its code
      // parameter; no match gives an empty list.
      Query query = em.createNamedQuery("Payment.paymentByReceipt");
      query.setParameter("code", receiptCode);

      List<IPayment> result = query.getResultList();
      return result;
   }

   @Override
   public void createNew(IPayment payment) {
      EntityManager em = DBController.getInstance().getEntityManager();

      // Persists only instances the context does not already manage, so a second call on the same
      // instance does not persist it again.
      if (!em.contains(payment)) {
         em.persist((Payment) payment);
      }
   }


   @Override
   public Payment getNew() {
      Payment payment = new Payment();
      return payment;
   }

   @Override
   public void delete(IPayment payment) {
      EntityManager em = DBController.getInstance().getEntityManager();
      em.remove((Payment) payment);
   }

   @Override
   public List<IPayment> search(IPayment entitySearch, HashMap<String, Object> extraParams, String orderColumn, String orderDirection, Integer pageNumber, Integer maxResult) {
      String ejbqlDinamica = calculateEjbqlString(entitySearch, extraParams);

      if (orderColumn != null) {
         // Cuts any existing order by clause and all that follows it, so only the ordering
         // appended below remains.
         if (ejbqlDinamica.contains("order by")) {
            ejbqlDinamica = ejbqlDinamica.substring(0, ejbqlDinamica.indexOf("order by"));
         }

         // The column is pasted into the query text, so it must be a dotted path of Java
         // identifiers: client.name passes, while client.name desc fails on the space.
         if (!isPathExpression(orderColumn)) {
            throw new IllegalArgumentException("Invalid order column: " + orderColumn);
         }

         if (orderDirection != null && !orderDirection.trim().isEmpty()
               && !"asc".equalsIgnoreCase(orderDirection.trim()) && !"desc".equalsIgnoreCase(orderDirection.trim())) {
            throw new IllegalArgumentException("Invalid order direction: " + orderDirection);
         }

         ejbqlDinamica = ejbqlDinamica + " order by " + orderColumn;
         // A null or blank direction passes the check above and leaves the default ordering.
         if (orderDirection != null && !orderDirection.trim().isEmpty()) {
            ejbqlDinamica = ejbqlDinamica + " " + orderDirection;
         }
      }

      LOGGER.trace("Ejecutar sql " + ejbqlDinamica);

      EntityManager em = DBController.getInstance().getEntityManager();
      Query query = em.createQuery(ejbqlDinamica);

      // A page number of 1000 asks for the last page: if getPageCount gives 5 and maxResult is 10,
      // pageNumber becomes 4 and the first row fetched is 40.
      if (maxResult != null && pageNumber != null && pageNumber == 1000) {

         Long resultCount = resultCount(entitySearch, extraParams);

         Integer pageCount = getPageCount(resultCount.intValue(), maxResult);

         pageNumber = pageCount - 1;
      }

      // Paging applies only when both values are given; otherwise every matching row is returned.
      if (maxResult != null && pageNumber != null) {
         query.setMaxResults(maxResult);
         query.setFirstResult(pageNumber * maxResult);
      }

      List<IPayment> listaValores = query.getResultList();
      return listaValores;
   }

   private static boolean isPathExpression(String value) {
      if (value.isEmpty()) {
         return false;
      }
      // The -1 limit keeps empty segments, so a leading, trailing or doubled dot yields an empty
      // part and is rejected.
      for (String part : value.split("\\.", -1)) {
         if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
            return false;
         }
         for (int i = 1; i < part.length(); i++) {
            if (!Character.isJavaIdentifierPart(part.charAt(i))) {
               return false;
            }
         }
      }
      return true;
   }

   @Override
   protected String calculateEjbqlString(IPayment entitySearch, HashMap<String, Object> extraParams) {

      // The always-true 1=1 lets each optional filter start with and.
      StringBuffer ejbQl = new StringBuffer("select payment from Payment payment where 1=1 ");

      // A non-null search object is expected to have a non-null client, whose name is the only
      // filter.
      if (entitySearch != null && !UtilString.esCadenaVacia(entitySearch.getClient().getName())) {
         ejbQl.append(" and ").append(UtilString.cmpTextFilterEjbql("payment.client.name", entitySearch.getClient().getName()));
      }

      return ejbQl.toString();
   }


   @Override
   public long resultCount(IPayment entitySearch, HashMap<String, Object> extraParams) {
      String ejbqlDinamica = calculateEjbqlString(entitySearch, extraParams);
      // The count query comes from the same filter string that search uses, and its single result
      // is read as a Long.
      String countEjbql = getCountEjbql(ejbqlDinamica);

      EntityManager em = DBController.getInstance().getEntityManager();

      Query queryCount = em.createQuery(countEjbql);
      Long resultCount = (Long) queryCount.getSingleResult();

      return resultCount;
   }
}
