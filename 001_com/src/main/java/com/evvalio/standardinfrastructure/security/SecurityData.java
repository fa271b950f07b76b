package com.evvalio.standardinfrastructure.security;

import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataBean;

/**
  * Encapsulates a piece of secure or sensitive data which must
  * be protected for use by applications.
  */

public interface SecurityData
{
	/**
	 * Interface fields are implicitly public static final, so these constants are inlined into
	 * callers. Changing a value needs those callers recompiled.
	 */
	final int FILE = 0;
	final int PMA_CONFIG = 1;

	//-------------------------------------------------------------------------------------

	String getName();

	/*
		All non-variable (ie read-only) fields in concrete implementations of this interface
		are to be validated on construction of those concrete implementation as well as any
		edit operation. Both situations require construction of a bean.
	*/
	SecurityDataBean constructConfigBean() throws IllegalConstructionException;
}
