/*
 * Stand-in for the HSM library's Usage (com.evvalio.securecrypto), written from this project's
 * callers: the purpose half of a key usage. Its codes and names are those of
 * generickeyvalue.SCIKeyUsages.
 */
package com.evvalio.securecrypto;

import com.evvalio.securecrypto.generickeyvalue.SCIKeyUsages;

import java.io.Serializable;

public class Usage implements Serializable {

    public static final Usage KEK = new Usage(SCIKeyUsages.KEK);
    public static final Usage DEK = new Usage(SCIKeyUsages.DEK);
    public static final Usage BDK = new Usage(SCIKeyUsages.BDK);
    public static final Usage MAC = new Usage(SCIKeyUsages.MAC);
    public static final Usage PIN = new Usage(SCIKeyUsages.PIN);
    public static final Usage SIGN = new Usage(SCIKeyUsages.SIGN);

    private final int code;

    private Usage(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }

    public String toString() {
        return SCIKeyUsages.translate(code);
    }
}
