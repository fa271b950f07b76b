/*
 * Static boolean text conversion: parse yields true only for "true" in any case, and false for
 * null or any other text.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

public class BooleanConverter {
	public static boolean parse(String text){
		return Boolean.valueOf(text).booleanValue();
	}

	public static String print(boolean b){
		return "" + b;
	}

}
