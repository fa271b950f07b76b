package net.cytelin.common.cons;

/**
 * Key names are read by index from this array, so reordering it changes which key each index
 * means.
 */
public class Constants {

	/**
	 * list of supported keys for encryption/decryption.
	 */
	public static final String[] ENCRYPTION_KEY_NAMES = new String[]{"ENC_KEY_1","ENC_KEY_2","ENC_KEY_3","ENC_KEY_4"};	
}
