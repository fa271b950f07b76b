/*
 * Stand-in for the HSM library's SCIHashParams (com.evvalio.securecrypto.generickeyvalue),
 * written from this project's callers: the hash algorithm of a hash or signature request and,
 * for a keyed hash, its key (null otherwise).
 */
package com.evvalio.securecrypto.generickeyvalue;

import java.io.Serializable;

public class SCIHashParams implements Serializable {

    private final SCIHashAlgorithm hashAlgorithm;
    private final SCIKey key;

    public SCIHashParams(SCIHashAlgorithm hashAlgorithm, SCIKey key) {
        this.hashAlgorithm = hashAlgorithm;
        this.key = key;
    }

    public SCIKey getKey() {
        return key;
    }

    public SCIHashAlgorithm getHashAlgorithm() {
        return hashAlgorithm;
    }

    public String toString() {
        return "SCIHashParams[" + hashAlgorithm + (key == null ? "" : ", keyed") + "]";
    }
}
