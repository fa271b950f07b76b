/*
 * Stand-in for the HSM library's SCIFragmentSet (com.evvalio.securecrypto.generickeyvalue),
 * written from this project's callers: fragment offsets that share one key. A set needs a valid
 * key, otherwise SCIKeyException.
 */
package com.evvalio.securecrypto.generickeyvalue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class SCIFragmentSet implements Serializable {

    private final SCIKey key;
    private final ArrayList<SCIFragOffset> fragmentOffsets = new ArrayList<SCIFragOffset>();

    public SCIFragmentSet(SCIKey key, SCIFragOffset first) throws SCIKeyException {
        if (key == null || !key.isValid())
            throw new SCIKeyException("A fragment set needs a valid key, not " + key);
        this.key = key;
        fragmentOffsets.add(first);
    }

    public SCIKey getKey() {
        return key;
    }

    public Collection getFragmentOffsets() {
        return fragmentOffsets;
    }
}
