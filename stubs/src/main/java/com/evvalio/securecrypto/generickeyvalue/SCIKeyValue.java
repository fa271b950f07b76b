/*
 * Stand-in for the HSM library's SCIKeyValue (com.evvalio.securecrypto.generickeyvalue), written
 * from this project's callers: the plain, serializable holder of an SCIKey's data. Algorithm and
 * encoding algorithm/usage are those of the first key usage (0 when there is none). A key is
 * valid when it has a key value.
 */
package com.evvalio.securecrypto.generickeyvalue;

import java.io.Serializable;

public class SCIKeyValue implements SCIKey, Serializable {

    private static final long serialVersionUID = 1L;

    private final byte[] mkIdentifier;
    private final String smType;
    private final SCIKeyUsage[] keyUsage;
    private final int component;
    private final int keyType;
    private final int keySize;
    private final int cryptoEngineVersion;
    private final byte[] smExtension;
    private final byte[] keyValue;

    public SCIKeyValue(byte[] mkIdentifier, String smType, SCIKeyUsage[] keyUsage, int component,
            int keyType, int keySize, int cryptoEngineVersion, byte[] smExtension, byte[] keyValue) {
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

    public int getKeyType() {
        return keyType;
    }

    public int getCryptoEngineVersion() {
        return cryptoEngineVersion;
    }

    public int getAlgorithm() {
        return keyUsage == null || keyUsage.length == 0 ? 0 : keyUsage[0].getAlgorithm();
    }

    public int getEncodingAlgorithm() {
        return getAlgorithm();
    }

    public byte[] getKeyValue() {
        return keyValue;
    }

    public int getKeySize() {
        return keySize;
    }

    public int getComponent() {
        return component;
    }

    public boolean isValid() {
        return keyValue != null && keyValue.length > 0;
    }

    public byte[] getMKIdentifier() {
        return mkIdentifier;
    }

    public byte[] getSMExtension() {
        return smExtension;
    }

    public String getSMType() {
        return smType;
    }

    public int getEncodingUsage() {
        return keyUsage == null || keyUsage.length == 0 ? 0 : keyUsage[0].getUsage();
    }

    public SCIKeyUsage[] getKeyUsage() {
        return keyUsage;
    }

    public String toString() {
        return "SCIKeyValue[" + smType + ", " + SCIKeyTypes.translate(keyType) + ", " + keySize + " bits]";
    }
}
