/*
 * Stand-in for the HSM library's SCIKeyPair (com.evvalio.securecrypto.generickeyvalue), written
 * from this project's callers, which only build one from the private and the public half of a
 * generated RSA key.
 */
package com.evvalio.securecrypto.generickeyvalue;

import java.io.Serializable;

public class SCIKeyPair implements Serializable {

    private static final long serialVersionUID = 1L;

    private final SCIKey privateKey;
    private final SCIKey publicKey;

    public SCIKeyPair(SCIKey privateKey, SCIKey publicKey) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }
}
