/*
 * Serializable pair of public ints laid out like Fragment, but without its constants.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import java.io.Serializable;

public class KeyFragment implements Serializable {

static final long serialVersionUID = -8189263933207374615L;
	
	public int keyFragment;
	public int imageOffset;

}
