package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

/**
 * A BeanLocator that can also take beans in and delete them. Dependencies are processed while
 * beans are applied.
 */
public interface BeanStore extends BeanLocator {
	/**
	 * apply an array of ConfigBeans into this BeanStore processing dependencies along the way
	 * @param beans
	 * @throws IllegalConstructionException
	 */
	public void applyBeans(ConfigBean [] beans) throws IllegalConstructionException;
	/**
	 * apply a ConfigBean into this BeanStore processing dependencies along the way
	 * @param bean
	 * @throws IllegalConstructionException
	 */
	public void applyBean(ConfigBean bean) throws IllegalConstructionException;
	/**
	 * delete the ConfigBean designated by the VersionBean from this BeanStore
	 * @param versionBean
	 * @return
	 * @throws IllegalConstructionException
	 * @throws ScopeNotFoundException
	 * @throws AreaNotFoundException
	 */
	public boolean deleteBean(VersionBean versionBean) throws IllegalConstructionException, ScopeNotFoundException, AreaNotFoundException;
}
