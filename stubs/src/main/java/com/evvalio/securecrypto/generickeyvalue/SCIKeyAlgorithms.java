/*
 * Stand-in for the HSM library's SCIKeyAlgorithms (com.evvalio.securecrypto.generickeyvalue),
 * written from this project's callers: the table of key algorithms, translating a code to its name
 * and a name to its code (EncryptedKey.toString and EncryptedKeyConverter use it both ways).
 * An unknown code is named by its decimal digits, and such a name translates back to the code.
 */
package com.evvalio.securecrypto.generickeyvalue;

public class SCIKeyAlgorithms {

    public static final int DES_ALL = 1;
    public static final int TDES_ALL = 2;
    public static final int RSA_ALL = 3;

    private static final int[] CODES = { DES_ALL, TDES_ALL, RSA_ALL };
    private static final String[] NAMES = { "DES_ALL", "TDES_ALL", "RSA_ALL" };

    public static String translate(int code) {
        return Translation.name(CODES, NAMES, code);
    }

    public static int translate(String name) {
        return Translation.code(CODES, NAMES, name, "key algorithms");
    }
}
