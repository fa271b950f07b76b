/*
 * Holds one encrypted string with its key, offset and length, all inherited, and re-encrypts it
 * under another key through the crypto interface that AffinaSCILocator finds. reEncrypt turns the
 * stored text into bytes padded to a multiple of 8, asks the interface to re-encipher them from
 * the transport key to the new key in ECB mode, and wraps the result in a new SecureString. The
 * current object is not changed. Failures from locating the interface, from the crypto call or
 * from the key all come back as EncryptedElementException.
 */
package com.evvalio.standardinfrastructure.security;

import com.evvalio.securecrypto.CipherMode;
import com.evvalio.securecrypto.SecureCryptoException;
import com.evvalio.securecrypto.generickeyvalue.SCIFragOffsetPin;
import com.evvalio.securecrypto.generickeyvalue.SCIFragmentSet;
import com.evvalio.securecrypto.generickeyvalue.SCIFragmentSetArray;
import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyException;
import com.evvalio.standardinfrastructure.utilities.AffinaSCILocator;
import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;
import com.evvalio.standardinfrastructure.utilities.SCILocatorException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * <p>This class represents a piece of secure data which has been encrypted
 * for use by an application. The class can only contain one "fragment" of encrypted data.</p>
 *
 */

public class SecureString
	extends SecureTransportString
	implements Serializable
{
	static final long serialVersionUID = -9141542093722683080L;

	//-------------------------------------------------------------------------------------

	boolean isReencryptable;

	//-------------------------------------------------------------------------------------

	public SecureString()
	{
		super();
	}

	/**
	 * Passes every value straight to the superclass; clearData may be null, as reEncrypt passes.
	 */
	public SecureString(String encrypted, SCIKey encryptionKey, int offset, int length, byte[] clearData)
		{
		super(encrypted, encryptionKey, offset, length, clearData);
		} // EndMethod: SecureString()

    //-------------------------------------------------------------------------------------
    // Public Methods
    //-------------------------------------------------------------------------------------

	public SecureString reEncrypt(SCIKey newKey)
			throws EncryptedElementException
	{
		SecureString newSecureString = null;

		// Padded bytes, so their length is always a multiple of 8 before they go to the cipher.
		byte[] currentEncrypt = extractByteEncryptedValue();

		byte[] newEncrypt = null;

		try
		{
			AffinaSCI sci = AffinaSCILocator.locate();

			SCIFragOffsetPin sciFragOffsetPin = new SCIFragOffsetPin(0,
																	 currentEncrypt,
																	 null,
																	 getOffset(),
																	 getLength());

			SCIFragmentSet sciFragSet = new SCIFragmentSet(getTransportKey(),
														   sciFragOffsetPin);

			SCIFragmentSetArray sciFragSetArray = new SCIFragmentSetArray(sciFragSet);

			// Deciphers with the transport key and enciphers with newKey, both in ECB mode, so it
			// works on whole 8-byte blocks.
			newEncrypt = sci.reEncipherData(getTransportKey(),
											newKey,
											CipherMode.ECB,
											CipherMode.ECB,
											null,
											null,
											currentEncrypt);
		}
		catch (SCILocatorException sle)
		{
			throw new EncryptedElementException("Failed to connect to the Secure Crypto Interface: " + sle.getMessage());
		}
		catch (SecureCryptoException sce)
		{
			throw new EncryptedElementException("Failed to re-encrypt secure string data: " + sce.getMessage());
		}
		catch (SCIKeyException scike)
		{
			throw new EncryptedElementException("Invalid SCIKey provided: " + scike.getMessage());
		}


		// Only the key changes, so the new object keeps this object's offset and length, and it
		// gets no clear data.
		newSecureString = new SecureString(ByteArrayUtilities.stringify_nospaces(newEncrypt),
										   newKey,
										   getOffset(),
										   getLength(),
										   null);

		return (newSecureString);
	}

	/**
	 * Converts the encrypted text with byteify_nospaces and pads it with zero bytes to the next
	 * multiple of 8: 13 bytes give 13 % 8 = 5, so modLen is 3 and the result has 16 bytes; 16
	 * bytes give modLen 8 and are copied unchanged, as is an empty value.
	 */
	private byte[] extractByteEncryptedValue()
	{
		byte[] temp = ByteArrayUtilities.byteify_nospaces(getEncryptedValue());

			// Make sure the data is a multiple of 8 bytes

		int modLen = 8 - (temp.length % 8);

		byte[] encrypt;

		// A modLen of 8 means the length is already a multiple of 8, so no padding is added.
		if (modLen < 8)
		{
			encrypt = new byte[temp.length + modLen];
			System.arraycopy(temp, 0, encrypt, 0, temp.length);

			for(int x=0; x<modLen; x++)
				{
				encrypt[x + temp.length] = 0;
				}
			}
		else
		{
			encrypt = new byte[temp.length];
			System.arraycopy(temp, 0, encrypt, 0, temp.length);
		}

		return(encrypt);
	}

	/**
	 * Reads two keys, two cipher modes and the encrypted bytes, and the read order must match the
	 * order they were written in the file; it then runs one re-encipher call with them and prints
	 * any failure instead of throwing it.
	 */
	public static void main(String[] args)
		{
		try
			{
			ObjectInputStream testInput = new ObjectInputStream(new FileInputStream("c:\\test.dat"));

			SCIKey encryptKey = (SCIKey) testInput.readObject();
			SCIKey reencryptKey = (SCIKey) testInput.readObject();
			CipherMode encryptEncipherMode = (CipherMode) testInput.readObject();
			CipherMode reencryptEncipherMode = (CipherMode) testInput.readObject();
			byte[] encryptedData = (byte[]) testInput.readObject();

			AffinaSCILocator.locate().reEncipherData(encryptKey,
													reencryptKey,
													encryptEncipherMode,
													reencryptEncipherMode,
													null,
													null,
													encryptedData);
			}
		catch (IOException ioe)
			{
			System.out.println("Cant' open the test file: " + ioe);
			}
		catch (ClassNotFoundException cnfe)
			{
			System.out.println("A class on the test file can't be deserialised: " + cnfe);
			}
		catch (SecureCryptoException se)
			{
			System.out.println("The crypto server reported an error: " + se);
			}
		catch (SCILocatorException sle)
			{
			System.out.println("Cant' locate the crypto server: " + sle);
			}

		}
}
