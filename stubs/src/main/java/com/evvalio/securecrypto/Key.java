/*
 * Stand-in for the HSM library's Key (com.evvalio.securecrypto), written from this project's
 * callers: a key as the module receives it, made by SCIKeyFactory from an SCIKey's getters. It
 * carries the key's attributes and its value (a cryptogram under the module's master key, or a
 * clear public key).
 */
package com.evvalio.securecrypto;

import com.evvalio.securecrypto.generickeyvalue.SCIKeyTypes;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyUsage;

import java.io.Serializable;

public abstract class Key implements Serializable {

    final byte[] mkIdentifier;
    final String smType;
    final SCIKeyUsage[] keyUsage;
    final int component;
    final int keyType;
    final int keySize;
    final int cryptoEngineVersion;
    final byte[] smExtension;
    final byte[] keyValue;

    Key(byte[] mkIdentifier, String smType, SCIKeyUsage[] keyUsage, int component, int keyType,
            int keySize, int cryptoEngineVersion, byte[] smExtension, byte[] keyValue) {
        this.mkIdentifier = mkIdentifier;
        this.smType = smType;
        this.keyUsage = keyUsage;
        this.component = component;
        this.keyType = keyType;
        this.keySize = keySize;
        this.cryptoEngineVersion = cryptoEngineVersion;
        this.smExtension = smExtension;
        this.keyValue = keyValue;
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + smType + ", " + SCIKeyTypes.translate(keyType) + ", "
                + keySize + " bits]";
    }
}
