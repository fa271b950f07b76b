/*
 * Stand-in for the HSM library's KeyUsage (com.evvalio.securecrypto), written from this
 * project's callers: one algorithm/usage pair asked of a key.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

public class KeyUsage implements Serializable {

    private final Algorithm algorithm;
    private final Usage usage;

    public KeyUsage(Algorithm algorithm, Usage usage) {
        this.algorithm = algorithm;
        this.usage = usage;
    }

    public Algorithm getAlgorithm() {
        return algorithm;
    }

    public Usage getUsage() {
        return usage;
    }

    public String toString() {
        return algorithm + "/" + usage;
    }
}
