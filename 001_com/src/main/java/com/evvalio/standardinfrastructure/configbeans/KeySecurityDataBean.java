package com.evvalio.standardinfrastructure.configbeans;

/**
 * Represents a security data element that will be carrying a key/certificate.
 *
 */
public class KeySecurityDataBean implements SecurityDataBean {
	private String name;
	private VersionBean key;

	/**
	 * Always reports the imported-key type, whatever key is set.
	 */
	public int getType() {
		return SecurityDataDefinitionBean.IMPORTED_KEY;
	}
	/**
	 * Returns the key identifier
	 * @return the key identifier
	 */
	public String getName() {
		return name;
	}
	/**
	 * Sets the key identifier
	 * @param aName the key identifier
	 */
	public void setName(String aName) {
		name = aName;
	}
	
	public String getValue() {
		// With no key set this returns an empty string rather than null, so callers can print it
		// directly.
		String keyValue = "";
		if (key != null)
			keyValue = key.getId() + " : " + key.getScopeName();
		return keyValue;
	}
	
	/**
	 * Sets the version bean that contains the encrypted keying material.
	 * @param encryptedKey the location of the encrypted keying material.
	 */
	public void setEncryptedKey(VersionBean encryptedKey) {
		this.key = encryptedKey;
	}
	/**
	 * Returns the location of the encrypted keying material within the configuration estate
	 * @return the location of the encrypted keying material
	 */
	public VersionBean getEncryptedKey() {
		return key;
	}
	
	/**
	 * Standard clone method for cloning beans
	 * @return a clone of this bean
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone already copies both references; the key is then replaced so the clone does
		// not share the same VersionBean instance.
		KeySecurityDataBean clone = (KeySecurityDataBean) super.clone();
		clone.setName(getName());
		clone.setEncryptedKey(CloneHelper.cloneVersionBean(getEncryptedKey()));
		return clone;
	}

}
