/*
 * Stand-in for the HSM library's FragmentType (com.evvalio.securecrypto), written from this
 * project's callers: the type of a fragment offset, by the same codes as the generickeyvalue
 * fragment type (1 data, 2 PIN, 3 key).
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

public class FragmentType implements Serializable {

    private static final FragmentType[] TYPES = {
        new FragmentType(1, "DATA"), new FragmentType(2, "PIN"), new FragmentType(3, "KEY") };

    private final int code;
    private final String name;

    private FragmentType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public static FragmentType getFragmentType(int code) throws SecureCryptoException {
        for (FragmentType type : TYPES) {
            if (type.code == code) return type;
        }
        throw new SecureCryptoException("Unknown fragment type: " + code, null, true);
    }

    public String toString() {
        return name;
    }
}
