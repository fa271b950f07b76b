/*
 * ObjectConverter for plain strings that passes text through unchanged and maps null to empty text
 * in both directions.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

public class StringConverter implements ObjectConverter{

	public String[] getObjectTypes() {
		return new String[]{String.class.getName()};
	}

	public Object convertString(String input)throws ConversionException{
		if (input==null){
			return "";
		}else{
			return input;
		}
	}
	public String convertObject(Object input)throws ConversionException{
		if (input==null){
			return "";
		}else if (!(input instanceof String)){
			throw new ConversionException(this,input);
		}else{
			return (String)input;
		}
	}

}
