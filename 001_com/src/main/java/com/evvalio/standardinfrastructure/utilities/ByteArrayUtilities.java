package com.evvalio.standardinfrastructure.utilities;

/**
 * Converts byte arrays to and from hexadecimal text. A null array or string gives null.
 */
public class ByteArrayUtilities {
	private static final String HEX_DIGITS = "0123456789ABCDEF";

	/**
	 * Two hex digits a byte, the bytes separated by spaces, e.g. "0A 1B".
	 */
	public static String stringify(byte[] bytes) {
		return hex(bytes, " ");
	}

	/**
	 * Two hex digits a byte and nothing between them, e.g. "0A1B".
	 */
	public static String stringify_nospaces(byte[] bytes) {
		return hex(bytes, "");
	}

	/**
	 * The bytes of a hex string with no separators, e.g. "0A1B"; either case is read.
	 */
	public static byte[] byteify_nospaces(String hex) {
		if (hex == null) {
			return null;
		}
		// An odd-length string silently drops its last character, and a pair that is not hex
		// throws NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	private static String hex(byte[] bytes, String separator) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			// The shift sign-extends negative bytes, so the mask keeps only the high nibble;
			// (byte) 0xAB gives 'A' then 'B'.
			sb.append(HEX_DIGITS.charAt((bytes[i] >> 4) & 0xF)).append(HEX_DIGITS.charAt(bytes[i] & 0xF));
		}
		return sb.toString();
	}
}
