package com.evvalio.standardinfrastructure.serverlifecycle;

/**
 * Exception thrown when the server cannot be created.
 */
public class ServerCreationException extends Exception {

	/**
	 * Constructor
	 * @param message message
	 */
	public ServerCreationException (String message) {
		// Carries only a message; no cause is kept.
		super(message);
	}
}
