/*
 * Stand-in for the HSM library's FragOffset (com.evvalio.securecrypto), written from this
 * project's callers: a fragment of an image to be built, by offset and type.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;

public class FragOffset implements Serializable {

    final int offset;
    final FragmentType type;

    public FragOffset(int offset, FragmentType type) {
        this.offset = offset;
        this.type = type;
    }
}
