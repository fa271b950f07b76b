package com.evvalio.standardinfrastructure.configbeans;

import java.sql.Date;
import java.util.ArrayList;

/**
 * General utility methods to assist with cloning of config beans.
 */
public class CloneHelper {
	
	/**
	 * Returns a clone of the array of CloneableBean objects.
	 *
	 * @param CloneableBean[], the array to clone.
	 * @param CloneableBean[] An array indicating the array type (to allow for null values).
	 * @return Object the clone of the array. 
	 */
	public static Object cloneCloneableBeanArray(CloneableBean[] toClone, CloneableBean[] arrayType) throws CloneNotSupportedException {
	    
		// Each non-null element is deep-cloned. A null array gives an empty array, while a null
		// element throws NullPointerException.
		ArrayList al = new ArrayList();	    
	    for (int i=0; (toClone != null && i<toClone.length); i++) {
	    	CloneableBean oi = toClone[i];
	        al.add(oi.clone());
	    }
	    // Example: with an arrayType of length 0 and two clones, a new array of length 2 is
	    // returned.
	    return al.toArray(arrayType);
	}
	
	/**
	 * Clones all of the common fields of a ConfigBean object which is
	 * passed in as a parameter.
	 *
	 * @param ConfigBean, the clone instance.
	 * @param ConfigBean, the original instance.
	 * @return ConfigBean the clone of the original. 
	 */
	public static Object cloneConfigBean(ConfigBean clone, ConfigBean bean) throws CloneNotSupportedException {
		// The bean must have a non-null header, or this throws NullPointerException.
		clone.setHeader((VersionHeaderBean) bean.getHeader().clone());
		return clone;
	}


	/**
	 * Returns a clone of the array of VersionBean objects.
	 *
	 * @param VersionBean[], the array to clone.
	 * @return VersionBean[], the clone of the array. 
	 */
	public static VersionBean[] cloneVersionBeanArray(VersionBean[] vbArr) throws CloneNotSupportedException {

		ArrayList al = new ArrayList();	    
		// A null input gives an empty array, never null.
		for (int i=0; (vbArr != null && i<vbArr.length); i++) {
			VersionBean vb = vbArr[i];
			al.add(vb.clone());
		}
        return (VersionBean[]) (VersionBean[]) al.toArray(new VersionBean[al.size()]);
	}
	
	/**
	 * Returns a clone of the given version bean.
	 *
	 * @param VersionBean, the object to clone.
	 * @return VersionBean, the clone of the object.
	 */
	public static VersionBean cloneVersionBean(VersionBean vb) throws CloneNotSupportedException {
		return (VersionBean) vb.clone();		
	}
	
	/**
	 * Return a clone of the date passed as a parameter.
	 * 
	 * @param java.sql.Date, the date to clone.
	 * @return java.sql.Date, the cloned date.
	 */
    public static Date cloneDate(Date dt) {
    	// A null date throws NullPointerException.
    	return new Date(dt.getTime());
    }   
}
