package com.evvalio.standardinfrastructure.configbeans;

/**
 * This class represents a template from which instances of security data
 * set are built up. It specifies the configuration of each element in the collection
 * of security data elements. The collection can contain elements of different classes.
 * @see SecurityDataSetBean
 *
 */
/**
 *  Topology: Scope(1) to SecurityDataSetTemplate(n)
 * 
 */
public class SecurityDataSetTemplateBean implements ConfigBean {
	/**
	 * Standard classification for SecurityTemplateDataSetBeans
	 */
	public static final String classification = "SecurityDataSetTemplate";
	private VersionHeaderBean header;
	private SecurityDataDefinitionBean[] securityDataDefinitions;
	
	/**
	 * Standard getter for the header of this security data set template.
	 * The header contains the version information for this configuration bean.
	 * @return the version header
	 */
	public VersionHeaderBean getHeader() {
		return header;
	}
	/**
	 * The header contains the version information for this configuration bean.
	 * @see VersionHeaderBean
	 * @param aHeader the header
	 */
	public void setHeader(VersionHeaderBean aHeader) {
		header = aHeader;
	}
	
	public void setSecurityDataDefinitions(SecurityDataDefinitionBean[] aSecurityDataDefinitions) {
		securityDataDefinitions = aSecurityDataDefinitions;
	}
	
	public SecurityDataDefinitionBean[] getSecurityDataDefinitions() {
		return securityDataDefinitions;
	}
	
	public String getId() {
		return header.getId();
	}
	public String getName() {
		return header.getName();
	}
	public String getVersion() {
		return header.getVersion();
	}
	public String getScopeName() {
		return header.getScopeName();
	}
	public String getAreaName() {
		return header.getAreaName();
	}
	public String getClassification() {
		return classification;
	}

	/**
	 * Returns the command associated to this config bean
	 */	
	
	public int getCommand() {
		return header.getCommand();
	}	
	
	/**
	 * Gets the order specification for this bean
	 * @return order specification
	 */
	
	public String getOrder() {
		return header.getOrder();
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
		// Passes itself, not a clone, so this bean's header can be changed in place by the merge.
		return MergeHelper.merge(cmd,this);
	}	
	
	/**
	 * Standard clone method for cloning beans
	 * @return a clone of this bean
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		SecurityDataSetTemplateBean clone = (SecurityDataSetTemplateBean) super.clone();
		// Header and definitions must be non-null. The definitions array is copied but its
		// elements are shared with the original.
		clone.setHeader((VersionHeaderBean)getHeader().clone());
		clone.setSecurityDataDefinitions((SecurityDataDefinitionBean[])getSecurityDataDefinitions().clone());
		return clone;
	}

}
