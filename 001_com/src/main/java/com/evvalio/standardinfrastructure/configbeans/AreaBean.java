package com.evvalio.standardinfrastructure.configbeans;

/**
 * Class which represents an area specific bean.
 */
public class AreaBean implements ConfigBean, NonConfigurationTaggable {

	/**
	 * The classification assigned to this bean.
	 */
	public static final String classification = "Area";
	
	/**
	 * The version assigned to this bean.
	 */
	public static final String defaultVersion = "0";
    
    /**
     * Version header information
     */
    public VersionHeaderBean header;

    /**
     * Default constructor.
     */
    public AreaBean() {
    	// setHeader also copies the header name into id and areaName and forces the version to
    	// "0".
    	setHeader(new VersionHeaderBean());
    }

    /**
     * @see com.evvalio.standardinfrastructure.configbeans.ConfigBean#getHeader()
     */
    public VersionHeaderBean getHeader() {
        return header;
    }

    /**
     * @see com.evvalio.standardinfrastructure.configbeans.ConfigBean#getCommand()
     */
    public int getCommand() {
        return header.getCommand();
    }
    
    /**
     * Set the command on the header.
     */
    public void setCommand(int aCommand) {
        header.setCommand(aCommand);
    }

    /**
     * @see com.evvalio.standardinfrastructure.configbeans.ConfigBean#getScopeName()
     */
    public String getScopeName() {
        return header.getScopeName();
    }

    /**
     * Set the scope name on the header.
     */
	public void setScopeName(String aScopeName) {
        header.setScopeName(aScopeName);
	}
    
    /**
     * Get the name of the bean.  For areas, this is the id.
     * 
     * @return name
     */
	public String getName() {
	    // Name and id stay the same because setName writes both.
	    return getId();
	}


	/**
	 * Set the Name of the bean.  For areas, both the name
	 * and the id map to the areaName
	 * 
	 * @param aName
	 */
	public void setName(String aName) {
        // A null header here throws NullPointerException.
        this.header.setName(aName);
        this.header.setId(aName);
        this.header.setAreaName(aName);
	}

    /**
     * @see com.evvalio.standardinfrastructure.configbeans.ConfigBean#getId()
     */
    public String getId() {
        return header.getId();
    }

    /**
     * @see com.evvalio.standardinfrastructure.configbeans.ConfigBean#getVersion()
     */
    public String getVersion() {
        return AreaBean.defaultVersion;
    }

    /**
     * @see com.evvalio.standardinfrastructure.configbeans.ConfigBean#getClassification()
     */
    public String getClassification() {
        return AreaBean.classification;
    }
	
    /**
     * Get the sort order for this bean
     */
    public String getOrder() {
    	return header.getOrder();
    }
    
    /**
     * @see com.evvalio.standardinfrastructure.configbeans.ConfigBean#merge(com.evvalio.standardinfrastructure.configbeans.ConfigBean)
     */
    public ConfigBean merge(ConfigBean cmd) throws IllegalConstructionException {
        try {
            // Merges into a clone, so this bean is left unchanged.
            return (ConfigBean) MergeHelper.merge(cmd, (ConfigBean) this.clone());
        } catch (CloneNotSupportedException ex) {
            throw new IllegalConstructionException("BeanMerge:CloneNotSupportedException message:"+ ex.getMessage());
        }
    }

    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        AreaBean clone = (AreaBean) super.clone();
        // Gives the clone its own header copy instead of sharing the original's.
        clone = (AreaBean) CloneHelper.cloneConfigBean(clone, this);
        return clone;
    }


    /**
     * @see com.evvalio.standardinfrastructure.configbeans.ConfigBean#setHeader(com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean)
     */
    public void setHeader(VersionHeaderBean newHeader) {
        this.header = newHeader;
        // A null header is stored as is. Later getters would then throw NullPointerException.
        if (this.header != null) {
        	// Re-sets the name so id and areaName match it.
        	setName(this.header.getName());
        	this.header.setVersion(defaultVersion);
        }
    }

}
