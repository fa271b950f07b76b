/*
 * Serializable bundle of a key value with arrays of four fragment kinds; every field is public and
 * starts as null.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.securecrypto.generickeyvalue.SCIKeyValue;

import java.io.Serializable;

public class FragmentSet  implements Serializable {

	static final long serialVersionUID = -907970142840338514L;
	
	public SCIKeyValue key;
	/**
	 * The arrays are not sized here, so callers must allocate and fill each one.
	 */
	public DataFragment[] dataFragments;
	public KeyFragment[] keyFragments;
	public Fragment[] fragments;
	public PinFragment[] pinFragments;

}
