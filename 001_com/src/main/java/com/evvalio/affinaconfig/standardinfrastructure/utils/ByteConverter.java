package com.evvalio.affinaconfig.standardinfrastructure.utils;

public class ByteConverter{

	/**
	 * Each digit is followed by a comma, so its index divided by 2 gives its value.
	 */
	private static final String hexValues = "0,1,2,3,4,5,6,7,8,9,a,b,c,d,e,f,";
	public static String printByte(byte b){
		String out = "";
		boolean neg = false;

		// The global flag decides hex or decimal for both printing and parsing.
		if (XMLUtilities.BYTES_TO_HEX_CONVERSION){
			out = printHex(b);
		}else{
			out = "" + b;
		}
		return out;
	}

	private static String printHex(byte b){
		// A negative byte sign-extends to eight hex digits, e.g. -1 gives "ffffffff", so only the
		// last two are kept.
		String val = Integer.toHexString(b);
		if (val.length()>1){
			val = val.substring(val.length()-2,val.length());
		}else if(val.length()==1){
			val = "0"+val;//pad out the value if only one digit
		}
		return val;
	}

	public static Byte parseByte(String bStr){
		Byte b = null;
		if (XMLUtilities.BYTES_TO_HEX_CONVERSION){
			b = parseHex(bStr);
		}else{
			b = new Byte(bStr);
		}
		return b;
	}

	private static Byte parseHex(String hex) throws NumberFormatException{
		int byteVal = 0;
		if (hex.toLowerCase().startsWith("0x")){hex = hex.substring(2);}
		for (int i=hex.length()-1;i>-1;i--){
			// A character that is not a hex digit finds index -1 and is rejected with a
			// NumberFormatException.
			int idx = hexValues.indexOf(hex.substring(i,i+1).toLowerCase()+",");
			if (idx<0){throw new NumberFormatException("Invalid hex digit in: " + hex);}
			int val = idx/2;
			int multiplier = new Double(Math.pow(16,hex.length()-i-1)).intValue();
			byteVal+= multiplier*val;
		}
		// Values 128 to 255 wrap into the signed range, e.g. "ff" gives 255 and then -1.
		if (byteVal>127){
			byteVal = byteVal-256;//shift into negative byte range
		}
		return new Byte(byteVal + "");
	}

}
