/*
 * Stand-in for the HSM library's DerivationOption (com.evvalio.securecrypto), written from this project's
 * callers. The project only hands a DerivationOption through AffinaSCI to the module and logs it, so the
 * stand-in names a value by its text.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

public class DerivationOption implements Serializable {

    private final String name;

    public DerivationOption(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
