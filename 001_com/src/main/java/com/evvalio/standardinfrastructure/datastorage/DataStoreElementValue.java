package com.evvalio.standardinfrastructure.datastorage;

//------------------------------------------------------------------------------
/**
 * Interface used by objects that want to be stored as data store elements but
 * expose a different value through getValue() than the stored object itself.
 */
//------------------------------------------------------------------------------

public interface DataStoreElementValue
{
    /**
     * The value reported by getValue of the element holding this object, in place of the object
     * itself.
     */
    public Object getValue();
}

//------------------------------------------------------------------------------
