package com.evvalio.standardinfrastructure.utilities;

/**
 * Exception thrown to indicate a problem with Config Properties file
 */
public class InvalidConfigFileException  extends Exception
{
    /**
     * Constructs an <code>InvalidConfigFileException</code> with 
     * the specified detail message.
     *
     * @param reason the detail message.
     */
    public InvalidConfigFileException(String reason)
    {
	// The reason becomes the exception message returned by getMessage().
	super(reason);
    }
}
