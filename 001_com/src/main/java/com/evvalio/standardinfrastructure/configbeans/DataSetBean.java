package com.evvalio.standardinfrastructure.configbeans;

import com.evvalio.standardinfrastructure.multiissuer.Area;

import org.apache.log4j.Logger;

/**
 * Class which represents a set of values for validation of configuration.
 * These values are then used to determine which configurations are applicable
 * to the system.  All matching is performed as concrete matches.  I.e.
 * wildcarding isn't an option.
 */
public class DataSetBean implements ConfigBean {
    
	/**
	 * Constant which identifies the classification of this type of bean.
	 */
	public static final String classification = "DataSet";
	    
	/**
	 * The version header containing configuration detail.
	 */
	private VersionHeaderBean header;
    
	/**
	 * The set of data which defines this data set.  This may be null.
	 */
	private DataSetDataBean[] dataSetData;

    /**
     * Area associated with the bean.
     */
    private Area area;
    
    /**
     * For logging.
     */
    private static final Logger logger = Logger.getLogger(DataSetBean.class);
    
    /**
	 * Get the data set data value.
	 * 
	 * @return dataSetData
	 */
	public DataSetDataBean[] getDataSetData() {
		return dataSetData;
	}

	/**
	 * Set the data set data value.
	 * 
	 * @param dataSetData The data set data value.
	 */
	public void setDataSetData(DataSetDataBean[] dataSetData) {
		this.dataSetData = dataSetData;
	}
    
	public DataSetElementsBean[] getDataSetElements() {
        return dataSetElements;
    }

    public void setDataSetElements(DataSetElementsBean[] dataSetElements) {
        this.dataSetElements = dataSetElements;
    }

    /**
	 * The data set elements bean array adds to the data set data entries.
	 */
    private DataSetElementsBean[] dataSetElements;

	/**
     * Default constructor.
     */
    public DataSetBean() {
    }

    /**
     * Return the areaRef value.
     * 
     * @return areaRef
     */
    public Area getArea() {
        return area;
    }

    /**
     * Set the areaRef value.
     * 
     * @param area The areaRef value.
     */
    public void setArea(Area area) {
        logger.trace("setArea(): " + area);
        this.area = area;
    }


    /**
     * See ConfigBean#getHeader()
     */
    public VersionHeaderBean getHeader() {
        return header;
    }

    /**
     * See ConfigBean#setHeader(VersionHeaderBean)
     * @param aHeader version header bean containing name, id, scopeName, version, areaName
     */
    public void setHeader(VersionHeaderBean aHeader) {
        // A null header throws NullPointerException here, before it is stored.
        logger.trace("setHeader()- id: " + aHeader.getId() + " name: " + aHeader.getName() + " area: " + aHeader.getAreaName());
        this.header = aHeader;
    }

    /**
     * @see ConfigBean#getId()
     */
    public String getId() {
        return header.getId();
    }

    /**
     * Getter for name.
     * @return the header name property defined by setHeader()
     */
    public String getName() {
        return header.getName();
    }

    /**
     * @see ConfigBean#getVersion()
     */
    public String getVersion() {
        return header.getVersion();
    }

    /**
     * @see ConfigBean#getScopeName()
     * @return the scopeName as defined by setHeader()
     */
    public String getScopeName() {
        return header.getScopeName();
    }


    /**
     * Getter for area name.
     * @return the areaName as defined by setHeader()
     */
    public String getAreaName() {
        return header.getAreaName();
    }

    /**
     * @see ConfigBean#getClassification()
     */
    public String getClassification()
    {
        return DataSetBean.classification;
    }

    /**
     * @see ConfigBean#getCommand()
     * 
     * @return the command property as defined by setHeader()
     */
    public int getCommand() {
        return header.getCommand();
    }
    
    /**
     * Get the sort order for this bean
     */
    public String getOrder() {
    	return header.getOrder();
    }
    
    /**
     * @see ConfigBean#merge(com.evvalio.standardinfrastructure.configbeans.ConfigBean)
     */
    public ConfigBean merge(ConfigBean cmd) throws IllegalConstructionException {
        // Unlike AreaBean, this passes this bean itself to MergeHelper and not a clone.
        return MergeHelper.merge(cmd, this);
    }
    
    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        DataSetBean clone = (DataSetBean) super.clone();
        // Clones the header, so the copy gets its own header.
        if (this.getHeader() != null) {
            clone.setHeader((VersionHeaderBean) this.getHeader().clone());
        }
        // The array copy is shallow, so the clone shares its elements with this bean. A null
        // dataSetElements stays null in the clone, and dataSetData and area are shared too.
        if (this.getDataSetElements() != null) {
            clone.setDataSetElements((DataSetElementsBean[]) this.getDataSetElements().clone());
        }
        return clone;
    }
	    
}
