/*
 * Keeps named elements in a hash map held inside an EclipseLink value holder. Each added element
 * is copied into a fresh EncodingDataStoreElement that re-encodes its true value and records this
 * store as its owner. Other stores feed in through addElement, addDataStore or copyFrom, and
 * copyInto pushes this store's elements into another store. Every read goes through getMap, so
 * getElement, getSize, getElements and clear all see the map the constructor installs. Adding an
 * element whose name is already present replaces the earlier one.
 */
package com.evvalio.standardinfrastructure.datastorage;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

//------------------------------------------------------------------------------
/**
 * A mutable datastore that is a map implementation. Ordering is not
 * preserved - it uses a hash map
 *
 * This implementation is a simple one and encoding and decoding is performed
 * at get time and set time.
 */
//------------------------------------------------------------------------------

@SuppressWarnings("unchecked")
public class EncodingDataStore implements DataStore, Serializable
{
    static final long serialVersionUID = 5115284387248673461L;

    protected BigDecimal primaryKey;
    /**
     * Every method reaches the map through this holder via getMap. The constructor puts a HashMap
     * in it, and anything that replaces the holder's value must keep it a Map, or getMap's cast
     * fails.
     */
    protected ValueHolderInterface elements = new ValueHolder();

    public EncodingDataStore()
    {
        elements.setValue(new HashMap());
    }

    public DataStoreElement getElement(String name)
    {
        return (DataStoreElement)this.getMap().get(name);
    }

    public int getSize()
    {
        return this.getMap().size();
    }


    public void addDataStore(DataStore store)
    {
        if (store != null)
        {
            Iterator iter = store.getElements();
            while (iter.hasNext())
            {
                this.addElement((DataStoreElement) iter.next());
            }
        }
    }

    public void addElement(DataStoreElement element)
    {
        if (element != null)
        {
            EncodingDataStoreElement newElement = null;

            // An alias counts only when it is non-null and non-empty; otherwise the two-argument
            // hook is used and the new element's alias stays null.
            if(element.getAliasName()!=null && !element.getAliasName().equals(""))
            {
                // getTrueValue is used, so a DataStoreElementValue wrapper is copied itself rather
                // than the value it exposes.
                newElement = makeNewElement(element.getName(), element.getTrueValue(), element.getAliasName());
            }
            else
            {
                newElement = makeNewElement(element.getName(), element.getTrueValue());
            }

            // The owner is recorded on the new copy, not on the element passed in, before the copy
            // goes into the map.
            newElement.tl_setOwner(this);

            getMap().put(newElement.getName(), newElement);
        }
    }

    public Iterator getElements()
    {
        // The unmodifiable view makes remove through the iterator throw. The iterator still walks
        // the live HashMap, so adding elements while iterating makes its next step throw
        // ConcurrentModificationException.
        return Collections.unmodifiableMap(this.getMap()).values().iterator();
    }

    public Map getMap()
    {
        return (Map)elements.getValue();
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer("DataStore:\n");
        Iterator iter = getElements();
        while(iter.hasNext())
            buf.append("\t" + iter.next() + "\n");
        return buf.toString();
    }

    /**
     * Each element goes through the destination's own addElement, so the destination decides how
     * to copy it. A ReadOnlyDataStore destination throws on the first element.
     */
    public void copyInto(DataStore destinationDataStore)
    {
        Iterator iter = getElements();
        while (iter.hasNext())
        {
            destinationDataStore.addElement((DataStoreElement) iter.next());
        }
    }

    /**
     * A null source throws NullPointerException here, whereas addDataStore ignores null.
     */
    public void copyFrom(DataStore sourceDataStore)
    {
        Iterator iter = sourceDataStore.getElements();
        while (iter.hasNext())
        {
            addElement((DataStoreElement) iter.next());
        }
    }

    /**
     * Hook method for the obtaining of a new element (possibly of a subclass).
     */
    protected EncodingDataStoreElement makeNewElement(String name, Object value)
    {
        return new EncodingDataStoreElement(name, value);
    }

    /**
     * Hook method for the obtaining of a new element (possibly of a subclass).
     */

    protected EncodingDataStoreElement makeNewElement(String name, Object value, String aliasName)
    {
        return new EncodingDataStoreElement(name, value, aliasName);
    }

    /**
     * Empty out the datastore, leaving no entries
     */
    public void clear()
    {
        getMap().clear();
    }
}

//------------------------------------------------------------------------------
