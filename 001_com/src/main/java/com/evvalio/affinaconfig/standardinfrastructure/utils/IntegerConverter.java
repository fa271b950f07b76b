/*
 * ObjectConverter for Integer that parses decimal text and prints by string concatenation; a
 * NumberFormatException from parsing becomes a ConversionException.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

public class IntegerConverter implements ObjectConverter{

	public String[] getObjectTypes() {
		return new String[]{Integer.class.getName()};
	}

	public Object convertString(String input)throws ConversionException{
		try{
			return parse(input);
		}catch(NumberFormatException ex){
			throw new ConversionException(this,input);
		}
	}
	public String convertObject(Object input)throws ConversionException{
		// Any non-Integer input, including null, is rejected with a ConversionException.
		if (!(input instanceof Integer)){
			throw new ConversionException(this,input);
		}else{
			return print((Integer) input);
		}
	}
	
	/**
	 * Null text yields 0 rather than an error; text such as "12a" throws NumberFormatException.
	 */
	public static Integer parse(String text)throws NumberFormatException{
		if (text== null){
			return new Integer(0);
		}else{
			return new Integer(text);
		}
	}

	public static String print(Integer value){
		return value+"";
	}

}
