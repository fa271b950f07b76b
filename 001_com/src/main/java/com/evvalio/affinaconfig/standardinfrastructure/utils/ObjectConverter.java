package com.evvalio.affinaconfig.standardinfrastructure.utils;

public interface ObjectConverter {

    /**
     * Returns an array of objectTypes (class names) for which
     * this Converter can convert
     */
    public String[] getObjectTypes();

    /**
     * Converts the String into an Object
     * @param input the String value to convert
     * @throws ConversionException
     */
    public Object convertString(String input)throws ConversionException;

    /**
     * Converts the object into a String
     * @param input the object to convert
     * @throws ConversionException
     */
    public String convertObject(Object input)throws ConversionException;

}
