/*
 * Converts between dd-MM-yyyy text and java.sql.Date, both as an ObjectConverter and through
 * static parse and print. convertObject accepts any java.util.Date, including java.sql.Date. The
 * static methods share a single formatter.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SqlDateConverter implements ObjectConverter{

	public String[] getObjectTypes() {
		return new String[]{Date.class.getName(),java.util.Date.class.getName()};
	}

	/**
	 * Declares no ConversionException; a parse failure surfaces as the IllegalArgumentException
	 * thrown by parse.
	 */
	public Object convertString(String input) {
		return parse(input);
	}

	public String convertObject(Object input)throws ConversionException{
		if (!(input instanceof java.util.Date)){
			throw new ConversionException(this,input);
		}else{
			return print((java.util.Date)input);
		}
	}

	/**
	 * One shared SimpleDateFormat, which is not thread safe, so every use locks on it.
	 */
	private static SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
	
	public static Date parse(String d){
		java.util.Date udt = null;
		// Null or empty text gives the current date and time instead of failing.
		if (d==null ||d.equals("")){
			udt =  new Date(System.currentTimeMillis());
		}else{
			try {
				synchronized (df) {
					udt =  df.parse(d);
				}
			} catch (ParseException e) {
				// The ParseException becomes an unchecked IllegalArgumentException, with the
				// offset where parsing failed appended in brackets.
				throw new IllegalArgumentException(e.getMessage() +"["+e.getErrorOffset()+"]");
			}
		}
		// Rewraps the parsed java.util.Date as a java.sql.Date with the same millisecond value.
		Date dt = new Date(udt.getTime());
		return dt;
	}

	public static String print(java.util.Date d){
		synchronized (df) {
			return df.format(d);
		}
	}

}
