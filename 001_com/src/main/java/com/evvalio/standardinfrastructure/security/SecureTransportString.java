/*
 * Serializable holder of an encrypted string, its key, an offset, a length and optional clear
 * bytes. The public constructor sets them and getters read them back, with no setters. The
 * protected constructor leaves them null or zero for subclasses.
 */
package com.evvalio.standardinfrastructure.security;

import com.evvalio.securecrypto.generickeyvalue.SCIKey;

import java.io.Serializable;
import java.math.BigDecimal;

public class SecureTransportString
implements Serializable
	{
	private BigDecimal primaryKey;

	private SCIKey encryptionKey;

	private String encrypted;

	private int offset;
	private int length;

	private byte[] clearData;

	protected SecureTransportString()
		{
		}

	public SecureTransportString(String encrypted, SCIKey encryptionKey, int offset, int length, byte[] clearData)
		{
		this.encrypted = encrypted;
		this.encryptionKey = encryptionKey;
		this.offset = offset;
		this.length = length;
		this.clearData = clearData;
		}

	public String getEncryptedValue()
		{
		return(encrypted);
		}

	public int getOffset()
		{
		return(offset);
		}

	public int getLength()
		{
		return(length);
		}

	public byte[] getClearData()
		{
		return(clearData);
		}

	/**
	 * Returns the key that the constructor stored as encryptionKey.
	 */
	public SCIKey getTransportKey()
		{
		return(encryptionKey);
		}
	}
