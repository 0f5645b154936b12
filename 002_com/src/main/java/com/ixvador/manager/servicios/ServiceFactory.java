/*
 * Hands out service implementations whose concrete classes may be named in the classpath resource
 * /META-INF/service-barrels.properties, which is loaded once when the class initialises. Most
 * getters read a property key and fall back to a hard-coded class name. They then create the
 * instance reflectively through its no-argument constructor and cache it in a static field, so
 * later calls return the same object. The transaction manager is built fresh on every call.
 * Receipt lines and the standard service skip the properties and are constructed directly.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.exception.ServiceFactoryException;
import com.ixvador.manager.services.interf.IServiceLots;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.services.interf.IServicePayments;
import com.ixvador.manager.services.interf.IServiceReceiptLines;
import com.ixvador.manager.services.interf.IServiceReceipts;
import com.ixvador.manager.services.interf.IServiceStatus;
import com.ixvador.manager.services.interf.IServiceTransactionManager;
import com.ixvador.manager.services.standard.IServiceStandard;
import com.ixvador.manager.services.standard.ServiceStandard;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ServiceFactory {
	
    private static IServiceReceipts serviceReceipts = null;
    private static IServiceReceiptLines serviceReceiptLines = null;
    private static IServicePayments servicePayments = null;
    private static IServiceLots serviceLots = null;
    private static IServiceMovements serviceMovements = null;
    private static IServiceStatus serviceStatus = null;
    private static IServiceStandard serviceStandard = null;
    /**
     * Stays empty when the resource is absent, so every lookup returns null and the getters use
     * their defaults.
     */
    private static Properties serviceResolver;
   
    static {
        InputStream inputStream =  ServiceFactory.class.getResourceAsStream("/META-INF/service-barrels.properties");  
        serviceResolver = new Properties();
        try {
        	// getResourceAsStream returns null for a missing resource. Skipping load keeps the
        	// Properties empty instead of failing class initialisation.
        	if (inputStream!=null){
        		serviceResolver.load(inputStream);
        	}
        } catch (IOException e) {
            e.printStackTrace();
        } 
    }
	
	
	/**
	 * The key className.transaction.manager wins over serviceTransactionManagerDefault. If neither
	 * is set, Class.forName receives null and throws a NullPointerException. That exception
	 * reaches the caller wrapped in ServiceFactoryException, like any class-loading, instantiation
	 * or cast failure.
	 */
	public static IServiceTransactionManager getTransactionManager(String className) throws ServiceFactoryException{
		
		 String serviceName = serviceResolver.getProperty("className.transaction.manager");
		 if (serviceName==null) {
			 serviceName =  serviceResolver.getProperty("serviceTransactionManagerDefault");
		 }		 
		 
		 try {
				Class serviceReceiptClass = Class.forName(serviceName);
				IServiceTransactionManager serviceTM = (IServiceTransactionManager) serviceReceiptClass.newInstance();
				return serviceTM;
		} catch (Exception e) {
			throw new ServiceFactoryException(e);
		} 

	}
	
	
	
    /**
     * The cache field is assigned only after newInstance and the cast succeed, so a failed attempt
     * leaves it null and the next call tries again. Unlike the payment, lot and movement getters,
     * failures here propagate unwrapped.
     */
    public static IServiceReceipts getServiceReceipt() throws Exception{
            if (serviceReceipts == null) {
                String serviceName = serviceResolver.getProperty("serviceReceipts");
                if (serviceName ==null) {
                	serviceName = "com.ixvador.manager.servicios.ServiceReceipts";
                }
                try {
					Class serviceReceiptClass = Class.forName(serviceName);
					serviceReceipts = (IServiceReceipts) serviceReceiptClass.newInstance();
				} catch (Exception e) {
					throw e;
				}
            }
            return serviceReceipts;
    }
    
    /**
     * Always the ServiceReceiptLine class; no property key is consulted.
     */
    public static IServiceReceiptLines getServiceReceiptLines() throws Exception{
        if (serviceReceiptLines == null) {
        	serviceReceiptLines  = new ServiceReceiptLine();
        }
        return serviceReceiptLines;
    }

    public static IServiceStandard getServiceStandard() throws Exception{
        if (serviceStandard == null) {
        	serviceStandard  = new ServiceStandard();
        }
        return serviceStandard;
    }
    
    /**
     * Follows the same lazy reflective pattern as getServiceReceipt, keyed by serviceStatus, and
     * also rethrows failures unwrapped.
     */
    public static IServiceStatus getServiceStatuses() throws Exception{
        if (serviceStatus == null) {
            String serviceName = serviceResolver.getProperty("serviceStatus");
            if (serviceName ==null) {
            	serviceName = "com.ixvador.manager.servicios.ServiceStatus";
            }	
            try {
				Class serviceReceiptClass = Class.forName(serviceName);
				serviceStatus = (IServiceStatus) serviceReceiptClass.newInstance();
			} catch (Exception e) {
				throw e;
			}	        		                        
        }
        return serviceStatus;
    }
    
    /**
     * Failures here are wrapped in ServiceFactoryException, as in getServiceLots and
     * getServiceMovements.
     */
    public static IServicePayments getServicePayments() throws ServiceFactoryException{
            if (servicePayments == null) {
                String serviceName = serviceResolver.getProperty("servicePayments");
                if (serviceName ==null) {
                	serviceName = "com.ixvador.manager.servicios.ServicePayments";
                }	                 
                try {
					Class serviceReceiptClass = Class.forName(serviceName);
					servicePayments = (IServicePayments) serviceReceiptClass.newInstance();
				} catch (Exception e) {
					throw new ServiceFactoryException(e);
				}	                
            }
            return servicePayments;
    }
    
    public static IServiceLots getServiceLots() throws ServiceFactoryException{
        if (serviceLots == null) {
            String serviceName = serviceResolver.getProperty("serviceLots");
            if (serviceName ==null) {
            	serviceName = "com.ixvador.manager.servicios.ServicioLotes";
            }	                 
            try {
				Class serviceReceiptClass = Class.forName(serviceName);
				serviceLots = (IServiceLots) serviceReceiptClass.newInstance();
			} catch (Exception e) {
				throw new ServiceFactoryException(e);
			}	                
        }
        return serviceLots;
	}
	
    /**
     * This cache is separate from ServiceMovements.getInstance, so the two routes can yield two
     * different ServiceMovements objects.
     */
    public static IServiceMovements getServiceMovements() throws ServiceFactoryException{
        if (serviceMovements == null) {
            String serviceName = serviceResolver.getProperty("serviceMovements");
            if (serviceName ==null) {
            	serviceName = "com.ixvador.manager.servicios.ServiceMovements";
            }	                 
            try {
				Class serviceReceiptClass = Class.forName(serviceName);
				serviceMovements = (IServiceMovements) serviceReceiptClass.newInstance();
			} catch (Exception e) {
				throw new ServiceFactoryException(e);
			}	                
        }
        return serviceMovements;
	}
	    
}
