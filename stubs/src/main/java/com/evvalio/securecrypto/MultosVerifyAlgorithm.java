/*
 * Stand-in for the HSM library's MultosVerifyAlgorithm (com.evvalio.securecrypto), written from this project's
 * callers. The project only hands a MultosVerifyAlgorithm through AffinaSCI to the module and logs it, so the
 * stand-in names a value by its text.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

public class MultosVerifyAlgorithm implements Serializable {

    private final String name;

    public MultosVerifyAlgorithm(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
