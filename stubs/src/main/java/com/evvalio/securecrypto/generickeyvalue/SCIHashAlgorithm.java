/*
 * Stand-in for the HSM library's SCIHashAlgorithm (com.evvalio.securecrypto.generickeyvalue),
 * written from this project's callers, which only read its name; the name is one that
 * com.evvalio.securecrypto.HashAlgorithm.getHashAlgorithm accepts.
 */
package com.evvalio.securecrypto.generickeyvalue;

import java.io.Serializable;

public class SCIHashAlgorithm implements Serializable {

    public static final SCIHashAlgorithm SHA1 = new SCIHashAlgorithm("SHA1");

    private final String name;

    private SCIHashAlgorithm(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
