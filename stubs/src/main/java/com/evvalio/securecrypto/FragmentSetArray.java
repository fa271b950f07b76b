/*
 * Stand-in for the HSM library's FragmentSetArray (com.evvalio.securecrypto), written from this
 * project's callers: the fragment sets of one image.
 */
package com.evvalio.securecrypto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentSetArray implements Serializable {

    final List<FragmentSet> sets = new ArrayList<FragmentSet>();

    public FragmentSetArray(FragmentSet first) {
        sets.add(first);
    }

    public void addFragmentSet(FragmentSet set) {
        sets.add(set);
    }
}
