/*
 * Maps the data type words Binary, Key and DataSetRef to codes 0, 1 and 2, and back, matching case
 * exactly. Unmatched input is logged as an error through log4j. It is then returned as -1 or as
 * empty text, instead of raising an exception.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

import org.apache.log4j.Logger;

public class SecurityDataTypeConverter {

	private final static Logger logger = Logger.getLogger(SecurityDataTypeConverter.class);

	public static final int BINARY_DATA = 0; //just raw bytes
	public static final int IMPORTED_KEY = 1; //a key
	public static final int DATA_SET = 2;
	public static final String BINARY = "Binary";
	public static final String KEY = "Key";
	public static final String DATA_SET_REF = "DataSetRef";
	
	public static int parse(String text){
		// -1 lies outside the defined codes, so it marks no match; text must not be null, because
		// equals is called on it.
		int value = -1;
		if (text.equals(BINARY)){
			value = BINARY_DATA;
		}else if (text.equals(KEY)){
			value = IMPORTED_KEY;
		}else if (text.equals(DATA_SET_REF)){
			value = DATA_SET;
		}

		if (value==-1){
			logger.error("Exception in SecurityDataTypeConverter: Incorrect value entered-"+text);
		}
		return value;
	}
	public static String print(int status){
		// Empty text marks an unknown code; for example, 5 prints as empty text after the error is
		// logged.
		String value = "";
		if (status==BINARY_DATA){
			value = BINARY;
		}else if (status==IMPORTED_KEY){
			value = KEY;
		}else if (status==DATA_SET){
			value = DATA_SET_REF;
		}
		if (value.equals("")){
			logger.error("Exception in SecurityDataTypeConverter: Incorrect value converted-"+status);
		}
		return value;
	}
	
}
