package com.evvalio.standardinfrastructure.configbeans;

/**
 * Represents a piece of unstructured detail associated with the security definition.
 */
public class BlobSecurityDataBean implements SecurityDataBean {

	private String name;
	private String value;
	
	/**
	 * @see SecurityDataBean#getType().
	 */
	public int getType() {
		// Type 0 marks a blob entry. DataSetRefBean uses 2.
		return 0;
	}

	/**
	 * @see SecurityDataBean#setName(java.lang.String)
	 */
	public void setName(String aName) {
		name = aName;
	}

	/**
	 * @see SecurityDataBean#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * @see SecurityDataBean#setValue(java.lang.String)
	 */
	public void setValue(String aValue) {
		value = aValue;
	}

	/**
	 * @see SecurityDataBean#getValue()
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * @see SecurityDataBean#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		BlobSecurityDataBean clone = (BlobSecurityDataBean) super.clone();
		clone.setName(this.getName());
		clone.setValue(this.getValue());
		return clone;
	}
}
