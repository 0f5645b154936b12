/*
 * Resolves certification codes to Certification entities through a named JPA query, reached
 * through a lazily created single instance. A certification string is read as one certification
 * per character. Each character is uppercased and looked up by letter, so the order and any
 * repeats in the string carry into the returned list.
 */
package com.ixvador.manager.servicios;

import com.ixvador.manager.controller.DBController;
import com.ixvador.manager.model.Certification;
import com.ixvador.manager.ui.VentanaPrincipal;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import util.UtilString;

public class ServiceCertification {
	
	private static ServiceCertification utilServicios;
	
	private ServiceCertification() {
		super();
	}
		
	/**
	 * Returns the first row of the letter query, or null when the query yields no rows.
	 */
	public Certification getCertificatioByLetter(String letter) {
		EntityManager em = DBController.getInstance().getEntityManager();
		Query query = em.createNamedQuery("Certification.getCertificationByLetter");
		query.setParameter("letter", letter);
		try {
			List<Certification> listCerts = query.getResultList();
			if (listCerts == null || listCerts.size()<=0) {
				return null;
			} else {
				return listCerts.get(0);
			}
		} catch (NoResultException e) {
			return null;
		}
		
	}
	
	/**
	 * "ab" gives the entities for "A" then "B", and "AA" gives the same entity twice. A string
	 * that UtilString.esCadenaVacia treats as empty gives an empty list. The first unknown letter
	 * aborts the whole call with a message built from the UI tag properties.
	 */
	public List<Certification> fromCertificateStringToArray(String certString) throws Exception{
		List<Certification> certificationSelected = new ArrayList<Certification>();
		if (!UtilString.esCadenaVacia(certString)) {
			char[] certsArray = certString.toCharArray();
			for (char charArr : certsArray) {
				String strCert = String.valueOf(charArr);
				strCert = strCert.toUpperCase();
				Certification certification = ServiceCertification.getInstance().getCertificatioByLetter(strCert);
				if (certification==null) {
					throw new Exception(VentanaPrincipal.tags.getProperty("message.error.certification.letter") 
							+ strCert + 
							VentanaPrincipal.tags.getProperty("message.error.incorrect"));					
				}
				certificationSelected.add(certification);
			}
		}
		return certificationSelected;
	}

	
	public static ServiceCertification getInstance() {
		
		if (utilServicios == null) {
			utilServicios = new ServiceCertification();
		}
		
		return utilServicios;
	}
}
