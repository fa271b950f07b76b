package com.evvalio.standardinfrastructure.ejb.utils;

/**
 * Thrown by EJBHomeFactory when the naming context cannot be built or a home cannot be looked up.
 */
public class HomeFactoryException extends Exception {
	/**
	 * Wraps the naming or lookup failure so getCause() returns it.
	 */
	public HomeFactoryException(Throwable cause) {
		super(cause);
	}
}
