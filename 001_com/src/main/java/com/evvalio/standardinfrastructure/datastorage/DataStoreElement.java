package com.evvalio.standardinfrastructure.datastorage;

//------------------------------------------------------------------------------
/**
 * Interface for model of a data store element
 * 
 * The DataStore implementation isn't very interesting - it's just a hash map.
 * The element type is more interesting : it uses a type and value encoding
 * mechanism that keeps each kind of value in its own field.
 */
//------------------------------------------------------------------------------

public interface DataStoreElement {
    public String getName();
    public Object getValue();
    /**
     * Returns the stored object itself, whereas getValue may unwrap a DataStoreElementValue into
     * the value it exposes.
     */
    public Object getTrueValue();
    /**
     * Implementations differ: the encoding store reports the value's class name, the simple store
     * returns whatever string it was given.
     */
    public String getEncoding();
    public String getAliasName();
}

//------------------------------------------------------------------------------
