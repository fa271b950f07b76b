/*
 * Static helpers that convert int values to decimal text and back.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

public class IntConverter {

	public static int parse(String text){
		// Text starting with 0x, in any case, is read as a single byte through ByteToIntConverter.
		if (text.toLowerCase().indexOf("0x")==0){
			return ByteToIntConverter.parse(text);
		}else{
			return Integer.parseInt(text);
		}
	}

	public static String print(int value){

		return value+"";
	}

}
