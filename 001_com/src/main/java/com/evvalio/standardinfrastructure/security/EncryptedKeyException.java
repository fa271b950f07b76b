/*
 * Checked exception that carries only a message string.
 */
package com.evvalio.standardinfrastructure.security;

public class EncryptedKeyException extends Exception {
    public EncryptedKeyException(String message) {
        super(message);
    }
}
