package com.evvalio.standardinfrastructure.configbeans;

/**
 * This exception will be throw by merge helper methods
 * if it is a construction that will fail. 
 * @see MergeHelper#merge
 *
 */
public class IllegalConstructionException extends Exception {

	/**
	 * Only the message is kept; no cause is chained, so wrappers such as the clone failure in
	 * ScopeBean.merge pass on just the text.
	 */
	public IllegalConstructionException(String message) {
		super(message);
	}

}
