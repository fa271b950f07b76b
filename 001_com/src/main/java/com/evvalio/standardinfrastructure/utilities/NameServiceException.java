/*
 * Checked exception whose toString puts a fixed naming-service label before the message.
 */
package com.evvalio.standardinfrastructure.utilities;

public class NameServiceException extends Exception {
	public NameServiceException(String reason) {
		super(reason);
	}
	
	public String
	toString() {
		return "NameServiceLocator had problem: " + getMessage();
	}
}
