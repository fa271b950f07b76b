package com.evvalio.standardinfrastructure.multiissuer;

/**
 * Thrown by EflAppFramework methods that are called on behalf of a user, if the user is not allowed to perform such actions.
 */
public class AccessViolationException
        extends Exception
{
    /**
     * Constructor for AccessViolationException.
     * @param reason
     */
    public AccessViolationException( String reason )
    {
        // The reason becomes the exception message.
        super( reason );
    }
}
