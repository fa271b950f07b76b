/*
 * Stand-in for the HSM library's EncDec (com.evvalio.securecrypto), written from this project's
 * callers: the direction of a cipher operation.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

public class EncDec implements Serializable {

    public static final EncDec encrypt = new EncDec("encrypt");
    public static final EncDec decrypt = new EncDec("decrypt");

    private final String name;

    private EncDec(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
