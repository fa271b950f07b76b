/*
 * Adds writes to the aggregate locator: reads still combine the new and old stores, applied beans
 * go only to the new store, and commits reach both stores.
 */
package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

public class AggregateDbStore extends AggregateBeanLocator implements DbStore {

	public AggregateDbStore(DbStore newDBStore, DbStore oldDBStore) {
		// Both arguments must be DbStores, because the methods below cast the inherited locator
		// fields back to DbStore.
		super(newDBStore, oldDBStore);
	}

	// only the new store receives applied beans
	public void apply(ConfigBean[] beans) throws IllegalConstructionException, DuplicateVersionException {
		((DbStore) newBeansLocator).apply(beans);
	}

	public void apply(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException {
		((DbStore) newBeansLocator).apply(bean);
	}

	@Override
	public ConfigBean[] locate(String scopeName, String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
		ConfigBean[] newArray = ((DbStore) newBeansLocator).locate(scopeName,classification);
		ConfigBean[] oldArray = ((DbStore) oldBeansLocator).locate(scopeName,classification);
		return aggregate(newArray, oldArray);
	}

	/**
	 * Commits the new store first and then the old one; if the first call throws, the second is
	 * not reached.
	 */
	public void commitWork() {
		((DbStore) newBeansLocator).commitWork();
		((DbStore) oldBeansLocator).commitWork();
	}
}
