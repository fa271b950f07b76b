/*
 * Stand-in for the HSM library's SCIKeyException (com.evvalio.securecrypto.generickeyvalue),
 * written from this project's callers: an unusable key given to a fragment set (SecureString
 * catches it around the SCIFragmentSet it builds).
 */
package com.evvalio.securecrypto.generickeyvalue;

public class SCIKeyException extends Exception {

    public SCIKeyException(String message) {
        super(message);
    }
}
