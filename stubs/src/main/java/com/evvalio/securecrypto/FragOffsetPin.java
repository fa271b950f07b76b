/*
 * Stand-in for the HSM library's FragOffsetPin (com.evvalio.securecrypto), written from this
 * project's callers: a pin fragment with its enciphered and clear data and the item's start
 * and length.
 */
package com.evvalio.securecrypto;

public class FragOffsetPin extends FragOffset {

    final byte[] encData;
    final byte[] clearData;
    final int itemStart;
    final int itemLength;

    public FragOffsetPin(int offset, byte[] encData, byte[] clearData, int itemStart, int itemLength)
            throws SecureCryptoException {
        super(offset, FragmentType.getFragmentType(2));
        this.encData = encData;
        this.clearData = clearData;
        this.itemStart = itemStart;
        this.itemLength = itemLength;
    }
}
