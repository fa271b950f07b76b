package com.evvalio.standardinfrastructure.configbeans;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
*
* TODO -  normalise the returned values to -1, 0 , 1
 *
 * Version Comparator provides a Comparator for comparing VersionBeans,
 * ConfigBeans or version strings.
 * 
 * Larger or smaller will be decided by using the String.compareTo
 * on versions padded to blocks of equal length.
 * 
 *
 */
public class VersionComparator implements Comparator{

	private static final String VERS_SEPARATOR = ".";
	private static final String VERS_ALLOWABLE_SPEARATORS = VERS_SEPARATOR+"_";
	private static final String VERS_ALLOWABLE_CHARS = "0123456789" + VERS_ALLOWABLE_SPEARATORS;
	private static final int VERS_DIGITS_PER_BLOCK = 10;

	/**
	 * Compares two objects and returns a negative integer, 0, or a positive integer as this object 
	 * is less than, equal to, or greater than the specified object. 
	 * Throws a NullPointerException if one or both of the items being compared is null.
	 * 
	 * If the two objects being compared are strings they are compared as versions. 
	 * Otherwise this method will make a best attempt to convert the objects 
	 * into versionBeans, which are compared by classification, scope name, id and version,
	 * in that order.
	 * 
	 * @param o1 the first object to be compared.
     * @param o2 the second object to be compared.
     * @return a negative integer, 0, or a positive integer as this object is lessthan, equal to, or
	 * greater than the specified object.
     *
     * @throws NullPointerException if one or both of the items being compared is null
	 * @throws UnsupportedOperationException if the comparator is not able to compare the objects.
	 */	
	
	public int compare(Object o1,Object o2) throws NullPointerException {
		if (o1==null || o2==null) {
			throw new NullPointerException("VersionCompatator:Unable to compare null objects");
		} else if (o1==o2) {
            // Same object gives 0 straight away, before any type check.
            return 0;
		} else	if ((o1 instanceof String) && (o2 instanceof String)) {
			//we are only comparing two versions
			return compareVersions((String)o1,(String)o2);			
		} else {	
			VersionBean vb1 = null;
			VersionBean vb2 = null;
			
			if (o1 instanceof VersionBean) {
				vb1 = (VersionBean)o1;
			} else if (o1 instanceof ConfigBean)  {
				// A ConfigBean is reduced to its VersionBean so that both kinds can be compared
				// with each other.
				vb1 = VersionBeanHelper.createVersionBean((ConfigBean)o1);
			}
			
			if (o2 instanceof VersionBean) {
				vb2 = (VersionBean)o2;
			} else if (o2 instanceof ConfigBean)  {
				vb2 = VersionBeanHelper.createVersionBean((ConfigBean)o2);
			}
			
			if ((vb1 != null) && (vb2 !=null)) {
				//lets compare classification
				if (!vb1.getClassification().equals(vb2.getClassification())) {
					return vb1.getClassification().compareTo(vb2.getClassification());
				} else if (!vb1.getScopeName().equals(vb2.getScopeName())) {
					return vb1.getScopeName().compareTo(vb2.getScopeName());
				} else if (!vb1.getId().equals(vb2.getId())) {
					// get semi alphabetically
					try {
						//try get numeric
						int inta = 0;
						// Ids are compared numerically when both parse as int, and a numeric id
						// sorts before a non-numeric one. For example, "9" comes before "10", and
						// "10" comes before "abc".
						try {
							inta = Integer.parseInt(vb1.getId());
						} catch (NumberFormatException ex) {
							//number one is not a number therefore number two will be larger
							Integer.parseInt(vb2.getId());
							// Reached only if the first id is not numeric but the second is, so
							// the non-numeric first id sorts after it.
							return -1;
						}
						//we got here because number one is a number
						try {
							int intb = Integer.parseInt(vb2.getId());
							// Subtraction can overflow for ids far apart, such as large positive
							// against large negative, and then gives the wrong sign.
							return (inta-intb);
						} catch (NumberFormatException ex2) {
							//number two is not a number therefore number one will be larger
							return 1;
						}
						
					}catch (NumberFormatException ex) {
						//they are strings
						return vb1.getId().compareTo(vb2.getId());
					}
					
				} else {
					//lets compare versions
					return compareVersions(vb1.getVersion(),vb2.getVersion());
				}
			} else {
				// Reached when either object is neither a VersionBean nor a ConfigBean, or when
				// one is a String and the other is not.
				throw new UnsupportedOperationException("Unable to use VersionComparator on classes:"+o1.getClass() +" and " + o2.getClass());
			}
		}
	}

	/**
	 * Indicates whether some other object is "equal to" this Comparator. 
	 * 
	 *  Returns true if the specified Object is of the same class as this Comparator. 
	 * 
	 * @param o the reference object with which to compare.
	 * @return true if this object is the same as the obj argument; false otherwise.
	 */
	
	public boolean equals(Object o) {
		
		if (this==o) {
			return true;
		} else if (o != null && this.getClass() == o.getClass()) {
			return true;
		} else {
			return false;
		}
	}	
	
	/**
	 * Returns an integer value of the comparison of the two versions as exemined by String.
	 * compareTo
	 * @param version1 first version to compare
	 * @param version2 second version to compare
	 * @return an integer value representing the comparison of the two versions as examine by String.compareTo
	 * @see java.lang.String#compareTo
	 */	
	public int compareVersions(String version1,String version2) {
		String truncVers1 = truncate(version1);
		String truncVers2 = truncate(version2);
		
		// Padding each block makes string order match numeric order. For example, "1.10" and "1.9"
		// become "0000000001.0000000010" and "0000000001.0000000009".
		return truncVers1.compareTo(truncVers2);
	}	 
	
	/*
	 * Internal method to truncate and reformat the version in worcest notation
	 * each block of numbers in worcest notation is delimeted by at least one dot
	 * leading zeros's will be added to each block so that blocks can be compared as strings.
	 * leading non version characters are dropped, trailing ones are returned intact
	 */
	private String truncate(String version) {
		
		String truncVers = version;
		int startPos = 0;
		// A null version throws a NullPointerException here.
		int endPos = version.length();
		
		//walk from left to right skipping characters that are not allowed to find the start position
		for (int j=0; j < version.length();j++) {
 			String aChar = version.substring(j,j+1);
 			// Leading characters that are not digits, "." or "_" are skipped. For example, "v1.2"
 			// starts at "1".
 			if (VERS_ALLOWABLE_CHARS.indexOf(aChar) ==-1) {
 				//this char is not allowable we will look at the next
 				startPos++;
 			} else {
 				//this char is allowed so we are done.
 				break;
 			}
		}

		//walk from right to left skipping characters that are not allowed to find the end position
		for (int j=version.length()-1; j > -1;j--) {
 			String aChar = version.substring(j,j+1);
 			// Trailing characters that are not allowed are cut off here and added back unpadded
 			// after the blocks.
 			if (VERS_ALLOWABLE_CHARS.indexOf(aChar) ==-1) {
 				//this char is not allowable we will look at the next
 				endPos--;
 			} else {
 				//this char is allowed so we are done.
 				break;
 			}
 		}
		
		//substring version for manipulation (will maintain constant original indexVals)
		truncVers = version.substring(Math.min(startPos, endPos), endPos);

		//convert all separators to one notation
		for (int n=0; n < VERS_ALLOWABLE_SPEARATORS.length();n++) {
			// "_" is treated the same as ".", so "1_2" and "1.2" compare equal.
			truncVers = truncVers.replace(VERS_ALLOWABLE_SPEARATORS.charAt(n),VERS_SEPARATOR.charAt(0));	
		}
		// Repeated separators produce no empty blocks, so "1..2" pads the same as "1.2".
		StringTokenizer parser = new StringTokenizer(truncVers,VERS_SEPARATOR);
		String blockVers = "";
		String block;
		while (parser.hasMoreTokens()) {
			block = parser.nextToken();
			//add the leading zeros
			for (int n=block.length();n < VERS_DIGITS_PER_BLOCK; n++) {
				// Characters that are not allowed but sit between allowed ones stay inside a block
				// and are padded along with it.
				block = "0" + block;
			}
			
			blockVers += block + VERS_SEPARATOR;
		}
		
		//remove the trailing separator
		if (blockVers.length() > 0) {
			blockVers = blockVers.substring(0,blockVers.length()-1);
		}
		//add everything after endPos
		blockVers += version.substring(endPos,version.length());
		return blockVers;
	}
	
	
}
