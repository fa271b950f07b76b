/*
 * Stand-in for the HSM library's SCIKeyComponents (com.evvalio.securecrypto.generickeyvalue),
 * written from this project's callers: the table of key components, translating a code to its name
 * and a name to its code (EncryptedKey.toString and EncryptedKeyConverter use it both ways).
 * An unknown code is named by its decimal digits, and such a name translates back to the code.
 */
package com.evvalio.securecrypto.generickeyvalue;

public class SCIKeyComponents {

    public static final int WHOLE = 0;
    public static final int COMPONENT_1 = 1;
    public static final int COMPONENT_2 = 2;
    public static final int COMPONENT_3 = 3;

    private static final int[] CODES = { WHOLE, COMPONENT_1, COMPONENT_2, COMPONENT_3 };
    private static final String[] NAMES = { "WHOLE", "COMPONENT_1", "COMPONENT_2", "COMPONENT_3" };

    public static String translate(int code) {
        return Translation.name(CODES, NAMES, code);
    }

    public static int translate(String name) {
        return Translation.code(CODES, NAMES, name, "key components");
    }
}
