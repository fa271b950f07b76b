/*
 * Stand-in for the HSM library's SCIFragOffset (com.evvalio.securecrypto.generickeyvalue),
 * written from this project's callers: where in an image a fragment lies, and of what type.
 */
package com.evvalio.securecrypto.generickeyvalue;

import java.io.Serializable;

public class SCIFragOffset implements Serializable {

    private final int offset;
    private final SCIFragmentType fragType;

    public SCIFragOffset(int offset, SCIFragmentType fragType) {
        this.offset = offset;
        this.fragType = fragType;
    }

    public int getOffset() {
        return offset;
    }

    public SCIFragmentType getFragType() {
        return fragType;
    }
}
