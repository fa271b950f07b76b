/*
 * Stand-in for the HSM library's SignatureAlgorithm (com.evvalio.securecrypto), written from this
 * project's callers, which only pass EmvRSA to the EMV functions.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

public class SignatureAlgorithm implements Serializable {

    public static final SignatureAlgorithm EmvRSA = new SignatureAlgorithm();

    private SignatureAlgorithm() {
    }

    public String toString() {
        return "EmvRSA";
    }
}
