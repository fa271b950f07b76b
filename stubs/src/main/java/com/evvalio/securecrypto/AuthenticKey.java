/*
 * Stand-in for the HSM library's AuthenticKey (com.evvalio.securecrypto), written from this project's
 * callers: a public key, its value in the clear (X.509 encoding).
 */
package com.evvalio.securecrypto;

import com.evvalio.securecrypto.generickeyvalue.SCIKeyUsage;

public class AuthenticKey extends Key {

    AuthenticKey(byte[] mkIdentifier, String smType, SCIKeyUsage[] keyUsage, int component, int keyType,
            int keySize, int cryptoEngineVersion, byte[] smExtension, byte[] keyValue) {
        super(mkIdentifier, smType, keyUsage, component, keyType, keySize, cryptoEngineVersion,
                smExtension, keyValue);
    }
}
