/*
 * Turns a password into Base64 text and back: encoding XORs every byte with one fixed mask and
 * then Base64-encodes it, and decoding Base64-decodes and then applies the same XOR. Because XOR
 * with the same mask undoes itself, one helper serves both directions. Null or empty input gives
 * an empty string.
 */
package com.evvalio.standardinfrastructure.passwordencrypter;

import org.apache.commons.codec.binary.Base64;

public class PasswordEncrypter {

	private static final byte	ENC_XOR_BYTE	= (byte) 0xA5;

	public static String decryptPassword(String password) {
		String encryptedPassword = "";
		if (password != null && password.length() > 0) {
			byte[] base64 = decodeBase64(password);
			byte[] decrypted = xorBytes(base64);
			encryptedPassword = new String(decrypted);
		}
		return encryptedPassword;
	}

	public static String encryptPassword(String password) {
		String encryptedPassword = "";
		if (password != null && password.length() > 0) {
			// getBytes here and new String in decryptPassword both use the platform default
			// charset, so non-ASCII passwords only round-trip when both directions run under the
			// same charset.
			byte[] encrypted = xorBytes(password.getBytes());
			encryptedPassword = encodeBase64(encrypted);
		}
		return encryptedPassword;
	}

	private static byte[] xorBytes(byte[] passwordBytes) {
		byte[] encrBytes = new byte[passwordBytes.length];
		System.arraycopy(passwordBytes, 0, encrBytes, 0, passwordBytes.length);
		for (int i = 0; i < encrBytes.length; i++)
			encrBytes[i] ^= ENC_XOR_BYTE;
		return encrBytes;
	}

	private static String encodeBase64(byte[] passwordBytes) {
		return new String(Base64.encodeBase64(passwordBytes));
	}

	private static byte[] decodeBase64(String password) {
		return Base64.decodeBase64(password.getBytes());
	}

}
