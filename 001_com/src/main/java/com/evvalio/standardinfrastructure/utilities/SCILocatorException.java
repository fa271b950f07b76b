/*
 * Checked exception with optional message; its public reason field is never set by these
 * constructors.
 */
package com.evvalio.standardinfrastructure.utilities;

public class SCILocatorException extends Exception
{
    public SCILocatorException()
    {
        super();
    }
    public SCILocatorException(String e)
    {
        super(e);
    }
    
    public String reason;
}
