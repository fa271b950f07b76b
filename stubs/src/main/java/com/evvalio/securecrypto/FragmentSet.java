/*
 * Stand-in for the HSM library's FragmentSet (com.evvalio.securecrypto), written from this
 * project's callers: the fragment offsets that share one key.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentSet implements Serializable {

    final ProtectedKey key;
    final List<FragOffset> offsets = new ArrayList<FragOffset>();

    public FragmentSet(ProtectedKey key, FragOffset first) {
        this.key = key;
        offsets.add(first);
    }

    public void addFragOffset(FragOffset offset) {
        offsets.add(offset);
    }
}
