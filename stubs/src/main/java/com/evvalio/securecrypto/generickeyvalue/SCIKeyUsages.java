/*
 * Stand-in for the HSM library's SCIKeyUsages (com.evvalio.securecrypto.generickeyvalue),
 * written from this project's callers: the table of key usages, translating a code to its name
 * and a name to its code (EncryptedKey.toString and EncryptedKeyConverter use it both ways).
 * An unknown code is named by its decimal digits, and such a name translates back to the code.
 */
package com.evvalio.securecrypto.generickeyvalue;

public class SCIKeyUsages {

    public static final int KEK = 1;
    public static final int DEK = 2;
    public static final int BDK = 3;
    public static final int MAC = 4;
    public static final int PIN = 5;
    public static final int SIGN = 6;

    private static final int[] CODES = { KEK, DEK, BDK, MAC, PIN, SIGN };
    private static final String[] NAMES = { "KEK", "DEK", "BDK", "MAC", "PIN", "SIGN" };

    public static String translate(int code) {
        return Translation.name(CODES, NAMES, code);
    }

    public static int translate(String name) {
        return Translation.code(CODES, NAMES, name, "key usages");
    }
}
