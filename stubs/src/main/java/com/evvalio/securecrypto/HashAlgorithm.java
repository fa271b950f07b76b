/*
 * Stand-in for the HSM library's HashAlgorithm (com.evvalio.securecrypto), written from this
 * project's callers. getHashAlgorithm takes the name of a generickeyvalue.SCIHashAlgorithm.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

public class HashAlgorithm implements Serializable {

    public static final HashAlgorithm SHA1 = new HashAlgorithm("SHA1", "SHA-1");

    private final String name;
    final String jdkName;

    private HashAlgorithm(String name, String jdkName) {
        this.name = name;
        this.jdkName = jdkName;
    }

    public static HashAlgorithm getHashAlgorithm(String name) throws SecureCryptoException {
        if (SHA1.name.equals(name)) return SHA1;
        throw new SecureCryptoException("Unknown hash algorithm: " + name, null, true);
    }

    public String toString() {
        return name;
    }
}
