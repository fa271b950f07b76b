/*
 * Stand-in for the HSM library's SecureCryptoModuleException (com.evvalio.securecrypto), written
 * from this project's callers: a failure of the module itself (here: no master key set, or the
 * JDK's crypto provider failing). Never worth a retry.
 */
package com.evvalio.securecrypto;

public class SecureCryptoModuleException extends SecureCryptoException {

    public SecureCryptoModuleException(String message, Exception causingException) {
        super(message, causingException, false);
    }
}
