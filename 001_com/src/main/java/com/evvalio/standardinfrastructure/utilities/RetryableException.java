/*
 * Unchecked exception carrying only a reason message, so callers need not declare it.
 */
package com.evvalio.standardinfrastructure.utilities;

public class RetryableException extends RuntimeException
{
	public RetryableException(String reason)
	{
		super(reason);
	}

}
