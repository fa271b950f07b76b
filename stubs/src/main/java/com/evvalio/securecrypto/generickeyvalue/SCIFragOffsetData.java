/*
 * Stand-in for the HSM library's SCIFragOffsetData (com.evvalio.securecrypto.generickeyvalue),
 * written from this project's callers: a data fragment with its enciphered and clear data and the
 * start and length of the item within them.
 */
package com.evvalio.securecrypto.generickeyvalue;

public class SCIFragOffsetData extends SCIFragOffset {

    private final byte[] encData;
    private final byte[] clearData;
    private final int itemStart;
    private final int itemLength;

    public SCIFragOffsetData(int offset, byte[] encData, byte[] clearData, int itemStart, int itemLength) {
        super(offset, SCIFragmentType.DATA);
        this.encData = encData;
        this.clearData = clearData;
        this.itemStart = itemStart;
        this.itemLength = itemLength;
    }

    public byte[] getEncData() {
        return encData;
    }

    public byte[] getClearData() {
        return clearData;
    }

    public int getItemStartVal() {
        return itemStart;
    }

    public int getItemLengthVal() {
        return itemLength;
    }
}
