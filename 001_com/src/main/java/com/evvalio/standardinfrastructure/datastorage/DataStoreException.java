/*
 * Reports data store errors as a checked exception, so callers must catch or declare it; the
 * public constructor carries a description as the message.
 */
package com.evvalio.standardinfrastructure.datastorage;

//------------------------------------------------------------------------------
/**
 * Data store error reporting
 */
//------------------------------------------------------------------------------

public class DataStoreException extends Exception
{
    /**
     * Only subclasses can create one without a message.
     */
    protected DataStoreException()
    {
        super();
    }
 
    public DataStoreException(String description)
    {
        super(description);
    }
}

//------------------------------------------------------------------------------
