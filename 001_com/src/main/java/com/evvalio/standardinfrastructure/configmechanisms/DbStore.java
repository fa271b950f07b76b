/*
 * Extends BeanLocator with writes: applying one bean or an array, which may fail with
 * IllegalConstructionException or DuplicateVersionException, and commitWork, which the aggregate
 * stores call on each underlying store.
 */
package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;

public interface DbStore extends BeanLocator {

	public void apply(ConfigBean [] beans) throws IllegalConstructionException, DuplicateVersionException;
	public void apply(ConfigBean bean) throws IllegalConstructionException, DuplicateVersionException;
	public void commitWork();
}
