/*
 * Converts an int in byte range to byte text and back through ByteConverter; print throws
 * NumberFormatException for values outside -128 to 127.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

public class ByteToIntConverter {
	public static String print(int value){
		byte b = Byte.parseByte(value+"");
		return ByteConverter.printByte(b);
	}
	public static int parse(String s){
		Byte b = ByteConverter.parseByte(s);
		return b.intValue();
	}
}
