/*
 * Stand-in for the HSM library's Algorithm (com.evvalio.securecrypto), written from this
 * project's callers: the algorithm half of a key usage. Its codes and names are those of
 * generickeyvalue.SCIKeyAlgorithms.
 */
package com.evvalio.securecrypto;

import com.evvalio.securecrypto.generickeyvalue.SCIKeyAlgorithms;

import java.io.Serializable;

public class Algorithm implements Serializable {

    public static final Algorithm DES_ALL = new Algorithm(SCIKeyAlgorithms.DES_ALL);
    public static final Algorithm TDES_ALL = new Algorithm(SCIKeyAlgorithms.TDES_ALL);
    public static final Algorithm RSA_ALL = new Algorithm(SCIKeyAlgorithms.RSA_ALL);

    private final int code;

    private Algorithm(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }

    public String toString() {
        return SCIKeyAlgorithms.translate(code);
    }
}
