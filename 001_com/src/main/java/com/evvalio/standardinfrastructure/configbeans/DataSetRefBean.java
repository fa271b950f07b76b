package com.evvalio.standardinfrastructure.configbeans;

/**
 * Represents a reference to a DataSetBean.  This allows us to reuse data sets,
 * without duplicating their definitions.
 */
public class DataSetRefBean implements SecurityDataBean {

	private String name;
	private DataSetBean dataSet;
	
	/**
	 * @see SecurityDataBean#getType()
	 */
	public int getType() {
		// Type 2 marks a data set reference.
		return 2;
	}

	/**
	 * @see SecurityDataBean#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * @see SecurityDataBean#setName(java.lang.String)
	 */
	public void setName(String aName) {
		name = aName;
	}

	/**
	 * @see SecurityDataBean#getValue()
	 */
	public String getValue() {
		// Returns "" when no data set is set. Otherwise the value is the id and scope joined by "
		// : ", for example "ds1 : global".
		String dataSetValue = "";
		if (dataSet != null) {
			dataSetValue = dataSet.getId() + " : " + dataSet.getScopeName();
		}
		return dataSetValue;
	}

	/**
	 * Set the data set bean this object represents.
	 * 
	 * @param dataSet The data set bean instance.
	 */
	public void setDataSet(DataSetBean dataSet) {
		this.dataSet = dataSet;
	}
	
	/**
	 * Get the data set bean this object represents.
	 * 
	 * @return The data set bean instance.
	 */
	public DataSetBean getDataSet() {
		return dataSet;
	}
	
	/**
	 * @see SecurityDataBean#clone()
	 */
	public Object clone() throws CloneNotSupportedException {

		DataSetRefBean clone = (DataSetRefBean)super.clone();
		clone.setName(this.getName());
		// The referenced data set is shared with the clone, not copied.
		clone.setDataSet(this.getDataSet());
		return clone;
	}
}
