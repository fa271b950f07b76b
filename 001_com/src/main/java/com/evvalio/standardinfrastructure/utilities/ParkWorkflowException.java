/*
 * Unchecked exception with only a message, so callers need not declare it.
 */
package com.evvalio.standardinfrastructure.utilities;

public class ParkWorkflowException extends RuntimeException 
{
	public ParkWorkflowException(String reason) 
	{
		super(reason);
	}
}
