/*
 * Gathers the beans of one locator across every config type in the registry.
 */
package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import java.util.Vector;

public class BeanStoreHelper {
	/**
	 * executes a locateAll for all configbean types
	 * @param store
	 * @return
	 * @throws ScopeNotFoundException
	 * @throws AreaNotFoundException
	 * @throws IllegalConstructionException
	 */
	public static ConfigBean[] locateAll(BeanLocator store) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
		// Queries the locator once per classification, in the registry's dependency order. Results
		// are appended in that order, so beans of a type follow those of the types it depends on.
		// With no registered types, the result is an empty array.
		Vector all = new Vector();
		ConfigType[] types = ConfigTypeRegistry.getInstance().retrieveInOrder();
		for (int a = 0; a != types.length; a++) {
			ConfigBean[] beans = store.locateAll(types[a].getClassification());
			for (int b = 0; b != beans.length; b++) {
				all.add(beans[b]);
			}
		}
		
		return (ConfigBean[]) all.toArray(new ConfigBean[0]);
	}
}
