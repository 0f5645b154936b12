/*
 * Lets a caller fetch a list of Certification objects from whatever object implements this.
 */
package com.ixvador.manager.ui.interfaces;

import com.ixvador.manager.model.Certification;

import java.util.List;

public interface CertificationsGettable {

	public List<Certification> getListCerts();
	
}
