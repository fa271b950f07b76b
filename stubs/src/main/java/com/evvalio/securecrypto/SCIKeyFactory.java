/*
 * Stand-in for the HSM library's SCIKeyFactory (com.evvalio.securecrypto), written from this
 * project's callers: turns any SCIKey (SCIKeyValue, or the project's EncryptedKey) into the
 * module's key objects through the SCIKey getters alone, and a module key back into an
 * SCIKeyValue.
 */
package com.evvalio.securecrypto;

import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyTypes;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyValue;

public class SCIKeyFactory {

    private static final SCIKeyFactory INSTANCE = new SCIKeyFactory();

    public static SCIKeyFactory getInstance() {
        return INSTANCE;
    }

    public ProtectedKey createSCIProtectedKey(SCIKey key) throws SecureCryptoException {
        check(key);
        return new ProtectedKey(key.getMKIdentifier(), key.getSMType(), key.getKeyUsage(), key.getComponent(),
                key.getKeyType(), key.getKeySize(), key.getCryptoEngineVersion(), key.getSMExtension(),
                key.getKeyValue());
    }

    public AuthenticKey createSCIAuthenticKey(SCIKey key) throws SecureCryptoException {
        check(key);
        return new AuthenticKey(key.getMKIdentifier(), key.getSMType(), key.getKeyUsage(), key.getComponent(),
                key.getKeyType(), key.getKeySize(), key.getCryptoEngineVersion(), key.getSMExtension(),
                key.getKeyValue());
    }

    /**
     * A public key becomes an AuthenticKey, any other a ProtectedKey.
     */
    public Key createSCIKey(SCIKey key) throws SecureCryptoException {
        check(key);
        return key.getKeyType() == SCIKeyTypes.PUBLIC ? (Key) createSCIAuthenticKey(key) : createSCIProtectedKey(key);
    }

    public SCIKeyValue createSCIKeyValue(Key key) throws SecureCryptoException {
        if (key == null) throw new SecureCryptoException("No key to convert", null, true);
        return new SCIKeyValue(key.mkIdentifier, key.smType, key.keyUsage, key.component, key.keyType,
                key.keySize, key.cryptoEngineVersion, key.smExtension, key.keyValue);
    }

    private static void check(SCIKey key) throws SecureCryptoException {
        if (key == null || !key.isValid())
            throw new SecureCryptoException("Not a valid key: " + key, null, true);
    }
}
