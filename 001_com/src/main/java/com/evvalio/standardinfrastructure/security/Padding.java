/*
 * Describes padding of a fixed number of bytes at either the front or the end of a data item, and
 * removes it from a string form of the item.
 */
package com.evvalio.standardinfrastructure.security;

import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;

import java.io.Serializable;

public class Padding implements Serializable {
    /**
     * True when the padding bytes come before the data; false means they follow it.
     */
    private boolean m_padding_front;
    /**
     * Number of padding bytes to remove; 0 copies every byte.
     */
    private int m_padding_length;


    public Padding() {
    }


    /** Create a padding bean with values */
    public Padding(boolean padding_front, int padding_length) {
        m_padding_front = padding_front;
        m_padding_length = padding_length;
    }


    /**
     * Converts the string to bytes, copies all but the padding bytes and converts the result back.
     * With a length of 2, five bytes keep indices 2 to 4 when padding is in front and 0 to 2
     * otherwise. Padding longer than the item throws NegativeArraySizeException.
     */
    public String stripDataItem(String dataItem) {
        byte[] element = ByteArrayUtilities.byteify_nospaces(dataItem);
        int real_length = element.length - m_padding_length;
        byte[] new_element = new byte[real_length];
        int start = 0;
        if (m_padding_front)
            start = m_padding_length;
        System.arraycopy(element, start, new_element, 0, real_length);
        return ByteArrayUtilities.stringify_nospaces(new_element);
    }


    public boolean getPaddingFront() {
        return m_padding_front;
    }


    public int getPaddingLength() {
        return m_padding_length;
    }


}
