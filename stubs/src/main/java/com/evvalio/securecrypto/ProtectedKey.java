/*
 * Stand-in for the HSM library's ProtectedKey (com.evvalio.securecrypto), written from this project's
 * callers: a secret or private key, its value enciphered under the module's master key.
 */
package com.evvalio.securecrypto;

import com.evvalio.securecrypto.generickeyvalue.SCIKeyValue;

public class ProtectedKey extends Key {

    ProtectedKey(SCIKeyValue value) {
        super(value);
    }
}
