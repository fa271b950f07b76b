/*
 * Stand-in for the HSM library's SCIKeyUsage (com.evvalio.securecrypto.generickeyvalue), written
 * from this project's callers: one algorithm/usage pair of a key, as codes of SCIKeyAlgorithms
 * and SCIKeyUsages.
 */
package com.evvalio.securecrypto.generickeyvalue;

import java.io.Serializable;

public class SCIKeyUsage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int algorithm;
    private final int usage;

    public SCIKeyUsage(int algorithm, int usage) {
        this.algorithm = algorithm;
        this.usage = usage;
    }

    public int getAlgorithm() {
        return algorithm;
    }

    public int getUsage() {
        return usage;
    }
}
