package com.evvalio.standardinfrastructure.configbeans;

/**
 * This class represents a scope in an application. Scopes define the highest level of
 * partition in a multitenancy environment. Resources in one scope are not visible outside
 * of that scope.
 * 
 *
 */


public class ScopeBean implements ConfigBean, NonConfigurationTaggable {
	/**
	 * Standard classification for ScopeBeans
	 */
	public static final String classification = "Scope";
	/**
	 * Default version for ScopeBeans
	 */
	public static final String defaultVersion = "0";
	/**
	 * The header that contains the version information
	 */

	public VersionHeaderBean header;
	
	/**
	 * Standard constructor for a ScopeBean
	 */
	public ScopeBean() {
		super();
		// Installing a fresh header through setHeader also forces its version to "0" and syncs the
		// name, scope name and id.
		setHeader(new VersionHeaderBean());
	}
	
	/**
	 * Returns the VersionHeaderBean that contains the version information
	 * @return the version header
	 * @see VersionHeaderBean
	 */
	public VersionHeaderBean getHeader() {
		return header;
	}
	/**
	 * Returns the command associated to this bean
	 * @return the command associated to this bean
	 * @see VersionHeaderBean#getCommand
	 */
	public int getCommand() {
		// Like most accessors here, this fails with a NullPointerException if setHeader was given
		// null.
		return header.getCommand();
	}
	/**
	 * Sets the command associated to this bean.
	 * @see VersionHeaderBean#setCommand
	 * @param aCommand the command associated to this bean
	 */
	public void setCommand(int aCommand) {
		header.setCommand(aCommand);
	}
	/**
	 * Always returns the name of the bean since they are both the same
	 * for scopes.
	 * @return the name of this scope
	 */
	public String getScopeName() {
		return header.getScopeName();
	}
	/**
	 * Returns the name of this scope. For ScopeBeans, this is the
	 * same as the scopeName utilised in the optional optimising
	 * caches.
	 * @return the name of this scope
	 */
	public String getName() {
		return header.getName();
	}
	
	/**
	 * Sets the name of the scope. For ScopeBeans, the name is also returned by
	 * getId()
	 * @param aName the name of the scope
	 * @see #getId
	 */
	public void setName(String aName) {
		// Name, scope name and id are kept equal for a scope; setting the name directly on the
		// header would break that.
		header.setName(aName);
		header.setScopeName(aName);
		header.setId(aName);
	}

	/**
	 * Returns the id of the scope. This is the same as the name
	 * @return the id of the scope
	 * @see #getName()
	 */
	public String getId() {
		return getName();
	}

	/**
	 * Returns the order key in an enumeration of a trail. Only utilised
	 * if the ConfigBean is part of an enumeration. 
	 * @return the order key
	 */
	public String getOrder() {
		return header.getOrder();
	}
	/**
	 * Always returns the static default version. This bean does
	 * not have versions
	 * @return the static default version
	 * @see #defaultVersion
	 */
	public String getVersion() {
		// Always "0", whatever the header holds, because setHeader overwrites the header version
		// with this value.
		return defaultVersion;
	}

	/**
	 * Returns the classification for this type of bean. This is
	 * a constant value for all ScopeBeans. 
	 * @return the classification for this type of bean
	 * @see #classification
	 */ 
	public String getClassification() {
		return classification;
	}

	
	/**
	 * Standard merge method. Will call the static merge method to merge
	 * this configuration bean with the latest version of it.
	 * @param cmd the original or new version of this configuration bean
	 * @return the merged configuration bean
	 * @throws IllegalConstructionException merge was not allowed because of illegal construction
	 * @see MergeHelper#merge
	 */
	
	public ConfigBean merge(ConfigBean cmd) throws IllegalConstructionException {
		try {
			// The merge works on a clone because MergeHelper changes the old bean's header in
			// place for info-field and discontinue commands.
			return MergeHelper.merge(cmd,(ConfigBean)this.clone());
		}catch (CloneNotSupportedException ex) {
			throw new IllegalConstructionException("BeanMerge:CloneNotSupportedException message:" + ex.getMessage());
		}		
	}
	
	/**
	 * Standard clone method for cloning beans
	 * @return a clone of this bean
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly; CloneHelper is then given the clone and this bean
		// to fill in the rest.
		ScopeBean clone = (ScopeBean) super.clone();	
		clone = (ScopeBean) CloneHelper.cloneConfigBean((ConfigBean)clone, this);
		return clone;
	}
	

	/**
	 * Sets the version header of this bean. Will synchronise the version
	 * of the ScopeBean with the header itself as well as the scopeName
	 * and id (which is the same as the name for a scope)
	 * @param newHeader the version header
	 */
	public void setHeader(VersionHeaderBean newHeader) {
		header = newHeader;
		if (header!=null) {
			// The header's own name is pushed back through setName so scope name and id match it;
			// a null name makes all three null.
			setName(header.getName());
			header.setVersion(defaultVersion);
		}
	}	
	
	
}
