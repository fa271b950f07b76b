/*
 * Checked exception whose message prefixes the details with a note that the object is incomplete
 * and cannot be versioned.
 */
package com.evvalio.standardinfrastructure.versioning;

public class UnfinishedObjectException extends Exception
{
    public UnfinishedObjectException(String details)
    {
        super("Object cannot be versioned as it is incomplete: " + details);
    }
}
