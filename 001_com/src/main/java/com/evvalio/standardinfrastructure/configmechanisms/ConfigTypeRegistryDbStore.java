/*
 * Acts as a single DbStore over the stores of all registered config types. Lookups by
 * classification, or by a VersionBean's classification, go to the one DbStore of that ConfigType.
 * apply, commitWork and locate visit every registered type's store in the registry's dependency
 * order. It keeps no state of its own and reads the registry on each call, so newly registered
 * types are seen at once.
 */
package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import java.util.Arrays;
import java.util.Vector;

public class ConfigTypeRegistryDbStore implements DbStore {

	public ConfigBean[] locateAll(String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
		return getDBStore(classification).locateAll(classification);
	}

	public ConfigBean[] locateHeads(String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
		return getDBStore(classification).locateHeads(classification);
	}

	public ConfigBean[] locateTrail(VersionBean versionBean) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
		return getDBStore(versionBean.getClassification()).locateTrail(versionBean);
	}

	public ConfigBean locateOne(VersionBean versionBean) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
		return getDBStore(versionBean.getClassification()).locateOne(versionBean);
	}
	
	/**
	 * The classification must already be registered, because retrieve returns null for an unknown
	 * one and the next call then throws NullPointerException.
	 */
	private DbStore getDBStore(String classification){
    	ConfigType type = ConfigTypeRegistry.getInstance().retrieve(classification);
    	return type.getDbStore();
	}
	
	public void commitWork() {
        ConfigType[] types = ConfigTypeRegistry.getInstance().retrieveInOrder();
        for (int a = 0 ; a != types.length; a++) {
    		types[a].getDbStore().commitWork();
    	}
	}

	public void apply(ConfigBean[] beans) throws IllegalConstructionException, DuplicateVersionException {
        // pass the beans to each registered type's store in dependency order
		ConfigType[] types = ConfigTypeRegistry.getInstance().retrieveInOrder();
        for (int a = 0 ; a != types.length; a++) {
    		// Each store receives the full array without filtering; if one store throws, stores
    		// later in the order are not reached.
    		types[a].getDbStore().apply(beans);
    	}
	}
	
	public void apply(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException {
		// Wrapping the bean in a one-element array sends it through the same ordered pass over the
		// stores.
		apply(new ConfigBean[] {bean});
	}

	public ConfigBean[] locate(String scope, String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
		// go through the stores of the registered types executing their locate's and collecting into an array - then return them all
    	Vector beans = new Vector();
		ConfigType[] types = ConfigTypeRegistry.getInstance().retrieveInOrder();
        for (int a = 0 ; a != types.length; a++) {
    		// The same scope and classification go to every store. Results are appended in type
    		// order, with no sorting or merging.
    		beans.addAll(Arrays.asList(types[a].getDbStore().locate(scope,classification)));
    	}
        // return the ConfigBean's
        return (ConfigBean[]) beans.toArray(new ConfigBean[0]);
	}
}
