/*
 * Keeps named SimpleTransDataStoreElement copies in a hash map, taking each added element's name,
 * true value and encoding string as they are, without converting the value. addElement and
 * addDataStore are synchronized on the store, while reads are not. equals compares two stores by
 * size and then element by element, looked up by name. main adds one string element and prints it.
 */
package com.evvalio.standardinfrastructure.datastorage;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

//------------------------------------------------------------------------------
/**
 * A mutable datastore that is a map implementation. Ordering is not
 * preserved - it uses a hash map
 *
 * Elements are kept as given; no encoding or decoding is performed.
 */
//------------------------------------------------------------------------------

public class SimpleTransDataStore implements DataStore, Serializable
{
    private static final long serialVersionUID = -930096306977875858L;

    private final HashMap<String, SimpleTransDataStoreElement> elements = new HashMap<String, SimpleTransDataStoreElement>();

    public DataStoreElement getElement(String name)
    {
        return (DataStoreElement) elements.get(name);
    }

    public int getSize()
    {
        return elements.size();
    }

    public synchronized void addElement(DataStoreElement element)
    {
        // Only the true value is copied, so a DataStoreElementValue stays wrapped. The encoding is
        // whatever getEncoding returns, which is a class name for an EncodingDataStoreElement. A
        // null element throws NullPointerException, and a name already present replaces the
        // earlier element.
        SimpleTransDataStoreElement newElement = new SimpleTransDataStoreElement(element.getName(), element.getTrueValue(), element.getEncoding());
        elements.put(newElement.getName(), newElement);
    }

    public Iterator<SimpleTransDataStoreElement> getElements()
    {
        // This is a read-only view over the live map, so remove through the iterator throws.
        return Collections.unmodifiableMap(elements).values().iterator();
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer("SimpleDataStore:\n");
        Iterator<SimpleTransDataStoreElement> iter = getElements();
        while(iter.hasNext())
            buf.append("\t" + iter.next() + "\n");
        return buf.toString();
    }

    @SuppressWarnings("unchecked")
    public boolean equals(Object anObject)
    {
        if (!(anObject instanceof SimpleTransDataStore))
            return false;

        SimpleTransDataStore store = (SimpleTransDataStore)anObject;

        // Equal sizes, together with every name of the other store being found here, mean both
        // stores hold the same names. A name missing here gives null, which the element's equals
        // rejects.
        if (store.getSize()!=this.getSize())
            return false;

        // Each element of the other store is looked up here by name, so the order in which the
        // hash maps give their entries does not matter.
        Iterator<SimpleTransDataStoreElement> a = store.getElements();

        while(a.hasNext())
        {
            SimpleTransDataStoreElement a_element = (SimpleTransDataStoreElement)a.next();
            SimpleTransDataStoreElement b_element = elements.get(a_element.getName());

            if (!a_element.equals(b_element))
                return false;
        }

        return true;
    }

    /**
     * Synchronized on this store; the calls to the synchronized addElement take the same lock
     * again, which Java allows because its locks are reentrant.
     */
    public synchronized final void addDataStore(DataStore store)
    {
        if (store != null)
        {
            Iterator<? extends DataStoreElement> iter = store.getElements();
            while (iter.hasNext())
            {
                addElement((DataStoreElement)iter.next());
            }
        }
    }

    // For the purposes of testing
    public static void main(String[] args)
    {
        SimpleTransDataStore test = new SimpleTransDataStore();
        test.addElement(new SimpleTransDataStoreElement("name", "value", "String"));
        DataStoreElement element = test.getElement("name");
        System.out.println("Element:" + element);
    }

}

//------------------------------------------------------------------------------
