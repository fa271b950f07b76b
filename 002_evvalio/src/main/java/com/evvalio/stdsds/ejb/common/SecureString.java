/*
 * Serializable holder for clear bytes, an encrypted string and an SCIKeyValue key, plus offset and
 * length integers, all public.
 */
package com.evvalio.stdsds.ejb.common;

import com.evvalio.securecrypto.generickeyvalue.SCIKeyValue;

import java.io.Serializable;

public class SecureString implements Serializable
{

	static final long	serialVersionUID	= -7501161552571539056L;

	public byte[] clearData;
	  
	public String		encryptedString;
	
	public SCIKeyValue key;
	
	public int offset;
	
	public int length;	
}
