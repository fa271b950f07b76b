/*
 * Static long text conversion; parse passes on the NumberFormatException from Long.parseLong for
 * text that is not a valid long.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

public class LongConverter {
	public static long parse(String text) throws Exception{
		try{
			return Long.parseLong(text);
		}catch(Exception e){
			throw e;
		}

	}

	public static String print(long value){
		return value+"";
	}

}
