package com.evvalio.standardinfrastructure.configbeans;

/**
 * This class represents a collection of security data elements. 
 *
 */
/**
 * The classification is SecurytDataSet which
 * default currently to an empty templateId
 * 
 * topology: Scope(1) to SecurtityDataSet(n)
 * 
 */
public class SecurityDataSetBean implements ConfigBean {
	/**
	 * Standard classification for SecurityDataSetBeans
	 */
	public static final String classification = "SecurityDataSet";
	private VersionHeaderBean header;
	private VersionBean template;
	/**
	 * Elements may be of different SecurityDataBean classes; see getType on each element to tell
	 * them apart.
	 */
	private SecurityDataBean[] securityDataElements;
	

	/**
	 * Returns the version header associated to this bean
	 * @return the version header associated to this bean
	 */
	public VersionHeaderBean getHeader() {
		return header;
	}
	
	/**
	 * Sets the version header associated to this bean.
	 * @param aHeader the version header
	 * @see VersionHeaderBean
	 */
	public void setHeader(VersionHeaderBean aHeader) {
		header = aHeader;
	}

	/**
	 * Sets the version bean referencing the template for this data set
	 * @param aTemplate the version bean referencing the template
	 * @see SecurityDataSetTemplateBean
	 */
	public void setTemplate(VersionBean aTemplate) {
		template = aTemplate;
	}

	/**
	 * Gets the version bean referencing the template for this data set
	 * @return the version bean referencing the template
	 * @see SecurityDataSetTemplateBean
	 */
	public VersionBean getTemplate() {
		return template;
	}
	
	public void setSecurityDataElements(SecurityDataBean[] securityData) {
		securityDataElements = securityData;
	}
	
	public SecurityDataBean[] getSecurityDataElements() {
		return securityDataElements;
	}

	/**
	 * Gets the id of this security data set
	 * @return the id of this security data set
	 */
	public String getId() {
		// The getters that follow all read from the header and throw a NullPointerException if
		// none has been set.
		return header.getId();
	}

	/**
	 * Returns the name of this data set
	 * @return the name of this data set
	 */
	public String getName() {
		return header.getName();
	}

	/**
	 * Returns the version number of this data set
	 * @return the version number of this data set
	 */
	public String getVersion() {
		return header.getVersion();
	}

	/**
	 * Returns the scope name (currently same as the name of the scope bean)
	 * of this security data set.
	 * @return the scope name of this security data set.
	 */
	public String getScopeName() {
		return header.getScopeName();
	}

	/**
	 * Returns name of the area to which this security data set belongs.
	 * @return the area name
	 */
	public String getAreaName() {
		return header.getAreaName();
	}

	/**
	 * Gets a static defined classification unicly identifying this type of
	 * configuration bean
	 * @return a static defined classification unicly identifying this type of bean
	 */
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
	 * @return ordering specification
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
		// Unlike ScopeBean, this passes itself rather than a clone, so for info-field and
		// discontinue commands this bean's own header is changed and returned.
		return MergeHelper.merge(cmd,this);
		//TODO template, deal with dataelements
	}

	/**
	 * Standard clone method for cloning beans
	 * @return a clone of this bean
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		SecurityDataSetBean clone = (SecurityDataSetBean) super.clone();
		// Header, template and element array must all be non-null, or clone throws a
		// NullPointerException.
		clone.setHeader((VersionHeaderBean)getHeader().clone());
		clone.setTemplate((VersionBean)getTemplate().clone());
		// The array clone is shallow: the clone gets a new array holding the same element objects.
		clone.setSecurityDataElements((SecurityDataBean[])getSecurityDataElements().clone());
		return clone;
	}
}
