/*
 * Checked exception with only a message; FileWalker.walk throws it for non-directories.
 */
package com.evvalio.standardinfrastructure.utilities;

class NotADirectoryException extends Exception
{
	public NotADirectoryException(String msg)
	{
		super(msg);
	}
}
