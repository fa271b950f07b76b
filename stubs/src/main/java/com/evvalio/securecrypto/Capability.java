/*
 * Stand-in for the HSM library's Capability (com.evvalio.securecrypto), written from this
 * project's callers, which return it unchanged: whether the module performs a function.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

public class Capability implements Serializable {

    private final Function function;
    private final boolean supported;

    Capability(Function function, boolean supported) {
        this.function = function;
        this.supported = supported;
    }

    public String toString() {
        return function + (supported ? ": supported" : ": not supported");
    }
}
