/*
 * Serializable holder of two byte arrays and three int positions; the arrays start as null and the
 * ints at 0.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import java.io.Serializable;

public class PinFragment implements Serializable {

static final long serialVersionUID = 3550030880323858198L;
	
	public int pinOffset;
	public byte[] pinData;
	public int length;
	public int start;
	public byte[] clearData;

}
