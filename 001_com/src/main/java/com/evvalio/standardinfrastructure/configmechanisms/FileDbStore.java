package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * File implementation of DbStore. This can appear to the code to be exactly
 * the same as a database, but it is actually a file system: all calls are
 * delegated to a BeanStore.
 *
 */
public class FileDbStore implements DbStore {

	/**
	 * This stays null until setUnitOfWork is called; registerObject then throws
	 * NullPointerException, while commitWork skips it.
	 */
	protected UnitOfWork uow;

	/**
	 * Every locate and apply call is delegated to this store unchanged.
	 */
	private BeanStore fileStore;

	/**
	 * Constructor for the file database store
	 * 
	 * @param fileStore the filestore incorporated
	 * in this database adapter.
	 */
	public FileDbStore(BeanStore fileStore) {
		super();
		this.fileStore = fileStore;
	}

	public void apply(ConfigBean[] beans) throws IllegalConstructionException {
		fileStore.applyBeans(beans);
	}

	/**
	 * Apply the ConfigBean to the file store.
	 * 
	 * @param bean - The ConfigBean to apply.
	 * 
	 */
	public void apply(ConfigBean bean) throws IllegalConstructionException {
		fileStore.applyBean(bean);
	}

	
	/**
	 * Locates the ConfigBeans in the file store. 
	 * 
	 * @param scopeName the name of the scope in which the ConfigBeans
	 * are to be returned.	 
	 * @param classification the classification of the ConfigBeans that 
	 * are to be returned.
	 * @return ConfigBeans found in the file store.
	 */
	public ConfigBean[] locate(String scopeName, String classification)
		throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
			
		return fileStore.locate(scopeName,classification);
		
	}

	/**
	 * Locates the ConfigBeans in the file store. 
	 * @param classification the classification of the ConfigBeans that are to be returned.
	 * @return ConfigBeans found in the file store.
	 */
	public ConfigBean[] locateAll(String classification)
		throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException {
			
		return fileStore.locateAll(classification);
	}

	/**
	 * Locates one ConfigBean in the file store. 
	 * 
	 * @param versionBean the scope, id, version and classification of the config bean
	 * @return the ConfigBean found in the file store
	 */
	public ConfigBean locateOne(VersionBean versionBean) throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException 
	{		
		return fileStore.locateOne(versionBean);
	}

	public ConfigBean[] locateHeads(String classification) 
		throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException 
	{	
		return fileStore.locateHeads(classification);
	}

	public ConfigBean[] locateTrail(VersionBean versionBean) 
		throws ScopeNotFoundException, AreaNotFoundException, IllegalConstructionException
	{
		return fileStore.locateTrail(versionBean);
	}

	/**
	 * The bean is written to the file store, but null is always returned because no database
	 * object exists here.
	 */
	public Object createDbObject(ConfigBean bean) throws Exception {
		Object convertedBean = null;
	
		ConfigBean[] arr = new ConfigBean[]{bean}; 
		fileStore.applyBeans(arr);
		return convertedBean;
	}
	
	public Object registerObject(Object obj) {
		
		return uow.registerNewObject(obj);
		
	}	
	
	public UnitOfWork getUnitOfWork() {
		return uow;
	}

	public void setUnitOfWork(UnitOfWork u) {
		this.uow = u;
	}

	public void commitWork() {
		if (uow != null) {
		    // commitAndResume commits and keeps the same unit of work open for further use.
		    uow.commitAndResume();
		  }
        // This line prints even when there is no unit of work and nothing was committed.
        System.out.println("committed uow for DbStore");
	}

}
