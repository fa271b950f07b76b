/*
 * Checked exception whose toString prefixes the message with a fixed locator label.
 */
package com.evvalio.standardinfrastructure.utilities;

public class SCELocatorException extends Exception
{
	public SCELocatorException(String reason)
	{
		super(reason);
	}
	public String toString()
	{
		return "SCE Locator had problem: " + this.getMessage();
	}
}
