/*
 * Conversion failure that records the converter and the input it could not handle.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;

public class ConversionException extends IllegalConstructionException {

    protected ObjectConverter source;
    protected Object input;
    public ConversionException(ObjectConverter source,Object input){
        // The message names the input and the converter; when source is null, it says that no
        // converter was found.
        super("Problem converting '"+input+(source==null?". Unable to find converter ":(" to " + source)));
        this.input = input;
        this.source = source;

    }
}
