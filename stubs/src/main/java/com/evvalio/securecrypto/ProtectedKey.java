/*
 * Stand-in for the HSM library's ProtectedKey (com.evvalio.securecrypto), written from this project's
 * callers: a secret or private key, its value enciphered under the module's master key.
 */
package com.evvalio.securecrypto;

import com.evvalio.securecrypto.generickeyvalue.SCIKeyUsage;

public class ProtectedKey extends Key {

    ProtectedKey(byte[] mkIdentifier, String smType, SCIKeyUsage[] keyUsage, int component, int keyType,
            int keySize, int cryptoEngineVersion, byte[] smExtension, byte[] keyValue) {
        super(mkIdentifier, smType, keyUsage, component, keyType, keySize, cryptoEngineVersion,
                smExtension, keyValue);
    }
}
