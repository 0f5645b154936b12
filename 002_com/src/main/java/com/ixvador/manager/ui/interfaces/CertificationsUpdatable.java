/*
 * Lets a caller hand a list of Certification objects to an implementing object for updating.
 */
package com.ixvador.manager.ui.interfaces;

import com.ixvador.manager.model.Certification;

import java.util.List;

public interface CertificationsUpdatable {

	public void updateCerts(List<Certification> listCerts);
	
}
