package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

/**
 * provides for the retrieval of ConfigBeans from a scope structure at runtime 
 *
 */
public interface BeanLocator {
	/**
	 * retrieves all ConfigBeans derived from this classification in this application runtime
	 * 
	 * @param classification
	 * @return
	 * @throws ScopeNotFoundException
	 * @throws AreaNotFoundException
	 * @throws IllegalConstructionException
	 */
	public ConfigBean[] locateAll(String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException;
	/**
	 * retrieve the ConfigBeans with no issued version associated with this classification in each trail
	 * 
	 * @param classification
	 * @return
	 * @throws ScopeNotFoundException
	 * @throws AreaNotFoundException
	 * @throws IllegalConstructionException
	 */
	public ConfigBean[] locateHeads(String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException;
	/**
	 * retreiev all the version of a trail for this VersionBean 
	 * 
	 * @param versionBean
	 * @return
	 * @throws ScopeNotFoundException
	 * @throws AreaNotFoundException
	 * @throws IllegalConstructionException
	 */
	public ConfigBean[] locateTrail(VersionBean versionBean) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException;
	/**
	 * retreive the specific version represented by the VersionBean
	 * 
	 * @param versionBean
	 * @return
	 * @throws ScopeNotFoundException
	 * @throws AreaNotFoundException
	 * @throws IllegalConstructionException
	 */
	public ConfigBean locateOne(VersionBean versionBean) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException;
	/**
	 * retrieve the ConfigBeans available in this application runtime assocaited with the classification in the scope 
	 * 
	 * @param scopeName
	 * @param classification
	 * @return
	 * @throws ScopeNotFoundException
	 * @throws AreaNotFoundException
	 * @throws IllegalConstructionException
	 */
	public ConfigBean[] locate(String scopeName, String classification) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException;
}
