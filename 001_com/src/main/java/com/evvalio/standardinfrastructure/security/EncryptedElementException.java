package com.evvalio.standardinfrastructure.security;

/**
 * Exception indicating error in decrypting an element
 */
public class EncryptedElementException extends Exception
{
	/**
	 * Constructor requiring a string to indicate the cause of the exception
	 * @param message the message
	 */
	public EncryptedElementException(String message)
	{
		// The message carries the cause text; no underlying exception is chained.
		super(message);
	}

}
