package com.evvalio.standardinfrastructure.configbeans;

import java.sql.Date;

/**
 * A bean that represents the details of this configuration for the system, and
 * is built as the configuration is loaded into the system.
 */
public class ConfigurationBean implements ConfigBean, NonConfigurationTaggable {

	/**
	 * Constant indicating what this bean represents.
	 */
	public static final String classification = "Configuration";
		
	/**
	 * Header associated information for this bean.
	 */
	private VersionHeaderBean header;
	
	/**
	 * The date this configuration was created.
	 */
	private Date created;
	
	/**
	 * A collection of configurations this configuration depends on.  This
	 * may be null.
	 */
	private VersionBean[] dependsOnConfigurations;
		
  
    /**
     * Default constructor.
     */
	public ConfigurationBean() {
		
	}

	/**
	 * Get the header value.
	 * 
	 * @return The header.
	 */
	public VersionHeaderBean getHeader() {
		return header;
	}


	/**
	 * Set the header value.
	 * 
	 * @param aHeader The header.
	 */
	public void setHeader(VersionHeaderBean aHeader) {
		header = aHeader;
	}


	/**
	 * Get the date this configuration was created.
	 * 
	 * @return The date the configuration was created.
	 */
	public Date getCreated() {
		return created;
	}


	/**
	 * Set the date this configuration was created.
	 * 
	 * @param aCreated The date this configuration was created.
	 */
	public void setCreated(Date aCreated) {
		created = aCreated;
	}


	/**
	 * Get the configurations this configuration depends on.
	 * 
	 * @return The configurations this configuration depends on.
	 */
	public VersionBean[] getDependsOnConfigurations() {
		return dependsOnConfigurations;
	}


	/**
	 * Set the configurations this configuration depends on.
	 * 
	 * @param aDependsOnConfigurations The configurations this configuration depends on.
	 */
	public void setDependsOnConfigurations(VersionBean[] aDependsOnConfigurations) {
		dependsOnConfigurations = aDependsOnConfigurations;
	}


	/**
	 * @see ConfigBean#getId()
	 */
	public String getId() {
		return getHeader().getId();
	}

	/**
	 * @see ConfigBean#getVersion()
	 */
	public String getVersion() {
		return getHeader().getVersion();
	}

	/**
	 * @see ConfigBean#getScopeName()
	 */
	public String getScopeName() {
		return getHeader().getScopeName();
	}

	/**
	 * @see ConfigBean#getClassification()
	 */
	public String getClassification()
	{
		return ConfigurationBean.classification;
	}

	/**
	 * @see ConfigBean#getCommand()
	 */
	public int getCommand() {
		return getHeader().getCommand();
	}
	
    /**
     * @see ConfigBean#getOrder()
     */
    public String getOrder() {
    	return header.getOrder();
    }
	
	/**
	 * @see ConfigBean#merge(com.evvalio.standardinfrastructure.configbeans.ConfigBean)
	 */
	public ConfigBean merge(ConfigBean cmd) throws IllegalConstructionException 
	{
		try 
		{
			// Merges into a clone, so this bean stays unchanged.
			return (ConfigBean) MergeHelper.merge(cmd, (ConfigBean) this.clone());
		} 
		catch (CloneNotSupportedException ex) 
		{
			throw new IllegalConstructionException("BeanMerge:CloneNotSupportedException message:"+ ex.getMessage());
		}
	}
	
	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		
		ConfigurationBean clone = (ConfigurationBean) super.clone();
		clone = (ConfigurationBean) CloneHelper.cloneConfigBean(clone, this);
		// A null dependency array comes back as an empty array, not null.
		clone.setDependsOnConfigurations(CloneHelper.cloneVersionBeanArray(this.getDependsOnConfigurations()));
		return clone;
	}
}
