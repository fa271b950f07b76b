/*
 * Holds one named value by picking an integer encoding code for it and keeping the value in the
 * field that code selects. Whole numbers and booleans share a Long, short strings use a String,
 * dates a Date, referenceable objects and secure transport strings their own value holders, and
 * most other kinds use otherValue. storeValue chooses the code with getEncodingForObject,
 * storeEncodedValue writes the field, and retrieveValue reads it back and rebuilds the original
 * type, so the two switches must stay in step for every code. getValue unwraps
 * DataStoreElementValue objects while getTrueValue does not.
 */
package com.evvalio.standardinfrastructure.datastorage;

import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyValue;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.security.EncryptedKey;
import com.evvalio.standardinfrastructure.security.SecureTransportString;
import com.evvalio.standardinfrastructure.utilities.CompressionUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Date;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;

//------------------------------------------------------------------------------
/**
 * A data store element for action and event parameters, and state data. Uses
 * a common set of fields to handle various types, with an encoding code
 * telling which field holds the value.
 *
 * Strings of MIN_LONGSTRING_LENGTH characters or more are stored compressed
 * with the ENCODING_COMPRESSED_STRING encoding.
 */
//------------------------------------------------------------------------------

public class EncodingDataStoreElement implements DataStoreElement, java.io.Serializable
{
	static final long serialVersionUID = 6122055140283110765L;

    /**
     * Example: a 999-character string gets ENCODING_STRING, while a 1000-character one gets
     * ENCODING_COMPRESSED_STRING.
     */
    public static final int MIN_LONGSTRING_LENGTH = 1000;

    /**
     * Both switches dispatch on these codes, which are kept in the encoding field.
     * getEncodingForObject never returns ENCODING_LONGSTRING, so that code arises only when it is
     * passed explicitly to a constructor.
     */
    public static final int ENCODING_UNKNOWN = -1;
    public static final int ENCODING_NULL    = 0;
    public static final int ENCODING_INT     = 1;
    public static final int ENCODING_BYTE    = 2;
    public static final int ENCODING_SHORT   = 3;
    public static final int ENCODING_LONG    = 4;
    public static final int ENCODING_BOOL    = 7;
    public static final int ENCODING_STRING  = 8;
    public static final int ENCODING_LONGSTRING = 9;
    public static final int ENCODING_DATE    = 10;
    public static final int ENCODING_COMPLEX = 11;
    public static final int ENCODING_BYTE_ARRAY = 12;   // Store as a byte array
	public static final int ENCODING_STRING_ARRAY = 13;// Store an array of Strings
	public static final int ENCODING_REFERENCEABLE_OBJECT = 14; // a reference kept in a value holder
    public static final int ENCODING_KEY     = 15;
    public static final int ENCODING_SECURE_TRANSPORT_STRING = 16;
    public static final int ENCODING_COMPRESSED_STRING  = 17;

    /**
     * Filled on the first call to getEncodingType and not read again, so changing the EncodingType
     * system property afterwards has no effect.
     */
    private static String charEncoding = null;

    static {
    	// Runs once, when the class is loaded, printing to standard output.
    	System.out.println("** EncodingDataStoreElements with Long String Compression enabled");
    }

    private String name;
    private int encoding;
    /**
     * Points back to the owning EncodingDataStore and is set through tl_setOwner. Elements created
     * outside a store leave it empty.
     */
    private ValueHolderInterface tl_EncodingDataStore = new ValueHolder();

    // store data of various types
    private Long integerValue;
    private String stringValue;
    private Date dateValue;
    private ValueHolderInterface keyValue = new ValueHolder();
    private ValueHolderInterface secureTransportString = new ValueHolder();
    // Any other objects: long strings, complex values, arrays and compressed string bytes
    private Object otherValue;

    private ValueHolderInterface referenceableValue = new ValueHolder();

    private boolean overwritable;

    private BigDecimal primaryKey;

    /**
     * Null unless set by the three-argument constructor or setAliasName. EncodingDataStore treats
     * null and empty alike as no alias.
     */
    private String aliasName;

    /**
     * Leaves encoding at 0, which is ENCODING_NULL, so retrieveValue returns null until a value is
     * stored.
     */
    public EncodingDataStoreElement()
    {
    }


    /**
     * Construct from a name and a value, choosing the encoding from the value's type.
     */
    public EncodingDataStoreElement(String name, Object value)
    {
        this.name = name;
        storeValue(value);
    }


    /**
     * Construct from a name and a value, choosing the encoding from the value's type.
     * Also stores the aliasname too
     */
    public EncodingDataStoreElement(String name, Object value, String aliasName)
    {
        this.name = name;
        this.aliasName = aliasName;
        storeValue(value);
    }

    /**
     * Construct with an explicitly given encoding code.
     */
    public EncodingDataStoreElement(String name, Object value, int code)
    {
        this.name = name;
        // The code is not checked against the value, so a value whose class does not match the
        // cast for that code throws ClassCastException.
        storeEncodedValue(value, code);
    }

    public EncodingDataStoreElement(EncodingDataStoreElement element)
    {
        this.name = element.getName();
        // Reuses the source's code instead of recomputing it, and copies the decoded true value. A
        // compressed string is therefore decompressed and compressed again. The alias is not
        // copied.
        storeEncodedValue(element.getTrueValue(), element.encoding);
    }

    public void setAliasName(String aliasName)
    {
        this.aliasName = aliasName;
    }

    // Datastore Element interface implementation - machinery

    public String toString()
    {
        // retrieveValue runs here, so printing a compressed string element decompresses it.
        return "Element (name: " + name + ", encoding: " + encoding +
                ", value = " + retrieveValue() + ", alias = " + this.aliasName + " )";
    }

    // DataStoreElement interface implementation

    public String getName()
    {
        return name;
    }

    public Object getValue()
    {
        Object object = retrieveValue();
        // Only one level is unwrapped: if the inner getValue returns another
        // DataStoreElementValue, that object is returned as it is.
        if (object!=null && object instanceof DataStoreElementValue)
        {
            DataStoreElementValue v = (DataStoreElementValue)object;
            object = v.getValue();
        }
        return object;
    }


    public Object getTrueValue()
    {
        return retrieveValue();
    }

    /**
     * Returns the Java class name of the unwrapped value, not the integer code. For example, an
     * Integer gives "java.lang.Integer", and null gives "void". SimpleTransDataStore keeps this
     * string as its element's encoding.
     */
    public String getEncoding()
    {
        Object value = getValue();

        if (value == null)
            return void.class.getName();

        return value.getClass().getName();
    }

    public String getAliasName()
    {
        return aliasName;
    }


    /**
     * EncodingDataStore.addElement calls this just before putting the element in its map.
     */
    public void tl_setOwner(EncodingDataStore datastore)
    {
        tl_EncodingDataStore.setValue(datastore);
    }



    /**
     * Internal machine method that determines the encoding of an object for storage
     */
    public static int getEncodingForObject(Object value)
    {
        // The checks run in a fixed order and the first match wins. For example, an object that is
        // both DataStoreElementReferenceable and DataStoreElementValue gets
        // ENCODING_REFERENCEABLE_OBJECT.
        if (value == null)
            return ENCODING_NULL;

        if (value instanceof String)
		{
			String actual = (String)value;
			int size = actual.length();
			// A String length is never negative, so the test reduces to size <
			// MIN_LONGSTRING_LENGTH, and an empty string gets ENCODING_STRING.
			if ((size >= 0) && size < MIN_LONGSTRING_LENGTH)
				return ENCODING_STRING;

			return ENCODING_COMPRESSED_STRING;
		}

		if (value instanceof byte[])
			return ENCODING_BYTE_ARRAY;

        // Only java.sql.Date matches; a plain java.util.Date falls through to ENCODING_UNKNOWN,
        // and storing it throws.
        if (value instanceof java.sql.Date)
            return ENCODING_DATE;

	    if (value instanceof Integer)
		    return ENCODING_INT;

	    if (value instanceof DataStoreElementReferenceable)
		    return ENCODING_REFERENCEABLE_OBJECT;

	    if (value instanceof Long)
		    return ENCODING_LONG;

        if (value instanceof SecureTransportString)
            return ENCODING_SECURE_TRANSPORT_STRING;

		if (value instanceof Boolean)
	        return ENCODING_BOOL;

	    if (value instanceof Byte)
	        return ENCODING_BYTE;

        if (value instanceof SCIKeyValue)
            return ENCODING_KEY;

        if (value instanceof DataStoreElementValue)
            return ENCODING_COMPLEX;

		if (value instanceof Short)
			return ENCODING_SHORT;

        if (value instanceof String[])
			return ENCODING_STRING_ARRAY;

        // This code sends storeEncodedValue to its default case, which logs and throws, so
        // storeValue rejects every type not listed above.
        return ENCODING_UNKNOWN;
    }

    public void storeValue(Object value)
    {
        this.storeEncodedValue(value, getEncodingForObject(value));
    }


    /**
     * Stores the value in the field that belongs to the given encoding code.
     */
    private void storeEncodedValue(Object value, int code)
    {
        // The code is recorded before the switch, and fields filled by an earlier store are not
        // cleared. If a cast or the default case throws, the element keeps the new code.
        encoding = code;
        switch (code)
        {
            // codes 5 and 6 carry no value
            case ENCODING_NULL:
            case 5:
            case 6:
                break;

            // int, byte and short are widened into the shared Long, and retrieveValue narrows them
            // back according to the code.
            case ENCODING_INT:
                this.integerValue = new Long(((Integer)value).longValue());
                break;

            case ENCODING_BYTE:
                Byte b = (Byte)value;
                this.integerValue = new Long(b.longValue());
                break;

            case ENCODING_SHORT:
                this.integerValue = new Long(((Short) value).longValue());
                break;

            case ENCODING_LONG:
                this.integerValue = (Long)value;
                break;

            case ENCODING_BOOL:
			{
				boolean actual = ((Boolean) value).booleanValue();
				// true becomes 1 and false becomes 0; on read, only exactly 1 counts as true.
				this.integerValue = new Long( actual ? 1L : 0L);
			}; break;

            case ENCODING_STRING:
                this.stringValue = (String)value;
                break;

			case ENCODING_LONGSTRING:
				otherValue = value;
				break;

			case ENCODING_COMPRESSED_STRING:
				{
					try
					{
						// Example: a 1500-character String is turned into bytes in the charset
						// from getEncodingType, and those bytes are compressed. The result goes in
						// otherValue, where retrieveValue reads it back as a byte array.
						otherValue = CompressionUtils.compress(((String)(value)).getBytes(getEncodingType()));
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace(System.out);
						// An unsupported charset name, for example one taken from the EncodingType
						// property, ends up here, and the exception is rethrown wrapped in an
						// unchecked one.
						throw new RuntimeException(e);
					}
				}
				break;

            case ENCODING_DATE:
                this.dateValue = (Date)value;
                break;

            case ENCODING_COMPLEX:
            case ENCODING_BYTE_ARRAY:
            case ENCODING_STRING_ARRAY:
                otherValue = value;
                break;

			case ENCODING_REFERENCEABLE_OBJECT:
            	this.referenceableValue.setValue(value);
				break;

            case ENCODING_KEY:
            {
                // The key is wrapped in an EncryptedKey and registered with the current workflow
                // unit of work, so a unit of work must be available. The object registerObject
                // returns is then passed to storeValue, which picks its code again by type and
                // overwrites the encoding set above.
                EncryptedKey newKey = EncryptedKey.create((SCIKey)value);
                EncryptedKey persistedKey = (EncryptedKey)WorkflowServices.getUnitOfWork().registerObject(newKey);
                this.storeValue(persistedKey);
                break;
            }
            case ENCODING_SECURE_TRANSPORT_STRING:
                // add the secure string representation to the data store element
                this.setSecureTransportString((SecureTransportString)value);
                break;

            default:
            {
                // value is non-null when reached through storeValue, because null maps to
                // ENCODING_NULL. An explicit unknown code with a null value throws
                // NullPointerException here instead.
                String message = "Attempt to store unknown type in EncodingDataStoreElement : " + value.getClass();
                // append the message to the data store log file before failing
                FileWriter writer = null;
                BufferedWriter out = null;
                // The file name comes from the DataStoreLog system property and defaults to
                // DataStoreLog.txt in the working directory. The file is opened in append mode.
                String logfilename = System.getProperty("DataStoreLog", "DataStoreLog.txt");
                try
                {
                    synchronized(this)
                    {
                        writer = new FileWriter(logfilename, true);
                        out = new BufferedWriter(writer);
                        out.write(message + "\n");
                        out.close();
                    }
                }
                catch (IOException io)
                {
                    // the exception below is thrown either way
                }
                throw new RuntimeException(message);
            }
        }
    }

    /**
     * The package-private read side of storeEncodedValue. Each call builds a new wrapper for the
     * int, byte, short and bool codes, and decompresses a compressed string again.
     */
    Object retrieveValue()
    {
        switch (encoding)
        {
            case ENCODING_NULL:
                return null;

            case ENCODING_INT:
                return new Integer(integerValue.intValue());

            case ENCODING_BYTE:
                return new Byte(this.integerValue.byteValue());

            case ENCODING_SHORT:
                return new Short(this.integerValue.shortValue());

            case ENCODING_LONG:
                return this.integerValue;

            case 5:
            case 6:
                return null;

            case ENCODING_BOOL:
			{
				long actual = this.integerValue.longValue();
				return new Boolean(actual == 1L);
			}

            case ENCODING_STRING:
                // A null stringValue reads back as the empty string, and the field is set to it,
                // so reading changes the element here.
                if (stringValue == null)
                    stringValue = "";
                return this.stringValue;

            case ENCODING_LONGSTRING:
                return otherValue;

			case ENCODING_COMPRESSED_STRING:
                try
                {
                    return new String(CompressionUtils.decompress((byte[])otherValue), getEncodingType());
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace(System.out);
                    throw new RuntimeException(e);
                }

            case ENCODING_DATE:
                return dateValue;

            case ENCODING_COMPLEX:
                return otherValue;

            case ENCODING_BYTE_ARRAY:
               return otherValue;

            case ENCODING_STRING_ARRAY:
                return otherValue;

			case ENCODING_REFERENCEABLE_OBJECT:

            	// retrieve the value holder value, which may be null
           		return referenceableValue.getValue();

            case ENCODING_KEY:
                return getKey();

            case ENCODING_SECURE_TRANSPORT_STRING:
                return getSecureTransportString();

            default:
                // For codes the store switch does not handle, this returns whatever otherValue
                // holds.
                return otherValue;
        }
    }

    private SCIKey getKey()
    {
        return (SCIKey)keyValue.getValue();
    }

    private SecureTransportString getSecureTransportString()
    {
        return (SecureTransportString)secureTransportString.getValue();
    }

    private void setSecureTransportString(SecureTransportString secureTransportStringValue)
    {
        secureTransportString.setValue(secureTransportStringValue);
    }

    /**
     * Example: with -DEncodingType=ISO-8859-1, strings are compressed from ISO-8859-1 bytes; with
     * no property they use UTF-8. A compressed value must be read back under the same charset it
     * was written with.
     */
    private static String getEncodingType()
    {
        if (charEncoding == null)
        {
            charEncoding =  System.getProperty("EncodingType"); // Check if encoding type preference specified

            if (charEncoding == null) // Revert to default if not
                charEncoding = "UTF-8";
        }

        return charEncoding;
    }
}

//------------------------------------------------------------------------------
