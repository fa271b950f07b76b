/*
 * Wraps another data store so that reads pass straight through to it while addElement always
 * throws an unchecked exception. The wrapped store can still change through its own reference.
 */
package com.evvalio.standardinfrastructure.datastorage;

import java.util.Iterator;

//------------------------------------------------------------------------------
/**

Simplest possible implementation of a read only data store

 */
//------------------------------------------------------------------------------

public class ReadOnlyDataStore implements DataStore
{
	private DataStore dataStore;


public ReadOnlyDataStore(DataStore dataStore)
{
	// A null store is accepted here and fails only on the first read.
	this.dataStore = dataStore;
}

public DataStoreElement getElement(String name)
{
	return dataStore.getElement(name);
}


public void addElement(DataStoreElement anElement)
{
	throw new RuntimeException("Can't add elements to a read only data store");
}


public Iterator getElements()
{
	return dataStore.getElements();
}

}
