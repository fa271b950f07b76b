package com.evvalio.standardinfrastructure.datastorage;

import java.util.Iterator;

//------------------------------------------------------------------------------
/**
 * interface for a store of data store elements in a generic way.
 */
//------------------------------------------------------------------------------

public interface DataStore
{
    /**
     * Returns the element stored under the given name; implementations shown return null when no
     * element has that name.
     */
    public DataStoreElement getElement(String name);
    public void addElement(DataStoreElement anElement);
    /**
     * Iterates the stored elements themselves, not their names; iteration order is not part of the
     * contract.
     */
    public Iterator<? extends DataStoreElement> getElements(); // values() are DataStoreElement's
}

//------------------------------------------------------------------------------
