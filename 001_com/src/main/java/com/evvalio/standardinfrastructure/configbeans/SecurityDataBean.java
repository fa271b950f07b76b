package com.evvalio.standardinfrastructure.configbeans;

/**
 * Base interface for a security data element. Within a {@link SecurityDataSetBean} the collection of {@link SecurityDataBean} form 
 * several data elements which are managed as one set and are applied together. Security
 * data is possible credentials, keys, certificates... that are used to authenticate the application to other applications.
 * 
 *
 */
public interface SecurityDataBean extends CloneableBean {
	/**
	 * Returns the type of Security Data element
	 * @see SecurityDataDefinitionBean
	 * @return the type of Security Data element
	 */
	public int getType();
	
	/**
	 * Returns the name of the security data element
	 * @return the name of the security data element
	 */
	public String getName();

	/**
	 * Sets the name of the security data element
	 * @param aName the name of the security data element
	 */
	public void setName(String aName);
	
}
