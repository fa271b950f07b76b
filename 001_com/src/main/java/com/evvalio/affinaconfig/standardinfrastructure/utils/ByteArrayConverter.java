/*
 * Converts between byte arrays, or a single Byte, and text, printing and parsing each byte as two
 * characters through ByteConverter. As an ObjectConverter it reports the byte[] and Byte class
 * names. It turns a NumberFormatException from parsing into a ConversionException and rejects
 * other object types. The static print(Object) returns empty text for other types instead of
 * throwing.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

import java.util.ArrayList;

public class ByteArrayConverter implements ObjectConverter{

	public String[] getObjectTypes() {
		return new String[]{new byte[]{}.getClass().getName(),Byte.class.getName()};
	}
	public Object convertString(String input)throws ConversionException{
		try{
			return parse(input);
		}catch(NumberFormatException ex){
			throw new ConversionException(this,input);
		}
	}
	public String convertObject(Object input)throws ConversionException{
		if (input instanceof byte[]){
			return print((byte[])input);
		}else if (input instanceof Byte){
			return print((Byte)input);
		}else{
			throw new ConversionException(this,input);
		}
	}

	//static methods and converters

	public static String print(Object input){
		if (input instanceof byte[]){
			return print((byte[])input);
		}else if (input instanceof Byte){
			return print((Byte)input);
		}else{
			return "";
		}
	}

	private static String print(Byte bit){
		// A single Byte is printed as a one-element array, so it uses the same per-byte
		// formatting.
		return print(new byte[]{bit.byteValue()});
	}
	private static String print(byte[] arr){
		String out = "";
		for (int i = 0;i<arr.length;i++){
			out += ByteConverter.printByte(arr[i]);
		}
		return out;
	}
	public static byte[] parse(String s){
		// Null text gives an empty array rather than an error.
		if (s==null){return new byte[]{};}
		ArrayList al = new ArrayList();
		//check length for non-even numbers
		double len = s.length();
		double two = 2.0;
		double f = len/two;
		if (Math.floor(f)!= f){
			s = "0"+s;
		}
		for (int pos = 0;pos<s.length();pos+=2){
			// Each two-character slice is parsed as one byte, so text that is not a valid byte
			// throws NumberFormatException.
			Byte b = ByteConverter.parseByte(s.substring(pos,pos+2));
			al.add(b);
		}

		//al is a set of bytes(Objects)
		byte[] arr= new byte[al.size()];
		for (int i = 0; i<al.size();i++){
			arr[i] = ((Byte)al.get(i)).byteValue();
		}
		return arr;
	}

}
