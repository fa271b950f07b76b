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
        return new ProtectedKey(value(key));
    }

    public AuthenticKey createSCIAuthenticKey(SCIKey key) throws SecureCryptoException {
        return new AuthenticKey(value(key));
    }

    /**
     * A public key becomes an AuthenticKey, any other a ProtectedKey.
     */
    public Key createSCIKey(SCIKey key) throws SecureCryptoException {
        if (key == null) throw new SecureCryptoException("Not a valid key: null", null, true);
        return key.getKeyType() == SCIKeyTypes.PUBLIC ? (Key) createSCIAuthenticKey(key) : createSCIProtectedKey(key);
    }

    public SCIKeyValue createSCIKeyValue(Key key) throws SecureCryptoException {
        if (key == null) throw new SecureCryptoException("No key to convert", null, true);
        return key.value;
    }

    /** The key's attributes and value, read through the SCIKey getters alone. */
    private static SCIKeyValue value(SCIKey key) throws SecureCryptoException {
        if (key == null || !key.isValid())
            throw new SecureCryptoException("Not a valid key: " + key, null, true);
        return new SCIKeyValue(key.getMKIdentifier(), key.getSMType(), key.getKeyUsage(), key.getComponent(),
                key.getKeyType(), key.getKeySize(), key.getCryptoEngineVersion(), key.getSMExtension(),
                key.getKeyValue());
    }
}
