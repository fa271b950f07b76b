package com.evvalio.standardinfrastructure.configbeans;

/**
 * Represents one value of a data set.
 */
public class DataSetDataBean implements CloneableBean {

	private String value;

	/**
	 * Sets the value of this data set entry.
	 * @param aValue the value
	 */
	public void setValue(String aValue) {
		value = aValue;
	}

	/**
	 * Returns the value of this data set entry.
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @see CloneableBean#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// The value is a String, which is immutable, so the clone can share it with the original.
		DataSetDataBean clone = (DataSetDataBean) super.clone();
		clone.setValue(this.getValue());
		return clone;
	}
}
