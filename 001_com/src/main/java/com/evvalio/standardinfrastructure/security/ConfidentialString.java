package com.evvalio.standardinfrastructure.security;

import com.evvalio.securecrypto.EncDec;
import com.evvalio.securecrypto.SecureCryptoException;
import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.datastorage.DataStoreElementValue;
import com.evvalio.standardinfrastructure.utilities.AffinaSCILocator;
import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;
import com.evvalio.standardinfrastructure.utilities.SCILocatorException;

import java.io.Serializable;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * An encrypted string whose clear value is decrypted on demand.
 */
public class ConfidentialString extends SecureTransportString implements Serializable, DataStoreElementValue
{
    /**
     * for serializable 
     */
    static final long serialVersionUID = -8707014252176089783L;
	
	/**
	 * Transient, so a deserialized instance decrypts again on first use.
	 */
	transient String clearValue;
	
	public ConfidentialString()
	{
		super();
	}
	
	/**
	 * Constructor allowing a confidential string to be constructed
	 * @param encVal		the encrypted value of the string as a hex string
	 * @param key			the SCI key used for encryption
	 * @param offset		the offset in the decrypted data where the value starts
	 * @param length		the length of the value
	 * @param clearData		the binary clear data
	 */
	public ConfidentialString(String encVal, SCIKey key, int offset, int length, byte[] clearData)
	{
		super(encVal, key, offset, length, clearData);
	}
	
	public String decrypt(UnitOfWork uow) throws EncryptedElementException
	{
		// Clear value is cached after the first successful decrypt; a failed decrypt leaves it
		// null so the next call retries.
		if (clearValue == null)
		{
			clearValue = doDecrypt(uow);
		}
		return clearValue;
	}
	
    private String doDecrypt(UnitOfWork uow) throws EncryptedElementException
    {
    	byte temp[] = ByteArrayUtilities.byteify_nospaces(getEncryptedValue());

		// Pads to a multiple of 8 bytes for the cipher; e.g. 13 bytes gives 8 - 5 = 3 padding
		// zeros, 16 bytes gives 8, meaning no padding.
		int modLen = 8 - +(temp.length % 8);
		byte[] encrypt;
		
		//Add spare characters to the end
		if (modLen < 8)
		{
			encrypt = new byte[temp.length + modLen];
			System.arraycopy(temp, 0, encrypt, 0, temp.length);
		
			for (int x = 0; x < modLen; x++)
			{
				// New byte arrays are already zero, so this loop only restates the padding value.
				encrypt[x+temp.length] = (byte)0;
			}
		}
		else
		{
			encrypt = new byte[temp.length];
			System.arraycopy(temp, 0, encrypt, 0, temp.length);
		}

		
		AffinaSCI sce;
		try
		{
			sce = AffinaSCILocator.locate();
		}
		catch (SCILocatorException ex)
		{
			throw new EncryptedElementException("Failed to connect to the Secure Crypto Engine.\n" + ex.getMessage());
		}
    	byte[] result ;
    	try
    	{
    		// Decrypts with the transport key; padding bytes are later ignored by cutting out
    		// offset and length.
    		result = sce.cipherImage(encrypt, EncDec.decrypt, getTransportKey());
    	}
		catch (SecureCryptoException ex)
		{
			throw new EncryptedElementException("Failed to decrypt data element.\n" + ex.getMessage());
		}
		byte[] clear = new byte[getLength()];
		// Offset plus length must fit inside the decrypted result, otherwise arraycopy throws.
		System.arraycopy(result, getOffset(), clear, 0, getLength());
    	return ByteArrayUtilities.stringify_nospaces(clear);
    }

	/* (non-Javadoc)
	 * @see com.evvalio.standardinfrastructure.datastorage.DataStoreElementValue#getValue()
	 */
	public Object getValue()
{
		// The unit of work is always released in finally, even when decryption fails.
		UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
		try
		{
    		return decrypt(uow);
		}
		catch (EncryptedElementException ex)
		{
			// Wraps the checked exception because DataStoreElementValue.getValue declares none.
			throw new RuntimeException("EncryptedElementException in ConfidentialString.getValue : " + ex.getMessage());
		}
		finally
		{
    		SessionManagerNonTx.release();
		}
	}

}
