/*
 * Serializable fragment record pairing data and clearData byte arrays with an offset, a start and
 * a length.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import java.io.Serializable;

public class DataFragment implements Serializable {
	
	static final long serialVersionUID = -2472358374879445463L;
	public int dataOffset;
	public byte[] data;
	public byte[] clearData;
	public int start;
	public int length;
	
}
