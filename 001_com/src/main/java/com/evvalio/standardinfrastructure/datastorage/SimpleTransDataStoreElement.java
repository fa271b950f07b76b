/*
 * Holds a name, a value, a free-form encoding string and an optional tag name exactly as given,
 * with no conversion. getValue unwraps a DataStoreElementValue one level, while getTrueValue
 * returns the stored object. Equality compares name, encoding and unwrapped value, and the tag
 * name plays no part in it.
 */
package com.evvalio.standardinfrastructure.datastorage;

import java.io.Serializable;
import java.util.Objects;

//------------------------------------------------------------------------------
/**
 * Simple data store element. No encoding or other conversion done.
 */
//------------------------------------------------------------------------------

public class SimpleTransDataStoreElement implements DataStoreElement, java.io.Serializable
{
    private String name;
    private String encoding;
    private Object value;
    private String tagName;
    public SimpleTransDataStoreElement()
    {
    }

    public SimpleTransDataStoreElement(String name, Object value, String encoding)
    {
        this.name = name;
        this.value = value;
        this.encoding = encoding;
    }

    public SimpleTransDataStoreElement(String name, Object value, String encoding, String tagname)
    {
        this.name = name;
        this.value = value;
        this.encoding = encoding;
        this.tagName = tagname;
    }

    public String toString()
    {
        // The tag name is left out of the text.
        return "Element (name: " + name + ", encoding: " + encoding +
                ", value = " + value + ")";
    }

    // DataStoreElement interface implementation

    public String getName()
    {
        return name;
    }

    public Object getValue()
    {
        Object ret;
        // instanceof is false for null, so a null value is returned as null.
        if (value instanceof DataStoreElementValue)
        {
            DataStoreElementValue v = (DataStoreElementValue)value;
            ret = v.getValue();
        }
        else
        {
            ret = value;
        }
        return ret;
    }

    public Object getTrueValue()
    {
        return value;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public String getAliasName()
    {
        // Always the empty string, never null, so EncodingDataStore.addElement treats copies of
        // these elements as having no alias.
        return "";
    }
    public String getTagName()
    {
        return this.tagName;
    }

    public void setTagName(String tagname)
    {
        this.tagName = tagname;
    }
    @SuppressWarnings("unchecked")
    public boolean equals(Object anObject)
    {
        if (!(anObject instanceof SimpleTransDataStoreElement))
            return false;

        SimpleTransDataStoreElement store = (SimpleTransDataStoreElement)anObject;

        // Values are compared after unwrapping, so two elements holding different wrappers whose
        // getValue results are equal count as equal. Objects.equals lets any of the three be null.
        return Objects.equals(store.getName(), this.getName()) &&
                Objects.equals(store.getEncoding(), this.getEncoding()) &&
                Objects.equals(store.getValue(), this.getValue());
    }
}

//------------------------------------------------------------------------------
