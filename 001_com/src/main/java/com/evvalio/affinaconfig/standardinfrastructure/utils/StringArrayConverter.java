/*
 * Converts between String arrays and comma-separated text, both as an ObjectConverter and through
 * static parse and print.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class StringArrayConverter implements ObjectConverter{

	public String[] getObjectTypes() {
		// The second name is the source-style spelling, which differs from the runtime class name,
		// so a lookup by either form finds this converter.
		return new String[]{new String[]{}.getClass().getName(),"java.lang.String[]"};
	}
	public Object convertString(String input)throws ConversionException{
		return parse(input);
	}
	public String convertObject(Object input)throws ConversionException{
		if (!(input instanceof String[])){
			throw new ConversionException(this,input);
		}else{
			return print((String[])input);
		}
	}

	public static String[] parse(String s){
		// Null gives an empty array. StringTokenizer skips empty fields, so "a,,b" gives two
		// elements, and a leading or trailing comma adds none.
		if (s==null){return new String[]{};}
		StringTokenizer parser = new StringTokenizer(s,",");
		ArrayList al = new ArrayList();
		while (parser.hasMoreTokens()){
			al.add(parser.nextToken());
		}
		String[] arr = (String[])al.toArray(new String[al.size()]);
		return arr;
	}
	public static String print(String[] arr){
		String out = "";
		// Each element is prefixed with a comma, and start becomes 1 once any element exists, so
		// the substring drops the first comma; an empty array yields empty text. Elements that
		// contain commas split into more elements when parsed back.
		int start = 0;//hack to remove the first , character
		for (int i = 0;i<arr.length;i++){
			out+= ","+arr[i];
			start = 1;
		}
		return out.substring(start,out.length());
	}

}
