/*
 * Stand-in for the HSM library's SecureModuleStatus (com.evvalio.securecrypto), written from this
 * project's callers, which return it unchanged: whether the module is ready, and why not.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

public class SecureModuleStatus implements Serializable {

    private final boolean available;
    private final String description;

    SecureModuleStatus(boolean available, String description) {
        this.available = available;
        this.description = description;
    }

    public String toString() {
        return description;
    }
}
