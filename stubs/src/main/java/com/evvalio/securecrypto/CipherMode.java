/*
 * Stand-in for the HSM library's CipherMode (com.evvalio.securecrypto), written from this
 * project's callers: ECB, or CBC with an initial vector. Serializable (SecureString.main reads
 * one from a file); a read one resolves to the constant of its name.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

public class CipherMode implements Serializable {

    public static final CipherMode ECB = new CipherMode("ECB");
    public static final CipherMode CBC = new CipherMode("CBC");

    private final String name;

    private CipherMode(String name) {
        this.name = name;
    }

    private Object readResolve() {
        return CBC.name.equals(name) ? CBC : ECB;
    }

    public String toString() {
        return name;
    }
}
