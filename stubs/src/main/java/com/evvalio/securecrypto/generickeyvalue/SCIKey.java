/*
 * Stand-in for the HSM library's SCIKey (com.evvalio.securecrypto.generickeyvalue), written from
 * this project's callers: the portable description of a key held by a security module. The key
 * value itself is a cryptogram under the module's master key (for public keys, the clear key).
 * It has exactly the getters that the project's EncryptedKey implements.
 */
package com.evvalio.securecrypto.generickeyvalue;

public interface SCIKey {

    int getKeyType();

    int getCryptoEngineVersion();

    int getAlgorithm();

    int getEncodingAlgorithm();

    byte[] getKeyValue();

    int getKeySize();

    int getComponent();

    boolean isValid();

    byte[] getMKIdentifier();

    byte[] getSMExtension();

    String getSMType();

    int getEncodingUsage();

    SCIKeyUsage[] getKeyUsage();
}
