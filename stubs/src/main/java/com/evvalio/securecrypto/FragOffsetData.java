/*
 * Stand-in for the HSM library's FragOffsetData (com.evvalio.securecrypto), written from this
 * project's callers: a data fragment with its enciphered and clear data and the item's start
 * and length.
 */
package com.evvalio.securecrypto;

public class FragOffsetData extends FragOffset {

    final byte[] encData;
    final byte[] clearData;
    final int itemStart;
    final int itemLength;

    public FragOffsetData(int offset, byte[] encData, byte[] clearData, int itemStart, int itemLength)
            throws SecureCryptoException {
        super(offset, FragmentType.getFragmentType(1));
        this.encData = encData;
        this.clearData = clearData;
        this.itemStart = itemStart;
        this.itemLength = itemLength;
    }
}
