/*
 * Stand-in for the HSM library's RsaKeyGenOptions (com.evvalio.securecrypto), written from this
 * project's callers: what an RSA key pair is to be generated with. A null smType or
 * mkIdentifier leaves the choice to the module.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;
import java.math.BigInteger;

public class RsaKeyGenOptions implements Serializable {

    final KeyUsage keyUsage;
    final int keySize;
    final byte[] publicExponent;
    final PKIKeyType pkiKeyType;
    final String smType;
    final byte[] mkIdentifier;

    public RsaKeyGenOptions(KeyUsage keyUsage, int keySize, byte[] publicExponent) {
        this(keyUsage, keySize, publicExponent, null, null, null);
    }

    public RsaKeyGenOptions(KeyUsage keyUsage, int keySize, byte[] publicExponent, String smType) {
        this(keyUsage, keySize, publicExponent, null, smType, null);
    }

    public RsaKeyGenOptions(KeyUsage keyUsage, int keySize, byte[] publicExponent, String smType,
            byte[] mkIdentifier) {
        this(keyUsage, keySize, publicExponent, null, smType, mkIdentifier);
    }

    public RsaKeyGenOptions(KeyUsage keyUsage, int keySize, byte[] publicExponent, PKIKeyType pkiKeyType,
            String smType) {
        this(keyUsage, keySize, publicExponent, pkiKeyType, smType, null);
    }

    public RsaKeyGenOptions(KeyUsage keyUsage, int keySize, byte[] publicExponent, PKIKeyType pkiKeyType,
            String smType, byte[] mkIdentifier) {
        this.keyUsage = keyUsage;
        this.keySize = keySize;
        this.publicExponent = publicExponent;
        this.pkiKeyType = pkiKeyType;
        this.smType = smType;
        this.mkIdentifier = mkIdentifier;
    }

    public String toString() {
        return "RsaKeyGenOptions[usage " + keyUsage + ", size " + keySize + ", exponent "
                + (publicExponent == null ? "null" : new BigInteger(1, publicExponent).toString())
                + ", PKI key type " + pkiKeyType + ", smType " + smType + "]";
    }
}
