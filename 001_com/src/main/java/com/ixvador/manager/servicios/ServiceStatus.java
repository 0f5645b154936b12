/*
 * Supplies fixed sets of Status values for samples and outgoing movements, each list built on its
 * first request and then kept in an instance field. Single-status getters look an entry up by code
 * in the cached list, and the array getters copy a list into a new Status array. The combined
 * reserved-or-accepted search status, coded RA, is never in the sample list; it is created anew
 * wherever it is returned.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.model.Status;
import com.ixvador.manager.services.interf.IServiceStatus;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ServiceStatus implements IServiceStatus {

   /**
    * Estados para códigos de muestra
    */
   protected List<Status> sampleStatus;
   /**
    * Statuses for outgoing movements, coded 0 to 3; null until getAllOutgoingMovementStatus first
    * builds it.
    */
   protected List<Status> outMovementStatus;


   /**
    * Get all sample possible status
    */
   @Override
   public List<Status> getAllSampleStatus() {
      if (sampleStatus == null) {
         // The first entry has an empty code and an empty description.
         Status statusNull = new Status("", "");
         Status statusR = new Status("R", "RESERVED");
         Status StatusA = new Status("A", "ACCEPTED");
         Status StatusX = new Status("X", "REJECTED");
         Status StatusS = new Status("S", "SENT");
         Status StatusL = new Status("L", "LIBERATED");
         Status StatusT = new Status("T", "TYPE");
         Status StatusE = new Status("E", "ERRONEUS");
         sampleStatus = new ArrayList<Status>();
         sampleStatus.add(statusNull);
         sampleStatus.add(statusR);
         sampleStatus.add(StatusA);
         sampleStatus.add(StatusX);
         sampleStatus.add(StatusS);
         sampleStatus.add(StatusL);
         sampleStatus.add(StatusT);
         sampleStatus.add(StatusE);
      }
      return sampleStatus;
   }

   /**
    * The single-status getters read the cached list through getAllSampleStatus, which builds it
    * when needed.
    */
   @Override
   public Status getSampleStatusAccepted() {
      // indexOf matches through Status.equals against a Status holding only the code; if nothing
      // matched it would give -1 and get would throw IndexOutOfBoundsException.
      return getAllSampleStatus().get(getAllSampleStatus().indexOf(new Status("A")));
   }

   @Override
   public Status getSampleStatusRejected() {
      return getAllSampleStatus().get(getAllSampleStatus().indexOf(new Status("X")));
   }

   @Override
   public Status getSampleStatusReserved() {
      return getAllSampleStatus().get(getAllSampleStatus().indexOf(new Status("R")));
   }

   @Override
   public Status getSampleStatusLiberated() {
      return getAllSampleStatus().get(getAllSampleStatus().indexOf(new Status("L")));
   }

   @Override
   public Status getSampleStatusSent() {
      return getAllSampleStatus().get(getAllSampleStatus().indexOf(new Status("S")));
   }

   @Override
   public Status getSampleSearchStatusReservedAccepted() {
      // A new object on each call, separate from the instance appended by
      // getAllSearchSampleStatusArray.
      return new Status("RA", "RESERVED OR ACCEPTED");
   }

   @Override
   public Status[] getAllSampleStatusArray() {
      // A new array on each call holding the cached Status objects, so changing its slots leaves
      // the list as it was.
      Status[] array = (Status[]) Array.newInstance(Status.class, getAllSampleStatus().size());
      System.arraycopy(getAllSampleStatus().toArray(), 0, array, 0, getAllSampleStatus().size());
      return array;
   }

   @Override
   public Status[] getAllSearchSampleStatusArray() {
      // One slot larger than the list: with the eight sample statuses the array has nine entries
      // and index 8 holds the RA status.
      Status[] array = (Status[]) Array.newInstance(Status.class, getAllSampleStatus().size()+1);
      System.arraycopy(getAllSampleStatus().toArray(), 0, array, 0, getAllSampleStatus().size());
      array[getAllSampleStatus().size()] = new Status("RA", "RESERVED OR ACCEPTED");
      return array;
   }

   @Override
   public List<Status> getAllOutgoingMovementStatus() {

      if (outMovementStatus == null) {
         // Code 0 with an empty description is what getNotConfirmedOutMovementStatus returns.
         Status statusNull = new Status("0", "");
         Status statusSent = new Status("1", "SENT");
         Status statusPrinted = new Status("2", "PRINTED");
         Status statusReserved = new Status("3", "RESERVED");
         outMovementStatus = new ArrayList<Status>();
         outMovementStatus.add(statusNull);
         outMovementStatus.add(statusSent);
         outMovementStatus.add(statusPrinted);
         outMovementStatus.add(statusReserved);
      }
      return outMovementStatus;
   }

   /**
    * As with the sample getters, these read outMovementStatus through getAllOutgoingMovementStatus,
    * which builds it when needed.
    */
   @Override
   public Status getNotConfirmedOutMovementStatus() {
      // Same lookup as the sample getters, here by the code strings 0 to 3.
      return getAllOutgoingMovementStatus().get(getAllOutgoingMovementStatus().indexOf(new Status("0")));
   }

   @Override
   public Status getPrintedMovementStatus() {
      return getAllOutgoingMovementStatus().get(getAllOutgoingMovementStatus().indexOf(new Status("2")));
   }

   @Override
   public Status getSentOutMovementStatus() {
      return getAllOutgoingMovementStatus().get(getAllOutgoingMovementStatus().indexOf(new Status("1")));
   }

   @Override
   public Status getReservedOutMovementStatus() {
      return getAllOutgoingMovementStatus().get(getAllOutgoingMovementStatus().indexOf(new Status("3")));
   }


   @Override
   public Status[] getAllOutgoingMovementArray() {
      // Copies the four outgoing entries into a new array.
      Status[] array = (Status[]) Array.newInstance(Status.class, getAllOutgoingMovementStatus().size());
      System.arraycopy(getAllOutgoingMovementStatus().toArray(), 0, array, 0, getAllOutgoingMovementStatus().size());
      return array;
   }


}
