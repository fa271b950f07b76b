/*
 * Stand-in for the HSM library's SecureCryptoException (com.evvalio.securecrypto), written from
 * this project's callers. retryMightWork() tells AffinaSCI.handleSCEException whether the failure
 * lies in the request (input data or keys: the workflow is parked) or in the module itself (the
 * exception is passed on).
 */
package com.evvalio.securecrypto;

public class SecureCryptoException extends Exception {

    private final Exception causingException;
    private final boolean retryMightWork;

    public SecureCryptoException(String message, Exception causingException) {
        this(message, causingException, false);
    }

    public SecureCryptoException(String message, Exception causingException, boolean retryMightWork) {
        super(message, causingException);
        this.causingException = causingException;
        this.retryMightWork = retryMightWork;
    }

    public boolean retryMightWork() {
        return retryMightWork;
    }

    public boolean hasCausingException() {
        return causingException != null;
    }

    public Throwable getCausingException() {
        return causingException;
    }
}
