/*
 * Stand-in for the HSM library's SCIFragmentSetArray (com.evvalio.securecrypto.generickeyvalue),
 * written from this project's callers: the fragment sets of one image. getMaxKeySize() is the
 * largest key size among the sets' keys.
 */
package com.evvalio.securecrypto.generickeyvalue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class SCIFragmentSetArray implements Serializable {

    private final ArrayList<SCIFragmentSet> fragmentSets = new ArrayList<SCIFragmentSet>();

    public SCIFragmentSetArray(SCIFragmentSet first) {
        fragmentSets.add(first);
    }

    public Collection getFragmentSets() {
        return fragmentSets;
    }

    public int getMaxKeySize() {
        int max = 0;
        for (SCIFragmentSet set : fragmentSets) {
            max = Math.max(max, set.getKey().getKeySize());
        }
        return max;
    }
}
