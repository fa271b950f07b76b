/*
 * ObjectConverter for absent values: registered under a null type name and the text "null", it
 * turns any text into null and any object into empty text.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

public class NullConverter implements ObjectConverter{

	public String[] getObjectTypes() {
		return new String[]{null,"null"};
	}

	public Object convertString(String input) throws ConversionException {
		return null;
	}

	public String convertObject(Object input) throws ConversionException {
		return "";
	}

}
