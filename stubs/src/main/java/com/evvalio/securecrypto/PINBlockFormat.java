/*
 * Stand-in for the HSM library's PINBlockFormat (com.evvalio.securecrypto), written from this project's
 * callers. The project only hands a PINBlockFormat through AffinaSCI to the module and logs it, so the
 * stand-in names a value by its text.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

public class PINBlockFormat implements Serializable {

    private final String name;

    public PINBlockFormat(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
