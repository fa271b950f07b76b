package com.evvalio.standardinfrastructure.configbeans;

/**
 * This bean defines a security data element in a {@link SecurityDataSetTemplateBean}. Security
 * date is possible credentials, keys, certificates... that are used to authenticate the application to other applications.
 * These are basically the attributes that will be compiled into a volume. There are currently 3
 * different types of security data that can be a part of the collection of security data elements.
 * @see SecurityDataSetBean
 * @see SecurityDataSetTemplateBean
 *
 */
public class SecurityDataDefinitionBean implements CloneableBean {
	/**
	 * An attribute in a SecurityDataSet containing binary data 
	 */
	public static final int BINARY_DATA = 0;
	/**
	 * An attribute in a SecurityDataSet referencing an imported key
	 */
	public static final int IMPORTED_KEY = 1;
	/**
	 * An attribute in a security dataset that has sub attributes
	 */
	public static final int DATA_SET = 2;


	/**
	 * The type is meant to be BINARY_DATA, IMPORTED_KEY or DATA_SET, but setType takes any int
	 * without checking.
	 */
	private String name;
	private int type;
	/**
	 * Only meaningful for IMPORTED_KEY definitions.
	 */
	private String aliasName;
	
	/**
	 * Returns the key alias for the imported key
	 * @return the key alias for the imported key
	 */
	public String getAliasName() {
		return aliasName;
	}
	/**
	 * Sets the key alias for the imported key
	 * @param aliasName the key alias for the imported key
	 */
	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
	
	/**
	 * Standard setter method for the name of the security data element
	 * @param aName the name of the security data element
	 */
	public void setName(String aName) {
		name = aName;
	}
	/**
	 * Standard getter method for the name of the security data element
	 * @return the name of the security data element
	 */
	public String getName() {
		return name;
	}
	/**
	 * Sets the type of this attribute to one of the supported values
	 * @param aType the type of this attribute to one of the supported values
	 */
	public void setType(int aType) {
		type = aType;
	}
	/**
	 * Returns the type of this attribute to one of the supported values
	 * @return the type of this attribute to one of the supported values
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Standard clone method for cloning beans
	 * @return a clone of this bean
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		// All fields are strings or an int, so the field-by-field copy after super.clone gives the
		// same result as the shallow clone.
		SecurityDataDefinitionBean clone = (SecurityDataDefinitionBean) super.clone();
		clone.setName(getName());
		clone.setType(getType());
		clone.setAliasName(getAliasName());
		return clone;
	}
	

}
