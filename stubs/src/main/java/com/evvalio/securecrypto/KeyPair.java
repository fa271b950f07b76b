/*
 * Stand-in for the HSM library's KeyPair (com.evvalio.securecrypto), written from this project's
 * callers: the two halves of a generated RSA key.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

public class KeyPair implements Serializable {

    private final ProtectedKey protectedKey;
    private final AuthenticKey authenticKey;

    KeyPair(ProtectedKey protectedKey, AuthenticKey authenticKey) {
        this.protectedKey = protectedKey;
        this.authenticKey = authenticKey;
    }

    public ProtectedKey getProtectedKey() {
        return protectedKey;
    }

    public AuthenticKey getAuthenticKey() {
        return authenticKey;
    }
}
