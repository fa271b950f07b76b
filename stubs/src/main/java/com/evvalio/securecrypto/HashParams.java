/*
 * Stand-in for the HSM library's HashParams (com.evvalio.securecrypto), written from this
 * project's callers: a hash algorithm, and for a keyed hash its key.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

public class HashParams implements Serializable {

    final HashAlgorithm hashAlgorithm;
    final Key key;

    public HashParams(HashAlgorithm hashAlgorithm, Key key) {
        this.hashAlgorithm = hashAlgorithm;
        this.key = key;
    }

    public static HashParams getHashParams(HashAlgorithm hashAlgorithm) {
        return new HashParams(hashAlgorithm, null);
    }

    public String toString() {
        return "HashParams[" + hashAlgorithm + (key == null ? "" : ", keyed") + "]";
    }
}
