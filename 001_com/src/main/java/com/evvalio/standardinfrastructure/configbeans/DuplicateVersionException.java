package com.evvalio.standardinfrastructure.configbeans;

/**
 * Exception thrown if a version is duplicated.
 */
public class DuplicateVersionException extends Exception {

	public DuplicateVersionException(String message)
	{
		super(message);
	}
}
