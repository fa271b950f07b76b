/*
 * Collects the encrypted keys held by a security data set's key elements and reports them as
 * dependants classified "EncryptedKey". Configs that are not security data sets yield an empty
 * array. Otherwise the elements are scanned in order, and only KeySecurityDataBean entries add
 * anything.
 */
package com.evvalio.standardinfrastructure.configmechanisms.configtype;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.KeySecurityDataBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataSetBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

import java.util.Vector;

import org.apache.log4j.Logger;

public class SecurityDataSetEncryptedKeyDependency implements
															 ConfigTypeDependency
{
	private static final Logger log = Logger.getLogger(SecurityDataSetEncryptedKeyDependency.class);

	
public VersionBean[] getDependants(ConfigBean config)
{
	log.trace("getDependants()");
	// An empty array, not null, tells callers there is nothing to follow.
	if (!(config instanceof SecurityDataSetBean)) {
		log.trace("Not instanceof SecurityDataSetBean");
		return new VersionBean[0];
	}

	SecurityDataSetBean secBean = (SecurityDataSetBean)config;
	Vector keys = new Vector();
	SecurityDataBean[] beans = secBean.getSecurityDataElements();
	for (int i = 0; i != beans.length; i++) {
		if (beans[i] instanceof KeySecurityDataBean) {
			log.trace("SecurityDataElement is a KeySecurityDataBean");
			KeySecurityDataBean keyBean = (KeySecurityDataBean) beans[i];
			// Each key is added as returned, and toArray below needs it to be a VersionBean or it
			// throws ArrayStoreException.
			keys.add(keyBean.getEncryptedKey());
		}
	}
	return (VersionBean[]) keys.toArray(new VersionBean[0]);
}

public String getDependantClassification()
{
	return "EncryptedKey";
}
}
