/*
 * Checked exception carrying the given trail details unchanged as its message.
 */
package com.evvalio.standardinfrastructure.versioning;

public class DuplicateTrailException extends Exception
{
    public DuplicateTrailException(String trailDetails)
    {
        super(trailDetails);
    }
}
