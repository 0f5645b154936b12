package com.ixvador.manager.servicios;

import com.ixvador.manager.exception.ServiceFactoryException;
import com.ixvador.manager.services.interf.IServiceMovements;
import com.ixvador.manager.services.interf.IServicePayments;
import com.ixvador.manager.services.interf.IServiceReceiptLines;
import com.ixvador.manager.services.interf.IServiceReceipts;
import com.ixvador.manager.services.interf.IServiceStatus;
import com.ixvador.manager.services.interf.IServiceTransactionManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Fabrica de instancias de servicios, que permite cambiar las implementaciones desde fuera de la aplicación
 * sin modificar nada (otras partes de la misma)
 *
 */
public class ServiceFactory {

	/**
	 * Cached singletons, filled lazily on first request. There is no synchronisation, so
	 * concurrent first calls may each create an instance.
	 */
	private static IServiceReceipts serviceReceipts = null;
	private static IServiceReceiptLines serviceReceiptLines = null;
	private static IServicePayments servicePayments = null; 
	private static IServiceMovements serviceMovements = null;
	private static IServiceStatus serviceStatus = null;
	/**
	 * Class names read from the properties resource. If the resource is absent the table stays
	 * empty and every getter falls back to its default.
	 */
	private static Properties serviceResolver;
		
	static {
		
		InputStream inputStream = ServiceFactory.class
		  .getResourceAsStream("/META-INF/service-barrels.properties");
		serviceResolver = new Properties();
		
		try {
			// getResourceAsStream returns null when the resource is missing. In that case loading
			// is skipped rather than failing class initialisation.
			if (inputStream != null)
				serviceResolver.load(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * Devuelve una nueva instancia del manejador de transacciones configurado en la propiedad
	 * "className.transaction.manager". Si no existe, se usa la propiedad del manejador de
	 * transacciones por defecto. Si no es posible crear la instancia se lanza una
	 * ServiceFactoryException.
	 * 
	 * @param nombreTransacionManagerService
	 * @return
	 */
	public static IServiceTransactionManager getTransactionManager(String nombreTransacionManagerService) throws ServiceFactoryException{
		String serviceName =  serviceResolver.getProperty("className.transaction.manager");
		// With neither property set, serviceName is null and Class.forName throws. That failure is
		// wrapped in ServiceFactoryException.
		if (serviceName == null)
			serviceName = serviceResolver.getProperty("serviceTransactionManagerDefault");
		try {
			Class<?> serviceClass = Class.forName(serviceName);
			// A new instance is created on every call, and the parameter is not used to choose it.
			// The class needs a public no-argument constructor.
			IServiceTransactionManager serviceTM= (IServiceTransactionManager)serviceClass.newInstance();
			return serviceTM;
		}
		catch (Exception e) {
			throw new ServiceFactoryException(e);
		}
	}
	
	
	/**
	 * Recupera la instancia del servicio de recibos
	 * 
	 * @return
	 * @throws Exception
	 */
	public static IServiceReceipts getServiceReceipt() throws Exception {
		if (serviceReceipts == null) {
			String serviceName = serviceResolver.getProperty("serviceReceipts");
			if (serviceName == null)
				serviceName = "com.ixvador.manager.servicios.ServiceReceipts";
			try {
				Class<?> serviceClass = Class.forName(serviceName);
				// The configured class must implement IServiceReceipts and have a no-argument
				// constructor, otherwise the exception is rethrown unchanged.
				serviceReceipts = (IServiceReceipts)serviceClass.newInstance();
			}
			catch (Exception e) {
				throw e;
			}
		}
		return serviceReceipts;
	}
	
	/**
	 * Recupera la instancia del servicio de líneas de recibos.
	 * 
	 * @return
	 * @throws Exception
	 */
	public static IServiceReceiptLines getServiceReceiptLines() throws Exception {
		if (serviceReceiptLines == null) {
			// Not configurable: this service is always a ServiceReceiptLine instance.
			serviceReceiptLines = new ServiceReceiptLine();
		}
		return serviceReceiptLines;
	}
	
	/**
	 * Recupera la instancia del servicio de estados
	 * 
	 * @return
	 * @throws Exception
	 */
	public static IServiceStatus getServiceStatuses() throws Exception {
		if (serviceStatus == null) {
			String serviceName = serviceResolver.getProperty("serviceStatus");
			if (serviceName == null)
				serviceName = "com.ixvador.manager.servicios.ServiceStatus";
			try {
				Class<?> serviceClass = Class.forName(serviceName);
				serviceStatus = (IServiceStatus)serviceClass.newInstance();
			}
			catch (Exception e) {
				throw e;
			}
		}
		return serviceStatus;
	}
	
	/**
	 * Recupera la instancia del servicio de Pagos
	 * 
	 * @return
	 */
	public static IServicePayments getServicePayments() throws ServiceFactoryException {
		if (servicePayments == null) {
			String serviceName = serviceResolver.getProperty("servicePayments");
			if (serviceName == null)
				serviceName = "com.ixvador.manager.servicios.ServicePayments";
			try {
				Class<?> serviceClass = Class.forName(serviceName);
				// Failures are wrapped in ServiceFactoryException. The cache stays null, so the
				// next call tries again.
				servicePayments = (IServicePayments)serviceClass.newInstance();
			}
			catch (Exception e) {
				throw new ServiceFactoryException(e);
			}
		}
		return servicePayments;
	}
	
	/**
	 * Recupera la instancia del servicio de Movimientos
	 * 
	 * @return
	 * @throws ServiceFactoryException 
	 */
	public static IServiceMovements getServiceMovements() throws ServiceFactoryException {
		if (serviceMovements == null) {
			String serviceName = serviceResolver.getProperty("serviceMovements");
			if (serviceName == null)
				serviceName = "com.ixvador.manager.servicios.ServiceMovements";
			try {
				Class<?> serviceClass = Class.forName(serviceName);
				// The property can name ServiceMovementsH2, which replaces the stored-field totals
				// with sums computed from the movements.
				serviceMovements = (IServiceMovements)serviceClass.newInstance();
			}
			catch (Exception e) {
				throw new ServiceFactoryException(e);
			}
		}
		return serviceMovements;
	}
	
}
