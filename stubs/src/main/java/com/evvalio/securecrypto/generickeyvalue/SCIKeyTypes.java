/*
 * Stand-in for the HSM library's SCIKeyTypes (com.evvalio.securecrypto.generickeyvalue),
 * written from this project's callers: the table of key types, translating a code to its name
 * and a name to its code (EncryptedKey.toString and EncryptedKeyConverter use it both ways).
 * An unknown code is named by its decimal digits, and such a name translates back to the code.
 */
package com.evvalio.securecrypto.generickeyvalue;

public class SCIKeyTypes {

    public static final int SECRET = 1;
    public static final int PRIVATE = 2;
    public static final int PUBLIC = 3;

    private static final int[] CODES = { SECRET, PRIVATE, PUBLIC };
    private static final String[] NAMES = { "SECRET", "PRIVATE", "PUBLIC" };

    public static String translate(int code) {
        return Translation.name(CODES, NAMES, code);
    }

    public static int translate(String name) {
        return Translation.code(CODES, NAMES, name, "key types");
    }
}
