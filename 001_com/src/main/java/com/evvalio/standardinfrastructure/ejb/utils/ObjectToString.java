package com.evvalio.standardinfrastructure.ejb.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Class that converts an object to a string.
 *
 */
public class ObjectToString
{
    /** object being strung... */
    private Object            obj;
    /** packages to follow */
    private String[]          packages;
    /** string used for each indent */
    private String            indentStr;
    /** string to be used at the beginning of each line to simulate a margin */
    private String            marginStr;
    /** string being built */
    private String            str;

    /**
     *Creates a new instance of ObjectToString.
     *
     * @param object the object to be strung...
     * @param controlledPackages the package prefixes being followed
     * @param indentStr string used to show each indent level
     * @param marginStr string put at the beginning of each line
     */
    public ObjectToString( Object object,
                           String[] controlledPackages,
                           String indentStr,
                           String marginStr )
    {
        obj = object;
        // A null package list is replaced by an empty one so inPackage can loop without a null
        // check.
        packages = controlledPackages != null ? controlledPackages : new String[0];
        this.indentStr = indentStr;
        this.marginStr = marginStr;
    }

    public String toString()
    {
        // The buffer is reset on every call, so repeated toString calls give the same text rather
        // than appending.
        str = "";
        stringify( obj, 0 );
        return( str );
    }

    /**
     * MAIN STRINGIFIER: adds the class name and every public field of the object.
     *
     * @param obj
     * @param indent
     *
     */
    private void stringify( Object obj, int indent ) {
        // Throws NullPointerException if the root object is null; nested nulls are handled by
        // addObject instead.
        Class clazz = obj.getClass();
        add( clazz.getName(), indent );
        // getFields returns only public fields, including inherited ones; private state is never
        // shown.
        Field[] fields = clazz.getFields();
        for ( int i = 0; i < fields.length; ++i ) {
            Field field = fields[i];
            String name = field.getName();
            try {
                addObject( name, field.get( obj ), indent );
            } catch ( IllegalAccessException ex ) {
                add( name + " = {cannot access data}", indent );
            }
        }
    }

    /**
     * Adds an object to the string, iterating to the next level if neccessary
     *
     * @param name
     * @param value
     * @param indent
     *
     */
    private void addObject( String name, Object value, int indent ) {
        if ( value == null ) {
            add( name + " = {null}", indent );
        } else {
            if ( value.getClass().isArray() ) {
                // Byte arrays are printed as one lowercase hex string, two digits per byte; an
                // empty array gives "name = ".
                if ( value instanceof byte[] ) {
                    String byteStr = "";
                    byte[] bytes = (byte[]) value;
                    for ( int i = 0; i < bytes.length; ++i ) {
                        int val = (int) bytes[i];
                        // Java bytes are signed, so -1 becomes 255 and prints as "ff" rather than
                        // "ffffffff".
                        if ( val < 0 )
                            val += 256;
                        String hex = Integer.toHexString( val );
                        // Pads single-digit values, so 10 prints as "0a".
                        byteStr += ( hex.length() == 1 ? "0" : "" ) + hex;
                    }
                    add( name + " = " + byteStr, indent );
                } else {
                    add( name + " = {array begins}", indent );
                    int len = Array.getLength( value );
                    // Elements are named by their index and shown one level deeper than the array.
                    for ( int i = 0; i < len; ++i ) {
                        addObject( "" + i, Array.get( value, i ), indent + 1 );
                    }
                    add( name + " = {array ends}", indent );
                }
            } else {
                String type = value.getClass().getName();
                // Only types under the fixed prefix or a followed package are expanded field by
                // field; everything else uses its own toString. Objects that refer back to
                // themselves through followed types recurse without end.
                if ( type.startsWith( "com.evvalio." ) || inPackage( type ) ) {
                    add( name + " = {object begins}", indent );
                    stringify( value, indent + 1 );
                    add( name + " = {object ends}", indent );
                } else {
                    add( name + " = " + value.toString(), indent );
                }
            }
        }
    }

    /**
     * Adds a line of information at the correct indent level
     *
     * @param msg
     * @param indent
     *
     */
    private void add( String msg, int indent ) {
        // The margin is written once per line, before any indent.
        str += marginStr;
        for ( int i = 0; i < indent; ++i )
            str += indentStr;
        str += msg + "\n";
    }

    private boolean inPackage( String type ) {
        for ( int i = 0; i < packages.length; ++i ) {
            // Plain prefix match, so a prefix without a trailing dot also matches packages that
            // only start with the same letters.
            if ( type.startsWith( packages[i] ) ) {
                return true;
            }
        }
        return false;
    }
}
