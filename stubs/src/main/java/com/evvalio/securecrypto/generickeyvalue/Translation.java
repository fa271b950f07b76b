/*
 * Part of the stand-in for the HSM library's generickeyvalue package: the lookup shared by the
 * four name tables (SCIKeyAlgorithms, SCIKeyComponents, SCIKeyTypes, SCIKeyUsages).
 */
package com.evvalio.securecrypto.generickeyvalue;

class Translation {

    static String name(int[] codes, String[] names, int code) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == code) return names[i];
        }
        return Integer.toString(code);
    }

    static int code(int[] codes, String[] names, String name, String table) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) return codes[i];
        }
        try {
            return Integer.parseInt(name);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("'" + name + "' is not in the table of " + table);
        }
    }
}
