/*
 * Checked exception that carries only a message text.
 */
package com.evvalio.standardinfrastructure.security;

public class SecurityDataException
    extends Exception
{

    public SecurityDataException(String message)
    {
        super(message);
    }
}
