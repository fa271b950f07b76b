/*
 * Part of the stand-in for the HSM library's generickeyvalue package: the type of a fragment
 * offset, which the project reaches only through SCIFragOffset.getFragType() (getValue() and
 * toString()). Its codes are those of com.evvalio.securecrypto.FragmentType.
 */
package com.evvalio.securecrypto.generickeyvalue;

import java.io.Serializable;

public class SCIFragmentType implements Serializable {

    public static final SCIFragmentType DATA = new SCIFragmentType(1, "DATA");
    public static final SCIFragmentType PIN = new SCIFragmentType(2, "PIN");
    public static final SCIFragmentType KEY = new SCIFragmentType(3, "KEY");

    private final int value;
    private final String name;

    private SCIFragmentType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return name;
    }
}
