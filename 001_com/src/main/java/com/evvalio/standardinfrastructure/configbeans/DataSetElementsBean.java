package com.evvalio.standardinfrastructure.configbeans;

/**
 * Class which represents a set of values for validation of configuration.
 * These values are then used to determine which configurations are applicable
 * to the system.  All matching is performed as concrete matches.  I.e.
 * wildcarding isn't an option.
 */
public class DataSetElementsBean implements ConfigBean {
    
	/**
	 * Constant which identifies the classification of this type of bean.
	 */
	public static final String classification = "DataSetElements";
	    
	/**
	 * The version header containing configuration detail.
	 */
	private VersionHeaderBean header;
    
	/**
	 * The persisted data which maps to the transient DataSetData values
	 */
	private DataSetDataBean[] dataSetData;

	/**
     * Default constructor.
     */
    public DataSetElementsBean() {
    }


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

	public VersionHeaderBean getHeader() {
        return header;
    }

    public void setHeader(VersionHeaderBean aHeader) {
        this.header = aHeader;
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

    public String getClassification()
    {
        return DataSetElementsBean.classification;
    }

    public int getCommand() {
        return header.getCommand();
    }

    public String getOrder() {
    	return header.getOrder();
    }

    public ConfigBean merge(ConfigBean cmd) throws IllegalConstructionException {
        // Passes this bean itself, not a clone, to MergeHelper.
        return MergeHelper.merge(cmd, this);
    }

    public Object clone() throws CloneNotSupportedException {
        DataSetElementsBean clone = (DataSetElementsBean) super.clone();
        clone.setHeader((VersionHeaderBean) this.getHeader().clone());
        // The array copy is shallow, so the elements are shared. A null dataSetData throws
        // NullPointerException.
        clone.setDataSetData((DataSetDataBean[]) this.getDataSetData().clone());
        return clone;
    }
	    
}
