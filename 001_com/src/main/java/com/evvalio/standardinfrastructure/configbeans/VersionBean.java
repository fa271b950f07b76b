package com.evvalio.standardinfrastructure.configbeans;

/**
 *  Version bean holding version information and identifiers for configuration beans 
 */
public class VersionBean implements CloneableBean, Comparable {
	
	private String id;
	private String version;
	private String scopeName;
	private String classification;
	private String order;
	

	/**
	 * The order defaults to null.
	 */
	public VersionBean(String scopeName,String id,String version,String classification) {
		this(scopeName, id, version, classification, null);
	}
	
	public VersionBean(String scopeName,String id,String version,String classification, String order) {
		this.scopeName = scopeName;
		this.id = id;
		this.version = version;
		this.classification = classification;
		this.order = order;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String aId) {
		id = aId;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String aVersion) {
		version = aVersion;
	}
	public String getScopeName() {
		return scopeName;
	}
	public void setScopeName(String aScopeName) {
		scopeName = aScopeName;
	}

	
	public String getClassification() {
		return classification;
	}
	/**
	 * Returns the order key in an enumeration of a trail. Only utilised
	 * if the ConfigBean is part of an enumeration. 
	 * @return the order key
	 */
	public String getOrder() {
		return order;
	}

	public void setOrder(String aOrder) {
		order = aOrder;
	}
	
	public void setClassification(String aClassification) {
		classification = aClassification;
	}
	
	public String toString() {
		return classification + "(sc=" + scopeName + ", id=" + id + ", vn=" + version + ")";
	}	
	
	public boolean equals(Object anObject) {
		
		// Order is not part of equality or hashing; two beans differing only in order are equal.
		if (this==anObject) {
			return true;
		} else if (anObject instanceof VersionBean) {
			VersionBean bean = (VersionBean)anObject;
			// All four fields must be non-null on this bean, or a NullPointerException is thrown.
			// A null field on the other bean gives false.
			boolean result = getClassification().equals(bean.getClassification()) &&
					getId().equals(bean.getId()) &&
					getVersion().equals(bean.getVersion()) &&
					getScopeName().equals(bean.getScopeName());
			
			// Every unequal comparison of two VersionBeans writes four lines to standard output,
			// including inside the contains and remove calls in VersionBeanHelper.
			if (!result) {
				System.out.println("getClassification() self="+getClassification() +", other=" + bean.getClassification());
				System.out.println("getId() self="+getId() +", other=" + bean.getId());
				System.out.println("getVersion() self="+getVersion()+", other=" + bean.getVersion());
				System.out.println("getScopeName() self="+getScopeName()+", other=" + bean.getScopeName());
			}
			return result;
		}
		//default
		return false;	
	}


	/**
	 * Same classification, id and scope name, regardless of version
	 */
	public boolean isInSameTrail(VersionBean bean) {
			// Version is ignored, so for example id "a" at version "1" and id "a" at version "2"
			// in the same scope and classification are in the same trail.
			return getClassification().equals(bean.getClassification()) &&
					getId().equals(bean.getId()) &&
					getScopeName().equals(bean.getScopeName());			
	}

	
	public int hashCode() {
		// Uses the same four fields as equals, so equal beans hash the same. Null fields throw a
		// NullPointerException.
		return getId().hashCode() + getVersion().hashCode() + getScopeName().hashCode() + getClassification().hashCode();	
	}
	/**
	 * Standard clone method for cloning beans
	 * @return a clone of this bean
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		// All fields are immutable strings, so the shallow copy is a full copy.
		return super.clone();
	}

	/**
	 * Default comparator will order based on classification, scope name, id, version
	 * @see VersionComparator
	 */
	public int compareTo(Object obj) {
		return versionComparator.compare(this,obj);
	}
	
	/**
	 * One shared comparator serves all instances. compare keeps no state, so sharing it has no
	 * side effects.
	 */
	private static VersionComparator versionComparator = new VersionComparator();
	
	
}
