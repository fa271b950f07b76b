/*
 * Stand-in for the HSM library's OutputEncMode (com.evvalio.securecrypto), written from this project's
 * callers. The project only hands a OutputEncMode through AffinaSCI to the module and logs it, so the
 * stand-in names a value by its text.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

public class OutputEncMode implements Serializable {

    private final String name;

    public OutputEncMode(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
