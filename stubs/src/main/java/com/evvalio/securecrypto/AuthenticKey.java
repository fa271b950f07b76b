/*
 * Stand-in for the HSM library's AuthenticKey (com.evvalio.securecrypto), written from this project's
 * callers: a public key, its value in the clear (X.509 encoding).
 */
package com.evvalio.securecrypto;

import com.evvalio.securecrypto.generickeyvalue.SCIKeyValue;

public class AuthenticKey extends Key {

    AuthenticKey(SCIKeyValue value) {
        super(value);
    }
}
