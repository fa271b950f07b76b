package com.evvalio.standardinfrastructure.security;

import com.evvalio.securecrypto.AuthenticKey;
import com.evvalio.securecrypto.Capability;
import com.evvalio.securecrypto.CardScheme;
import com.evvalio.securecrypto.CipherMode;
import com.evvalio.securecrypto.DerivationOption;
import com.evvalio.securecrypto.DerivedGPKeys;
import com.evvalio.securecrypto.EmvCertificateType;
import com.evvalio.securecrypto.EmvDdaData;
import com.evvalio.securecrypto.EncDec;
import com.evvalio.securecrypto.FragOffset;
import com.evvalio.securecrypto.FragOffsetData;
import com.evvalio.securecrypto.FragOffsetPin;
import com.evvalio.securecrypto.FragmentSet;
import com.evvalio.securecrypto.FragmentSetArray;
import com.evvalio.securecrypto.FragmentType;
import com.evvalio.securecrypto.Function;
import com.evvalio.securecrypto.HashAlgorithm;
import com.evvalio.securecrypto.HashParams;
import com.evvalio.securecrypto.IssuerCertRequest;
import com.evvalio.securecrypto.Key;
import com.evvalio.securecrypto.KeyKcv;
import com.evvalio.securecrypto.KeyPair;
import com.evvalio.securecrypto.KeyUsage;
import com.evvalio.securecrypto.MultosVerifyAlgorithm;
import com.evvalio.securecrypto.OutputEncMode;
import com.evvalio.securecrypto.PINBlockFormat;
import com.evvalio.securecrypto.PKIKeyType;
import com.evvalio.securecrypto.PadMode;
import com.evvalio.securecrypto.ProtectedKey;
import com.evvalio.securecrypto.RefinedKeyUsage;
import com.evvalio.securecrypto.RsaKeyGenOptions;
import com.evvalio.securecrypto.RsaKeyType;
import com.evvalio.securecrypto.SCIKeyFactory;
import com.evvalio.securecrypto.SecureCrypto;
import com.evvalio.securecrypto.SecureCryptoException;
import com.evvalio.securecrypto.SecureCryptoModuleException;
import com.evvalio.securecrypto.SecureModuleStatus;
import com.evvalio.securecrypto.SignatureAlgorithm;
import com.evvalio.securecrypto.Usage;
import com.evvalio.securecrypto.VerifyAlgorithm;
import com.evvalio.securecrypto.generickeyvalue.SCIFragOffset;
import com.evvalio.securecrypto.generickeyvalue.SCIFragOffsetData;
import com.evvalio.securecrypto.generickeyvalue.SCIFragOffsetPin;
import com.evvalio.securecrypto.generickeyvalue.SCIFragmentSet;
import com.evvalio.securecrypto.generickeyvalue.SCIFragmentSetArray;
import com.evvalio.securecrypto.generickeyvalue.SCIHashAlgorithm;
import com.evvalio.securecrypto.generickeyvalue.SCIHashParams;
import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyPair;
import com.evvalio.standardinfrastructure.distributedworkflow.AdHocProfiler;
import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;
import com.evvalio.standardinfrastructure.utilities.ParkWorkflowException;
import com.evvalio.standardinfrastructure.utilities.SCILocator;
import com.evvalio.standardinfrastructure.utilities.SCILocatorException;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class AffinaSCI {
    //
	// Statics.
	//
	private final static Logger log = Logger.getLogger (AffinaSCI.class);	
    
	/**
	 * Public and mutable. Whenever it is null, getSCE falls back to the located instance.
	 */
	public SecureCrypto sce;
	
	/**
	 * Read once when the class loads; only the exact string "true" turns profiling on. Changing
	 * the property later has no effect.
	 */
	private static final boolean profilingOn = System.getProperty ("SCI.Profiling", "false").equals ("true");
	
	/**
	 * Returns null when profiling is off. stopProfile accepts that null, so every caller can start
	 * and stop profiling without a check of its own.
	 */
	private AdHocProfiler startProfile (String profileTag) {
		if (profilingOn) {
			AdHocProfiler ahp = new AdHocProfiler (profileTag);
			ahp.start ();
			return ahp;
		}
		else return null;
	}
	
	private void stopProfile (AdHocProfiler profile) {
		if (profile != null) profile.stop ();
	}
    
    public AffinaSCI () {
    }
  
    public AffinaSCI (SecureCrypto sce) {
        this.sce = sce;
    }
    

    /** 
    * Builds an enciphered Image from a clear image, enciphering key and fragment set.
    * @param image The image to be enciphered.
    * @param key The SCIKey to be used for enciphering the data.
    * @param sciFragSetArray The SCIFragmentSetArray containing the definition of data to be 
    *                        enciphered.
    * @return An image, with the fragment data enciphered.
    * @throws SecureCryptoException
    */
    public byte[] buildEncipher (byte[] image, SCIKey key, 
	                      SCIFragmentSetArray sciFragSetArray) throws SecureCryptoException, SecureCryptoModuleException  {
		
		// A null fragment set array means the whole image is enciphered with the three-argument
		// cipherImage, without profiling. That path turns the key into a plain Key rather than an
		// AuthenticKey.
		if (sciFragSetArray == null)
			return cipherImage (image, EncDec.encrypt, key);		
		
		AdHocProfiler profile = startProfile ("SCI.buildEncipher(image, key, fragset)");											      
    	byte[] res = null;
    	try { 
			FragmentSetArray  fragSetArray = createFragmentSetArray (sciFragSetArray);
			// This overload passes the enciphering key to the module as an AuthenticKey, while the
			// overload with a mode passes a ProtectedKey. Keep the two forms distinct when
			// changing either overload.
			AuthenticKey sciKey = SCIKeyFactory.getInstance().createSCIAuthenticKey(key);
			res = getSCE().buildEncipher(image, sciKey, fragSetArray);
    	}
    	catch (SecureCryptoException x) {
    			log.warn ("BuildEncipher failed", x);
    			StringBuffer sb = new StringBuffer ();
    			sb.append ("Cryptographic error detected for buildEncipher operation. Input data:\n");
    			sb.append ("buildImage: ").append (describeLength (image));
    			sb.append ("\nenciphering key: ").append (key);
    			sb.append ("\nfragment set array: ").append (dumpFragmentSetArrayData (sciFragSetArray));
    			log.warn (sb.toString ());
    			// handleSCEException always throws, so res is returned only when the call
    			// succeeded.
    			handleSCEException (x);
    	}
    	 finally {
    	 	stopProfile (profile);
    	 }
    	
    	return res;
    }
    

    

	/** 
	* Builds an enciphered Image from a clear image, enciphering key, mode, iv, and fragment set.
	* @param image The image to be enciphered.
	* @param key The SCIKey to be used for enciphering the data.
	* @param mode The CipherMode mode to be used to form encipherment.
	* @param iv An array of bytes representing the iv (only used if mode is set to CBC).
	* @param fragSetArray The SCIFragmentSetArray containing the definition of data to be 
	*                     enciphered.
	* @return An image, with the fragment data enciphered.
	* @throws SecureCryptoException
	*/
    public byte[] buildEncipher(byte[] image, SCIKey key, CipherMode mode, byte[] iv, SCIFragmentSetArray fragSetArray) throws SecureCryptoException, SecureCryptoModuleException {
    	 
       	// Same null shortcut as the other overload, but it keeps mode and iv by calling the
       	// five-argument cipherImage.
       	if (fragSetArray == null) return cipherImage (image, EncDec.encrypt, key, mode, iv);
       	
       	AdHocProfiler profile = startProfile ("SCI.buildEncipher(image, key, mode, fragset)");
    	byte[] res = null;
    	try {
  			// Here the key is converted before the fragment set array, the reverse of the other
  			// overload. An empty array is still rejected before any module call is made.
  			ProtectedKey sciKey = SCIKeyFactory.getInstance().createSCIProtectedKey(key);
        	FragmentSetArray fsarray = createFragmentSetArray(fragSetArray);
        	res = getSCE().buildEncipher(image, sciKey, mode, iv, fsarray);
    	} catch (SecureCryptoException x) {
    			log.warn ("BuildEncipher failed", x);
    			StringBuffer sb = new StringBuffer ();
    			sb.append("Cryptographic error detected for buildEncipher operation. Input data:\n");
    			sb.append("buildImage: ").append (describeLength(image));
    			sb.append ("\nenciphering key: ").append (key);
    			sb.append ("\ncipher mode: ").append (mode);
    			sb.append ("\nfragment set array: ").append (dumpFragmentSetArrayData (fragSetArray));
    			log.warn (sb.toString ());
    			handleSCEException (x);
   		} finally {
   	 		stopProfile (profile);
   	 	}
    	
    	return res;
    }
 
    
    
   /**
   * This function uses the SCI to derive a new, enciphered key.
   * @param image The image data used for deriving the new key
   * @param derivingKey The key used to derive the new key
   * @param mode The cipher mode
   * @param iv The initialization vector
   * @return The newly derived key.
   * @throws SecureCryptoException
   */ 	
    public SCIKey generateDerivedKey(byte[] image, SCIKey derivingKey, CipherMode mode, byte[] iv) throws SecureCryptoException, SecureCryptoModuleException {
   		AdHocProfiler profile = startProfile ("SCI.generateDerivedKey()");
   		   		
   		SCIKey res = null;
        try {
        	ProtectedKey sciKey = SCIKeyFactory.getInstance().createSCIProtectedKey(derivingKey);
        	// The key the module returns is converted back into an SCIKey value for callers
        	// outside this layer.
        	res = SCIKeyFactory.getInstance().createSCIKeyValue(getSCE().generateDerivedKey(image, sciKey, mode, iv));   
    	} catch (SecureCryptoException sce) {
    		StringBuffer sb = new StringBuffer();
    		sb.append ("Cryptographic error detected for generateDerivedKey operation. Input data:\n");
    		sb.append ("image: ").append (describeLength(image));
			sb.append ("\nderiving key: ").append (derivingKey);
			sb.append ("\niv: ").append (iv == null ? "null" : ByteArrayUtilities.stringify_nospaces(iv));
			log.warn (sb.toString ());
			handleSCEException(sce);
    	}
		finally {
   	 		stopProfile (profile);
   	 	}
    	
    	return res;
   }
   
   

	/**
	* Import a key which has been encrypted by means of Export.  The key will be enciphered under
	* another key (key).  The SCI client
	* will not know either the clear value of the key being imported, nor the clear value of 
	* the key used to decipher it (key).
	* @param data An encrypted key value presumed to have been encrypted under key.
	* @param key The key with which the data has been enciphered.
	* @return An SCIKey enciphered under key.
	* @throws SecureCryptoException
	*/
	public SCIKey importEncipheredKey (byte[] data, SCIKey key) throws SecureCryptoException {
		AdHocProfiler profile = startProfile ("SCI.importEncipheredKey()");
		SCIKey res = null;
		try { 
			ProtectedKey sciKey = SCIKeyFactory.getInstance().createSCIProtectedKey(key);
			// The imported key stays a ProtectedKey inside the module, so the clear value never
			// reaches this class.
			ProtectedKey importedKey =  getSCE().importEncipheredKey (data, sciKey);
			res = SCIKeyFactory.getInstance().createSCIKeyValue (importedKey);
		} catch (SecureCryptoException x) {
			log.warn ("importEncipheredKey failed", x);
			handleSCEException (x);
		}
	      
		finally {
   	 		stopProfile (profile);
   	 	}
				
		return res;				
	}



	/**
	* This function is the opposite function from import. It generates a block of data enciphered
	* under keyEncipheringKey, which is enciphering the clear key value of keyForEncipherment.
	* @param keyEncipheringKey The key used to encipher the key value.
	* @param keyForEncipherment The key to be enciphered under keyEncipheringKey.
	* @return A block of encrypted key data.
	* @throws SecureCryptoException
	*/
	public byte[] exportEncipheredKey(SCIKey keyEncipheringKey, SCIKey keyForEncipherment) throws SecureCryptoException, SecureCryptoModuleException {
		AdHocProfiler profile = startProfile ("SCI.exportEncipheredKey()");
		byte[] res = null;

		try {    
			// The key being exported is converted before the enciphering key; the module receives
			// the enciphering key first.
			ProtectedKey sciEchiperedKey = SCIKeyFactory.getInstance().createSCIProtectedKey(keyForEncipherment);
			ProtectedKey sciEchiperingKey = SCIKeyFactory.getInstance().createSCIProtectedKey(keyEncipheringKey);
			res = getSCE().exportEncipheredKey(sciEchiperingKey, sciEchiperedKey);
		} catch (SecureCryptoException x) {
			log.warn ("exportEncipheredKey failed", x);
			handleSCEException (x);
		} finally {
   	 		stopProfile (profile);
   	 	}
	   	
	    return res;
	 }


	/**
	* This function generates a key check value for a key (used as a fingerprint of a key to validate equivalence).
	* @param pKey An SCIKey representing a key value.
	* @return The key check value of the passed in key.
	* @throws SecureCryptoException
	*/
	public byte[] calculateKeyCheckValue (SCIKey pKey) throws SecureCryptoException {
		AdHocProfiler profile = startProfile ("SCI.calculateKeyCheckValue(SCIKey)");
		byte[] res = null;
		try {
			ProtectedKey sciKey = SCIKeyFactory.getInstance().createSCIProtectedKey(pKey);
			res = getSCE().calculateKeyCheckValue(sciKey);
		} catch (SecureCryptoException x) {
			log.warn ("CalculateKeyCheckValue failed", x);
			handleSCEException (x);
		} finally {
   	 		stopProfile (profile);
   	 	}
	        
	    return res;
	 }

	 /**
	  * For callers that already hold a ProtectedKey, so no factory conversion is done.
	  */
	 public byte[] calculateKeyCheckValue (ProtectedKey pKey) throws SecureCryptoException {
		 AdHocProfiler profile = startProfile ("SCI.calculateKeyCheckValue(ProtectedKey)");
		 byte[] res = null;
		 try {
			 res = getSCE().calculateKeyCheckValue(pKey);
		 } catch (SecureCryptoException x) {
			 log.warn ("CalculateKeyCheckValue failed", x);
			 handleSCEException (x);
		 } finally {
   	 		stopProfile (profile);
   	 	}

		 return res;
	 }

	 /**
	 * This function is used to encipher or decipher all (or part) of a data block.  The function can take
	 * a cipher mode.
	 * @param image The image to be enciphered/deciphered.
	 * @param encDec Determines whether encryption or decryption is used on the data.
	 * @param key The key to be used in the encipherment/decipherment operation.
	 * @param mode Specifies whether to operate in ECB, or CBC.
	 * @param iv Represents the iv (only used if mode is set to CBC).
	 * @return An enciphered image, with data encrypted with key.
	 * @throws SecureCryptoException
	 */
	public byte[] cipherImage(byte[] image, EncDec encDec, SCIKey key, CipherMode mode, byte[] iv) throws SecureCryptoException, SecureCryptoModuleException {
	   AdHocProfiler profile = startProfile ("SCI.cipherImage(image, encDec, key, mode, iv)");	
		byte[] res = null;
		try {  
			ProtectedKey sciKey = SCIKeyFactory.getInstance().createSCIProtectedKey(key);
	        res = getSCE().cipherImage(image, encDec,sciKey, mode, iv);
		} catch (SecureCryptoException x) {
				log.warn ("CipherImage failed", x);
				StringBuffer sb = new StringBuffer ();
				sb.append ("Cryptographic error detected for cipherImage operation. Input data:");
				sb.append ("\nimage: ").append (describeLength(image));
				sb.append ("\nencDec: ").append (encDec);
				sb.append ("\nkey: ").append (key);
				sb.append ("\ncipher mode: ").append (mode);
				sb.append ("\niv: ").append (iv == null ? "null" : ByteArrayUtilities.stringify_nospaces(iv));
				log.warn (sb.toString ());
				handleSCEException (x);
		} finally {
   	 		stopProfile (profile);
   	 	}

		return res;
		}

		/**
		* This function is used to encipher or decipher all (or part) of a data block.
		* @param image The image to be enciphered/deciphered.
		* @param encDec Determines whether encryption or decryption is used on the data.
		* @param key The key to be used in the encipherment/decipherment operation.
		* @return An enciphered image, with data encrypted with key.
		* @throws SecureCryptoException
		*/
		public byte[] cipherImage(byte[] image, EncDec encDec, SCIKey key) throws SecureCryptoException, SecureCryptoModuleException {
			AdHocProfiler profile = startProfile ("SCI.cipherImage(image, encDec, key)");
			byte[] res = null;
			try {
				// Uses createSCIKey, the generic Key form, whereas the overload with a mode uses a
				// ProtectedKey.
				Key sciKey = SCIKeyFactory.getInstance().createSCIKey(key);
				res = getSCE().cipherImage(image, encDec, sciKey);
			} catch (SecureCryptoException x) {
				log.warn ("CipherImage failed", x);
		  		StringBuffer sb = new StringBuffer ();
		  		sb.append ("Cryptographic error detected for cipherImage operation. Input data:");
		  		sb.append ("\nimage: ").append (describeLength(image));
		  		sb.append ("\nencDec: ").append (encDec);
		  		sb.append ("\nkey: ").append (key);
		  		log.warn (sb.toString ());
		  		handleSCEException (x);
			} finally {
   	 			stopProfile (profile);

			}

			return res;
	}

	
		
	/**
	* This produces an generic SCI data key, based on requested friendly usages.
	* Alternative method to specify key usage.
	* @param keyUsage An array of desired key uses.
	* @param keySize The requested key size.
	* @return An SCIKey representing the generated key.
	* @throws SecureCryptoException
	*/
	public SCIKey generateKey (KeyUsage[] keyUsage, int keySize) throws SecureCryptoException {
		AdHocProfiler profile = startProfile ("SCI.generateKey(usage, size)");
		SCIKey res = null;
		
		try {   
			ProtectedKey desKey = getSCE().generateKey(keyUsage, keySize);
			res = SCIKeyFactory.getInstance().createSCIKeyValue(desKey);
		} catch (SecureCryptoException x) {
				log.warn ("createSCIKeyValue failed", x);
				StringBuffer sb = new StringBuffer ();
				sb.append ("Cryptographic error detected for generateKey (DES) operation. Input data:");
				sb.append ("\n").append (keyUsageToString(keyUsage));
				sb.append ("\nkeySize: ").append (keySize);
				log.warn (sb.toString ());
				handleSCEException (x);
		} finally {
   	 		stopProfile (profile);
   	 	}
		
		return res;
	}
	
	
	public SCIKey generateKey (KeyUsage[] keyUsage, RefinedKeyUsage rku) throws SecureCryptoException {
		return generateKey ("SCI.generateKey(keyUsage, rku)", keyUsage, rku, null, null);			
	}


	public SCIKey generateKey (KeyUsage[] keyUsage, RefinedKeyUsage rku, String smType) throws SecureCryptoException {
		return generateKey ("SCI.generateKey(keyUsage, rku, smType)", keyUsage, rku, smType, null);
	}
			

	public SCIKey generateKey (KeyUsage[] keyUsage, RefinedKeyUsage rku, String smType, byte[] mkIdentifier) throws SecureCryptoException {
		return generateKey ("SCI.generateKey(keyUsage, rku, smType, mkIdentifier)", keyUsage, rku, smType, mkIdentifier);
	}
				

	
	/**
	 * Shared body for the RefinedKeyUsage overloads; the public overloads pass null for any smType
	 * or mkIdentifier they do not take.
	 */
	private SCIKey generateKey (String profilerTitle, KeyUsage[] keyUsage, RefinedKeyUsage rku, String smType, byte[] mkIdentifier) 
		throws SecureCryptoException {
		AdHocProfiler profile = startProfile (profilerTitle);
		
		SCIKey res = null;
		try {   		
			ProtectedKey desKey = getSCE().generateKey(keyUsage, rku, smType, mkIdentifier);
			res = SCIKeyFactory.getInstance().createSCIKeyValue(desKey);		
		} catch (SecureCryptoException x) {
		    log.warn ("createSCIKeyValue failed", x);
			  StringBuffer sb = new StringBuffer ();
			  sb.append ("Cryptographic error detected for generateKey (DES using RefinedKeyUsage) operation. Input data:");
			  sb.append ("\n").append (keyUsageToString(keyUsage));
			  sb.append ("\nrefinedKeyUsage: ").append (rku);
			  sb.append ("\nsmType: ").append (smType);
			  // The mkIdentifier is logged as hex only when it is present; otherwise "null" is
			  // written.
			  String mkIdHex = mkIdentifier == null ? null : ByteArrayUtilities.stringify_nospaces(mkIdentifier);
			  sb.append ("\nmkIdentifier: ").append (mkIdHex);
			  log.warn (sb.toString ());
			  handleSCEException (x);
		} finally {
   	 		stopProfile (profile);
   	 	}
				
		return res;				
	}
	
	
	
		/**
		* This produces an generic SCI key, based on requested specification.
		* @param keyUsage The key usage.
		* @param keySize The key size.
		* @param publicExponent The public exponent.
		* @return An SCIKeyPair representing the generated key.
		* @throws SecureCryptoException
		*/
		public SCIKeyPair generateKey (KeyUsage keyUsage, int keySize, byte[] publicExponent) throws SecureCryptoException {
			RsaKeyGenOptions keyGenOptions = new RsaKeyGenOptions (keyUsage, keySize, publicExponent);
			return generateRsaKey ("SCI.generateKey(usage, keySize, publicExponent)", keyGenOptions);
		}

	
		public SCIKeyPair generateKey (KeyUsage keyUsage, int keySize, byte[] publicExponent, String smType) 
		    throws SecureCryptoException
		{
			RsaKeyGenOptions keyGenOptions = new RsaKeyGenOptions (keyUsage, keySize, publicExponent, smType);
			return generateRsaKey ("SCI.generateKey(usage, keySize, publicExponent, smType)", keyGenOptions);			
		}
		
		
		public SCIKeyPair generateKey (KeyUsage keyUsage, int keySize, byte[] publicExponent, String smType, byte[] mkIdentifier) 
	           throws SecureCryptoException
	    {
			RsaKeyGenOptions keyGenOptions = new RsaKeyGenOptions (keyUsage, keySize, publicExponent, smType, mkIdentifier);
			return generateRsaKey ("SCI.generateKey(usage, keySize, publicExponent, smType, mkIdentifier)", keyGenOptions);			
		}

		
		public SCIKeyPair generateKey (KeyUsage keyUsage, int keySize, byte[] publicExponent, PKIKeyType pkiKeyType, String smType) 
		    throws SecureCryptoException
		{
				RsaKeyGenOptions keyGenOptions = new RsaKeyGenOptions (keyUsage, keySize, publicExponent, pkiKeyType, smType);
				return generateRsaKey ("SCI.generateKey(usage, keySize, publicExponent, pkiKeyType, smType)", keyGenOptions);			
		}


		public SCIKeyPair generateKey (KeyUsage keyUsage, int keySize, byte[] publicExponent, PKIKeyType pkiKeyType, String smType, byte[] mkIdentifier) 
		   throws SecureCryptoException
		{
			RsaKeyGenOptions keyGenOptions = new RsaKeyGenOptions (keyUsage, keySize, publicExponent, pkiKeyType, smType, mkIdentifier);
			return generateRsaKey ("SCI.generateKey(usage, keySize, publicExponent, pkiKeyType, smType, mkIdentifier)", keyGenOptions);			
		}
		

		/**
		* This produces an generic SCI key, based on requested specification.
		* @param keyGenOptions The requested options
		* @return An SCIKeyPair representing the generated key.
		* @throws SecureCryptoException
		*/
		public SCIKeyPair generateKey(RsaKeyGenOptions keyGenOptions) throws SecureCryptoException {
			return generateRsaKey ("SCI.generateKey(rsaKeyGenOptions)", keyGenOptions);
		}
		
		
		/**
		 * Shared body for the RSA overloads. The private half becomes the first member of the
		 * SCIKeyPair and the public half the second.
		 */
		private SCIKeyPair generateRsaKey (String profilerTitle, RsaKeyGenOptions keyGenOptions) throws SecureCryptoException {
			AdHocProfiler profile = startProfile (profilerTitle);
			SCIKeyPair res = null;
			try {
				KeyPair sciKeyPair = getSCE().generateKey(keyGenOptions);
				res = new SCIKeyPair(
						SCIKeyFactory.getInstance().createSCIKeyValue(sciKeyPair.getProtectedKey()),
						SCIKeyFactory.getInstance().createSCIKeyValue(sciKeyPair.getAuthenticKey()));
			}
			catch (SecureCryptoException x) {
				String errMsg = "Failed to generate RSA key.  Input data:\n" + keyGenOptions;
				log.warn(errMsg, x);
				handleSCEException(x);
			}
			finally {
	   	 		stopProfile (profile);
	   	 	}
			return res;
		}


	
		/**
		* Request the requested number of random bytes.
		* @param size The number of bytes to generate.
		* @return An array of 'size' random bytes.
		* @throws SecureCryptoException
		*/
	   public byte[] generateRandom(int size) throws SecureCryptoException {
	      AdHocProfiler profile = startProfile ("SCI.generateRandom()");	
		      
		   byte[] res = null;
	      
		   try {
	    	   res = getSCE().generateRandom(size);
	      } catch (SecureCryptoException x) {
			  log.warn ("generateRandom failed", x);
			  handleSCEException (x);
	      } finally {
	   	 		stopProfile (profile);
	   	 	}
			
		   return res;
	   }
	
	
	 
	  	/**
		* This returns the availability status of the current SCI communication connection.
		* The current connection could be to a HSM, software SCI, or some other security data provider.
		* @return true if the connection is available.
		* @throws SecureCryptoException
		*/
		public boolean getAvailability () throws SecureCryptoException {
	  
		  AdHocProfiler profile = startProfile ("SCI.getAvailability()");	
		   
		  boolean res = false;
	   	  
	   	  try {
	         res = getSCE().getAvailability();	  
		  } catch (SecureCryptoException x) {
			   log.warn ("getAvailability failed", x);
			   handleSCEException (x);
	      } finally {
	   	 		stopProfile (profile);
	   	  }
		 
	      return res;
		}

	
	
		/**
		* This returns the capability status of the current SCI communication connection.
		* The current connection could be to a HSM, software SCI, or some other security data provider.
		* @param function A code for a particular compute function.
		* @return A Capability object.
		* @throws SecureCryptoException
		*/
		public Capability getCapability(Function function) throws SecureCryptoException {

	
			AdHocProfiler profile = startProfile ("SCI.getCapability()");	
 		 		 
	   	 	Capability res = null;
	   	 	
	   	 	try {
	   	 		res = getSCE().getCapability(function);    
			} catch (SecureCryptoException x) {
			    log.warn ("getCapability failed", x);
			    handleSCEException (x);
		    } finally {
	   	 		stopProfile (profile);
	   	 	}
		 
	   	 	return res;
		}

     

		/**
		* This returns the status of the current SCI communication connection.
		* The current connection could be to a HSM, software SCI, or some other security data provider.
		* @return A SecureModuleStatus code indicating module availability.
		* @throws SecureCryptoException
		*/
		public SecureModuleStatus getStatus() throws SecureCryptoException {
	 		AdHocProfiler profile = startProfile ("SCI.getStatus()");	
	 		
	   	 	SecureModuleStatus res = null;
	   	 	try {
			   res = getSCE().getStatus();   
			} catch (SecureCryptoException x) {
			    log.warn ("getStatus failed", x);
			    handleSCEException (x);
		    } finally {
	   	 		stopProfile (profile);
	   	 	}
	   	 	
	   	 	return res;
		}

	

		public byte[] buildHash(byte[] image, SCIFragmentSetArray fragSetArray, SCIHashParams hashParams) throws SecureCryptoException, SecureCryptoModuleException {
			AdHocProfiler profile = startProfile ("SCI.buildHash(image, fragSet, hashParams)");	
			byte[] res = null;
			try {
				res = getSCE().buildHash(image, createFragmentSetArray (fragSetArray), createHashParams (hashParams));
			} catch (SecureCryptoException x) {
		   	    log.warn ("buildHash failed", x);
		   	    StringBuffer sb = new StringBuffer ();
		   	    sb.append ("Cryptographic error detected for buildHash operation. Input data:");
		   	    sb.append ("\nimage: ").append (describeLength(image));
		   	    sb.append ("\nfragSetArray: ").append (dumpFragmentSetArrayData (fragSetArray));
		   	    sb.append ("\nhashParams: ").append (hashParams);
		   	    log.warn (sb.toString ());
		   	    handleSCEException(x);
		    } finally {
				stopProfile (profile);
			}

			return res;
			}

	
	
			public byte[] buildHash(byte[] image, SCIHashParams hashParams) throws SecureCryptoException, SecureCryptoModuleException {
				AdHocProfiler profile = startProfile ("SCI.buildHash(image, hashParams)");	
				byte[] res = null;
				try {
					res = getSCE().buildHash(image, createHashParams (hashParams));
				} catch (SecureCryptoException x) {
					log.warn ("buildHash failed", x);
					StringBuffer sb = new StringBuffer ();
					sb.append ("Cryptographic error detected for buildHash operation. Input data:");
					sb.append ("\nimage: ").append (describeLength(image));
					sb.append ("\nhashParams: ").append (hashParams);
					log.warn (sb.toString ());
					handleSCEException (x);
				}		    
				finally { 
					stopProfile (profile);
				}

				return res;
			}
			
		
			
			public byte[] signMessage(byte[] message, SCIHashParams hashParams, PadMode padMode, SCIKey signatureKey) throws SecureCryptoException, SecureCryptoModuleException {
				AdHocProfiler profile = startProfile ("SCI.signMessage()");	
				byte[] res = null;
				try {
					ProtectedKey sciKey = SCIKeyFactory.getInstance().createSCIProtectedKey(signatureKey);
					res = getSCE().signMessage(message, createHashParams(hashParams), padMode, sciKey);
				} catch (SecureCryptoException x) {
					log.warn ("signMessage failed", x);
					StringBuffer sb = new StringBuffer ();
					sb.append ("Cryptographic error detected for signMessage operation. Input data:");
					sb.append ("\nmessage: ").append (describeLength(message));
					sb.append ("\nhashParams: ").append (hashParams);
					sb.append ("\npadMode: ").append (padMode);
					sb.append ("\nsignatureKey: ").append (signatureKey);
					log.warn (sb.toString ());
					handleSCEException (x);
				} finally {
		    		stopProfile (profile);
		    	}
		
				return res;
				}



				public boolean verifyMessageSignature(byte[] message, SCIHashParams hashParams, PadMode padMode, SCIKey verificationKey, byte[] signature) throws SecureCryptoException, SecureCryptoModuleException {
					AdHocProfiler profile = startProfile ("SCI.verifyMessageSignature()");	
					boolean res = false;
					try {
						AuthenticKey sciKey = SCIKeyFactory.getInstance().createSCIAuthenticKey(verificationKey);
						res = getSCE().verifyMessageSignature(message, createHashParams(hashParams), padMode, sciKey, signature);
					} catch (SecureCryptoException x) {
						log.warn ("verifyMessageSignature failed", x);
						StringBuffer sb = new StringBuffer ();
						sb.append ("Cryptographic error detected for verifyMessageSignature operation. Input data:");
						sb.append ("\nmessage: ").append (describeLength(message));
						sb.append ("\nhashParams: ").append (hashParams);
						sb.append ("\npadMode: ").append (padMode);
						sb.append ("\nsignatureKey: ").append (verificationKey);
						// stringify_nospaces is called on signature without a null check, unlike
						// the iv fields elsewhere in this class.
						sb.append ("\nsignature: ").append (ByteArrayUtilities.stringify_nospaces(signature));
						log.warn (sb.toString ());
						handleSCEException (x);
					} finally {
		    			stopProfile (profile);
		    		}
			
					return res;
					}

		
				
					public SCIKey verifyPublicKey (Key[] keys, Usage usage, VerifyAlgorithm verifyAlg, byte[] keyCertificate)
						throws SecureCryptoException {
						AdHocProfiler profile = startProfile ("SCI.verifyPublicKey()");	
						
						SCIKey res = null;
						try {
							res = SCIKeyFactory.getInstance().createSCIKeyValue(getSCE().verifyPublicKey(keys, usage, verifyAlg, keyCertificate));  
						} catch (SecureCryptoException x) {
							log.warn ("verifyPublicKey failed", x);
							StringBuffer sb = new StringBuffer ();
							sb.append ("Cryptoerror detected for verifyPublicKey. Input data:");
							// A null keys array would throw inside this catch block and replace
							// the original exception.
							for (int e = 0; e < keys.length; e++) {
								sb.append ("\nkey #").append (e).append (": ").append (keys[e]);
							}
							sb.append ("\nusage: ").append (usage);
							sb.append ("\nverifyAlg: ").append (verifyAlg);
							sb.append ("\nkeyCertificate: ").append (ByteArrayUtilities.stringify_nospaces(keyCertificate));
							log.warn (sb.toString ());
							handleSCEException (x);
						} finally {
							stopProfile (profile);
						}
						
						return res;
					}

				
	
	public byte[] createRealMultosKTU(byte[] pseudoKTU,
		                       SCIFragmentSetArray fragSetArray,
		                       SCIKey tkck_pk,
		                       byte[] cardCertificate,
		                       MultosVerifyAlgorithm multosVerifyAlgorithm,
		                       SCIKey hashModulus) throws SecureCryptoException, SecureCryptoModuleException {
		AdHocProfiler profile = startProfile ("SCI.createRealMultosKTU()");	
		byte[] res = null;
		try {
			AuthenticKey sciTkck = SCIKeyFactory.getInstance().createSCIAuthenticKey(tkck_pk);
			AuthenticKey sciHashModulus = SCIKeyFactory.getInstance().createSCIAuthenticKey(hashModulus);
			res = getSCE().createRealMultosKTU(pseudoKTU, createFragmentSetArray(fragSetArray),
					sciTkck, cardCertificate, multosVerifyAlgorithm, sciHashModulus);
		} catch (SecureCryptoException x){ 
			log.warn ("createRealMultosKTU failed", x);
			StringBuffer sb = new StringBuffer ();
			sb.append ("Cryptographic error detected for createRealMultosKTU operation. Input data:\n");
			sb.append ("pseudoKTU: " +  describeLength(pseudoKTU) + "\n");
			sb.append ("fragSetArray: " +  dumpFragmentSetArrayData (fragSetArray) + "\n");
			sb.append ("tkck_pk: " + tkck_pk + "\n");
			sb.append ("cardCertificate: " +  ByteArrayUtilities.stringify_nospaces (cardCertificate) + "\n");
			sb.append ("multosVerifyAlgorithm: " + multosVerifyAlgorithm + "\n");
			sb.append ("hashModulus: " + hashModulus + "\n");
			log.warn (sb.toString ());
			handleSCEException (x); 
		}
		 finally { 
			stopProfile (profile);
		}

		return res;
	}
	
	

	public byte[] translateMultosKtu(byte[] pseudoKTU,
		                      SCIKey pseudoKTUEncipheringKey,
		                      SCIKey tkck_pk,
		                      byte[] cardKeyCertificate,
		                      MultosVerifyAlgorithm multosVerifyAlgorithm,
		                      SCIKey hashModulus) throws SecureCryptoException, SecureCryptoModuleException {
		AdHocProfiler profile = startProfile ("SCI.translateMultosKtu()");	
		byte[] res = null;
		try {
			ProtectedKey sciPseudoKTUEncipheringKey = SCIKeyFactory.getInstance().createSCIProtectedKey(pseudoKTUEncipheringKey);
			AuthenticKey sciTkck_pk = SCIKeyFactory.getInstance().createSCIAuthenticKey(tkck_pk);
			AuthenticKey sciHashModulus = SCIKeyFactory.getInstance().createSCIAuthenticKey(hashModulus);
			res =  getSCE().translateMultosKtu(pseudoKTU, sciPseudoKTUEncipheringKey,
					sciTkck_pk, cardKeyCertificate, multosVerifyAlgorithm,sciHashModulus);
		} catch (SecureCryptoException x) {
			log.warn ("translateMultosKtu failed", x);
			StringBuffer sb = new StringBuffer ();
			sb.append ("Cryptographic error detected for translateMultosKtu operation. Input data:\n");
			sb.append ("pseudoKTU: " + describeLength(pseudoKTU) + "\n");
			sb.append ("pseudoKTUEncipheringKey: " +pseudoKTUEncipheringKey + "\n");
			sb.append ("tkck_pk: " + tkck_pk + "\n");
			sb.append ("cardKeyCertificate: " + ByteArrayUtilities.stringify_nospaces (cardKeyCertificate) + "\n");
			sb.append ("multosVerifyAlgorithm: " + multosVerifyAlgorithm + "\n");
			sb.append ("hashModulus: " + hashModulus + "\n");
			log.warn (sb.toString ());
			handleSCEException (x); 
		}
		finally { 
			stopProfile (profile);
		}
		
		return res;
	}
	
	

	
 
	 
	 /**
	 * Terminate connection to SCI.  Any actual connection
	 * made through the calling process will remain open.
	 */
	public void close() throws SecureCryptoException {
	 
	    try {
	    	// The module is closed only when the locator reports a connection; otherwise nothing
	    	// is done. Only close failures go through handleSCEException.
	    	if (SCILocator.isConnected ()) getSCE().close();
	    } catch (SecureCryptoException sce) {
		    handleSCEException (sce);
	   }	    
	  
	}
	
	
	/**
	 * This functions is used to re-encipher blocks of data with a new Key (and mode).
	 * The IV is used for CBC mode.
	 * @param keyFrom The key for deciphering the incoming image data
	 * @param keyTo The key for enciphering the resulting reencipheredData
	 * @param modeFrom The cipher mode to use when decrypting.
	 * @param modeTo The cipher mode to use when encrypting.
	 * @param ivFrom An initialization vector if modeFrom is set to CBC (input).
	 * @param ivTo An initialization vector if modeTo is set to CBC (output).
	 * @param encipheredData data to be reenciphered.
	 * @return new image data enciphered using keyTo (and ivTo).
	 * @throws SecureCryptoException
	 */
	 public byte[] reEncipherData(SCIKey keyFrom, 
			                   SCIKey keyTo, 
			                   CipherMode modeFrom,
			                   CipherMode modeTo,
			                   byte[] ivFrom,
			                   byte[] ivTo,
			                   byte[] encipheredData) throws SecureCryptoException, SecureCryptoModuleException{
	    
		 AdHocProfiler profile = startProfile ("SCI.reEncipherData()");
         byte[] res = null;		    
		 try {
			 ProtectedKey enciphermentKey = SCIKeyFactory.getInstance().createSCIProtectedKey(keyFrom);     
			 ProtectedKey reEnciphermentKey = SCIKeyFactory.getInstance().createSCIProtectedKey(keyTo);  
			 // The keys and data are not written to the log on failure; only the exception is.
			 res = getSCE().reEncipherData(enciphermentKey,reEnciphermentKey,modeFrom,modeTo,ivFrom,ivTo,encipheredData);
		 } catch (SecureCryptoException x) {  
	   		  log.warn ("reEncipherData failed", x);
	   		  handleSCEException (x);
		 } finally {
	   		  stopProfile (profile);
	     }
		 
	     return res;
	 }
	
	
	
	/**
	 * Turns one SCIFragmentSet into a FragmentSet. FragmentSet is built around its first offset,
	 * so the first offset creates the set and every later one is added to it, keeping the order of
	 * the source list. An empty offset list is rejected up front, because otherwise the method
	 * would return null.
	 */
	private FragmentSet createFragmentSet (SCIFragmentSet fragSet) throws SecureCryptoException {
		if (fragSet.getFragmentOffsets().size() == 0)
		    throw new SecureCryptoException ("Empty fragment offset list", (Exception)null);
		
		Iterator offsets = fragSet.getFragmentOffsets().iterator();
		// Every offset in the set is enciphered under this single key, which is converted once for
		// the whole set.
		ProtectedKey key = SCIKeyFactory.getInstance().createSCIProtectedKey(fragSet.getKey()); 
		
		SCIFragOffset sciOffset = null;
		FragOffsetData offsetdata = null;
		FragOffsetPin offsetpin = null;
		FragOffset offsetkey = null;
		
		FragmentSet retFragSet = null;
		
		
		while(offsets.hasNext()) {
        	
        	
			sciOffset = (SCIFragOffset)offsets.next();
            
			// Data and PIN offsets carry their enc/clear data and item start and length values.
			// Any other subclass is mapped by fragment type alone, through the numeric value of
			// its SCI type.
			if (sciOffset instanceof SCIFragOffsetData) {
				SCIFragOffsetData scioffsetdata = (SCIFragOffsetData)sciOffset;
				offsetdata = new FragOffsetData(scioffsetdata.getOffset(),
			                                    scioffsetdata.getEncData(),
			                                    scioffsetdata.getClearData(),
			                                    scioffsetdata.getItemStartVal(),
			                                    scioffsetdata.getItemLengthVal());
				if (retFragSet == null) retFragSet = new FragmentSet(key, offsetdata);
				else retFragSet.addFragOffset(offsetdata);
			} else if (sciOffset instanceof SCIFragOffsetPin) {
				SCIFragOffsetPin scioffsetpin = (SCIFragOffsetPin)sciOffset;
				offsetpin = new FragOffsetPin(scioffsetpin.getOffset(),
				                             scioffsetpin.getEncData(),
				                             scioffsetpin.getClearData(),
				                             scioffsetpin.getItemStartVal(),
				                             scioffsetpin.getItemLengthVal());
				if (retFragSet == null) retFragSet = new FragmentSet(key, offsetpin);
				else retFragSet.addFragOffset(offsetpin);
			} else {
				// FragmentType.getFragmentType receives the raw value of the SCI-side type, so the
				// two type enumerations must share the same numeric codes.
				offsetkey = new FragOffset(sciOffset.getOffset(), FragmentType.getFragmentType(sciOffset.getFragType().getValue()));
				if (retFragSet == null) retFragSet = new FragmentSet(key, offsetkey);
				else retFragSet.addFragOffset(offsetkey);
			}
		
		}
		
		
		
       return retFragSet;
	}
	
	
	/**
	 * The first set is taken out on its own because FragmentSetArray is constructed around an
	 * initial set; the remaining sets are appended in iteration order. An empty array is rejected,
	 * while a null array here would throw NullPointerException. The public callers that accept
	 * null check for it before they get here.
	 */
	private FragmentSetArray createFragmentSetArray (SCIFragmentSetArray sciFragSetArray) throws SecureCryptoException {
		
		if (sciFragSetArray.getFragmentSets().size() == 0)
		    throw new SecureCryptoException ("Empty fragment set array", (Exception)null);
		
		Iterator sciFragSets = sciFragSetArray.getFragmentSets().iterator();
		
		SCIFragmentSet sciFragSet = (SCIFragmentSet)sciFragSets.next();
		
		FragmentSetArray fragSetArray = new FragmentSetArray(createFragmentSet(sciFragSet));
			
		while(sciFragSets.hasNext()) 
		    fragSetArray.addFragmentSet(createFragmentSet((SCIFragmentSet) sciFragSets.next()));
		
		return fragSetArray;
		
	}
	
	
	
	/**
	 * Without a key, the shared params for the algorithm come from HashParams.getHashParams. With
	 * a key, a new HashParams is built so the key is bound to this request. A null sciHashParams
	 * throws NullPointerException.
	 */
	private HashParams createHashParams (SCIHashParams sciHashParams) throws SecureCryptoException {

		HashParams ret;

	   if(sciHashParams.getKey() == null) 
	      ret = HashParams.getHashParams (createHashAlgorithm(sciHashParams.getHashAlgorithm()));
	   else 
	      ret = new HashParams (
			                  createHashAlgorithm(sciHashParams.getHashAlgorithm()),
			                  SCIKeyFactory.getInstance().createSCIKey(sciHashParams.getKey())
			           );
	   return ret;
	}
	
	
	
	/**
	 * The mapping goes through the algorithm's name, so SCIHashAlgorithm.toString() must yield a
	 * name that HashAlgorithm recognises.
	 */
	private HashAlgorithm createHashAlgorithm (SCIHashAlgorithm sciAlgorithm) throws SecureCryptoException {
		return HashAlgorithm.getHashAlgorithm (sciAlgorithm.toString ());
	}
	
	
	
	// Helper for printing out issues
	private String dumpFragmentSetArrayData (SCIFragmentSetArray fsa) {
	   StringBuffer ret = new StringBuffer ();
	   ret.append ("{\nmaxKeySize: "); ret.append (fsa.getMaxKeySize ());
	   Iterator fragSets = fsa.getFragmentSets().iterator ();
	   int fragSetCount = 0;
	   while (fragSets.hasNext ()) {
		   ret.append ("\n");
	   	   SCIFragmentSet fragSet = (SCIFragmentSet) fragSets.next ();
	   	   ret.append ("fragment set "); ret.append (fragSetCount++); ret.append (":");ret.append ("\n");
	   	   ret.append ("key: "); 
	   	   ret.append (fragSet.getKey ());
	   	   int fragOffsetCount = 0;
	   	   Iterator fragOffsets = fragSet.getFragmentOffsets ().iterator ();
	   	   while (fragOffsets.hasNext ()) {
	   	   	   SCIFragOffset fragOffset = (SCIFragOffset) fragOffsets.next ();
	   	   	   ret.append ("\n");ret.append ("\tfragment offset : "); ret.append (fragOffsetCount++); ret.append ("\n");
	   	   	   ret.append ("\toffset : "); ret.append (fragOffset.getOffset ());ret.append ("\n");
	   	   	   ret.append ("\ttype : "); ret.append (fragOffset.getFragType());
	   	   }
	   	   ret.append ("\n");
	   }
	   
	   return ret.append ("}").toString ();
	}
	
	
	
	
	
	/**
	 * An injected sce always wins; the locator is asked only when the no-argument constructor was
	 * used or sce was later set to null. A SCILocatorException is wrapped as a
	 * SecureCryptoException so the callers' catch blocks, and so handleSCEException, also handle a
	 * failed lookup.
	 */
	private SecureCrypto getSCE() throws SecureCryptoException {
		if(sce != null) return sce;
	    
		try {
			return SCILocator.instance();
		} catch (SCILocatorException e) {
			throw new SecureCryptoException("Problem using SCI Locator:", e);
		} 
	}
	
	 
	 
	 /**
	 * Generates a PVV data for the given pinBlock
	 * @param ZPK The key for ciphering the pin block 
	 * @param PVK The key for generating PVV
	 * @param pinBlock The pin block
	 * @param pinBlockFormat Defines the format of the given pin block
	 * @param accountNumber The account number of the card holder
	 * @param pvki The pvki number
	 * @return the bytes representing the generated PVV offset.
	 * @throws SecureCryptoException
	 */
	 public byte[] generatePVV (SCIKey ZPK, SCIKey PVK, byte[] pinBlock, PINBlockFormat pinBlockFormat, String accountNumber, int pvki) throws SecureCryptoException, SecureCryptoModuleException {
			AdHocProfiler profile = startProfile ("SCI.generatePVV()");	
			
			byte[] res = null;
			
			try {
				ProtectedKey p_ZPK = SCIKeyFactory.getInstance().createSCIProtectedKey(ZPK);
				ProtectedKey p_PVK = SCIKeyFactory.getInstance().createSCIProtectedKey(PVK);
				
				res = getSCE().generatePVV( p_ZPK, p_PVK, pinBlock, pinBlockFormat, accountNumber, pvki);
			} catch (SecureCryptoException x) {
				log.warn ("generatePVV failed", x);
				StringBuffer sb = new StringBuffer ();
				sb.append ("Cryptographic error detected for generatePVV operation. Input data:\n");
				sb.append ("ZPK: " + ZPK + "\n");
				sb.append ("PVK: " + PVK + "\n");
                sb.append ("pinBlock: " + describeLength(pinBlock) + "\n");
                sb.append ("pinBlockFormat: " + pinBlockFormat + "\n");
                // The account number is masked, and the PIN block is shown by length only.
                sb.append ("accountNumber: " + maskAccountNumber(accountNumber) + "\n");
                sb.append ("pvki: " + pvki + "\n");
				log.warn (sb.toString ());
				handleSCEException (x); 
			} 
			finally { 
				stopProfile (profile);
			}

			return res;
		}
	 
	 
	 
	 /**
	 * This function translates an existing PIN block into another PIN block format.
	 * @param ZPK the key used to cipher the PIN Block.
	 * @param inputPinBlock the bytes making up the PIN Block.
	 * @param inputPinBlockFormat Defines the format of the given pin block
	 * @param accountNumber The account number of the card holder.
	 * @param outputPinBlockFormat Defines the format of the output pin block
	 * @param outputEncMode defines pin block enciphering mode
	 * @return the translated PIN block.
	 * @throws SecureCryptoException
	 */
	 public byte[] translatePINFormat(SCIKey ZPK, byte[] inputPinBlock, PINBlockFormat inputPinBlockFormat, String accountNumber, PINBlockFormat outputPinBlockFormat, OutputEncMode outputEncMode) throws SecureCryptoException, SecureCryptoModuleException {
		 AdHocProfiler profile = startProfile ("SCI.translatePINFormat()");	
		 
		 byte[] pin = null;
		 
		 try {
			 ProtectedKey p_ZPK = SCIKeyFactory.getInstance().createSCIProtectedKey(ZPK);  
			 // outputEncMode is passed to the module but is not written to the error log.
			 pin = getSCE().translatePINFormat(p_ZPK, inputPinBlock, inputPinBlockFormat, accountNumber, outputPinBlockFormat, outputEncMode);     
		 } catch (SecureCryptoException x) {
			 log.warn ("translatePINFormat failed", x);
			 StringBuffer sb = new StringBuffer ();
			 sb.append ("Cryptographic error detected for translatePINFormat operation. Input data:\n");
			 sb.append ("ZPK: " + ZPK + "\n");
			 sb.append ("inputPinBlock: " + describeLength(inputPinBlock) + "\n");
			 sb.append ("inputPinBlockFormat: " + inputPinBlockFormat + "\n");
			 sb.append ("accountNumber: " + maskAccountNumber(accountNumber) + "\n");
			 sb.append ("outputPinBlockFormat: " + outputPinBlockFormat + "\n");
			 log.warn (sb.toString ());
			 handleSCEException (x); 
		 } finally {
			 stopProfile (profile);
		 }

		 return pin;
	 }
	 

	 
	 
	 
	 
	/**
	 * Decides how a failure leaves this class: failures flagged as retryable become a
	 * ParkWorkflowException carrying only the text of the original exception, and all others are
	 * rethrown unchanged. Every public wrapper routes its catch block here, so changing this
	 * method changes the failure contract of the whole class.
	 */
	private void handleSCEException (SecureCryptoException sce) throws SecureCryptoException {
		// Retryable failures are treated as bad input or bad keys, so the causing exception is
		// logged here because it is not chained into the ParkWorkflowException.
		if (sce.retryMightWork ()) {
			log.warn ("Crypotgraphic services failure: Check input Parameters and/or Keys");
		  	if (sce.hasCausingException ()) {
  	        	log.warn ("Associated exception:", sce.getCausingException ());
  			}
  			// Only sce.toString() is carried over, so callers that catch this exception see the
  			// message but not the original stack trace.
  			throw new ParkWorkflowException (sce.toString ());
	    }
	    	
	    // otherwise, this is an issue we can't do anything about. Pass it
	    // to the process to handle
	    throw sce;
	}
	
	

	
	
	public EmvDdaData generateEmvDdaData(RsaKeyType rsaKeyType, int keyLength,
			byte[] publicExponent, SCIKey sciKek, int lengthBytes, PadMode padMode,
			CipherMode cipherMode, byte[] iv, EmvCertificateType emvCertificateType, 
			CardScheme cardScheme, String pan, byte[] certificateExpirationDate, 
			byte[] certificateSerialNumber, byte[] staticAuthenticationData,
			SCIKey sciIssuerPrivateKey) throws SecureCryptoException {
		// These keys are converted before profiling starts and outside the try block, so a
		// conversion failure goes straight to the caller: it is neither logged nor passed to
		// handleSCEException.
		ProtectedKey kek = SCIKeyFactory.getInstance().createSCIProtectedKey(sciKek);
		ProtectedKey issuerPrivateKey = SCIKeyFactory.getInstance().createSCIProtectedKey(sciIssuerPrivateKey);
		AdHocProfiler profile = startProfile ("SCI.generateEmvDdaData(use new ICC keys)");
		EmvDdaData res = null;
		try {
			// The hash is always SHA1 and the signature algorithm is always EmvRSA; callers cannot
			// choose either.
			res = getSCE().generateEmvDdaData(rsaKeyType, keyLength, publicExponent, kek, lengthBytes, padMode, cipherMode, iv,
					emvCertificateType, cardScheme, HashAlgorithm.SHA1, SignatureAlgorithm.EmvRSA, pan, 
					certificateExpirationDate, certificateSerialNumber, staticAuthenticationData, issuerPrivateKey);
		}
		catch (SecureCryptoException x){
			StringBuffer sb = new StringBuffer ();
			sb.append ("Cryptographic error detected for generateEmvDdaData operation. Input data:\n");
			sb.append ("rsaKeyType: ").append(rsaKeyType).append("\n");
			sb.append ("keyLength: ").append(keyLength).append("\n");
			sb.append ("sciIssuerPrivateKey: " + sciIssuerPrivateKey).append("\n");
			sb.append ("certificateExpirationDate: ").append(certificateExpirationDate == null ? "null"
					: ByteArrayUtilities.stringify_nospaces(certificateExpirationDate)).append("\n");
			sb.append ("certificateSerialNumber: ").append(ByteArrayUtilities.stringify_nospaces(
					certificateSerialNumber)).append("\n");
			sb.append ("staticAuthenticationData: ").append(describeLength(
					staticAuthenticationData)).append("\n");
			sb.append ("sciKek: " + sciKek).append("\n");
			sb.append ("cipherMode: ").append(cipherMode).append("\n");
			sb.append ("lengthBytes: ").append(lengthBytes).append("\n");
			log.warn (sb.toString (), x);
			// Here the warning carries the exception itself, so it is not logged a second time
			// elsewhere in this method.
			handleSCEException(x); 
		}
		finally {
			stopProfile (profile);
		}

		return res;		
	}
	
	public EmvDdaData generateEmvDdaData(RsaKeyType rsaKeyType,
			SCIKey sciIccPrivateKey, SCIKey sciIccPublicKey, SCIKey sciKek, int lengthBytes, PadMode padMode,
			CipherMode cipherMode, byte[] iv, EmvCertificateType emvCertificateType, 
			CardScheme cardScheme, String pan, byte[] certificateExpirationDate, 
			byte[] certificateSerialNumber, byte[] staticAuthenticationData,
			SCIKey sciIssuerPrivateKey) throws SecureCryptoException {
		// The ICC keys are converted outside the try block, just like the KEK and issuer key, so
		// conversion failures skip the logging and parking path.
		ProtectedKey kek = SCIKeyFactory.getInstance().createSCIProtectedKey(sciKek);
		ProtectedKey issuerPrivateKey = SCIKeyFactory.getInstance().createSCIProtectedKey(sciIssuerPrivateKey);
		ProtectedKey iccPrivateKey = SCIKeyFactory.getInstance().createSCIProtectedKey(sciIccPrivateKey);
		AuthenticKey iccPublicKey = SCIKeyFactory.getInstance().createSCIAuthenticKey(sciIccPublicKey);
		AdHocProfiler profile = startProfile ("SCI.generateEmvDdaData(use existing ICC Keys)");
		EmvDdaData res = null;
		try {
			res = getSCE().generateEmvDdaData(rsaKeyType, iccPrivateKey, iccPublicKey, kek, lengthBytes,
					padMode, cipherMode, iv, emvCertificateType, cardScheme,
					HashAlgorithm.SHA1, SignatureAlgorithm.EmvRSA, pan, certificateExpirationDate, 
					certificateSerialNumber, staticAuthenticationData, issuerPrivateKey);
		}
		catch (SecureCryptoException x){
			StringBuffer sb = new StringBuffer ();
			sb.append ("Cryptographic error detected for generateEmvDdaData operation. Input data:\n");
			sb.append ("rsaKeyType: ").append(rsaKeyType).append("\n");
			sb.append ("sciIccPrivateKey: ").append(sciIccPrivateKey).append("\n");
			sb.append ("sciIccPublicKey: ").append(sciIccPublicKey).append("\n");
			sb.append ("sciIssuerPrivateKey: " + sciIssuerPrivateKey).append("\n");
			sb.append ("certificateExpirationDate: ").append(certificateExpirationDate == null ? "null"
					: ByteArrayUtilities.stringify_nospaces(certificateExpirationDate)).append("\n");
			sb.append ("certificateSerialNumber: ").append(ByteArrayUtilities.stringify_nospaces(
					certificateSerialNumber)).append("\n");
			sb.append ("staticAuthenticationData: ").append(describeLength(
					staticAuthenticationData)).append("\n");
			sb.append ("sciKek: " + sciKek).append("\n");
			sb.append ("cipherMode: ").append(cipherMode).append("\n");
			sb.append ("lengthBytes: ").append(lengthBytes).append("\n");
			log.warn (sb.toString (), x);
			handleSCEException(x); 
		}
		finally {
			stopProfile (profile);
		}

		return res;		
	}

	public KeyKcv deriveEmvCardKey(SCIKey masterKey, DerivationOption derivationOption, String pan, 
			byte panSequenceNumber, SCIKey kek) throws SecureCryptoException {
		AdHocProfiler profile = startProfile ("SCI.deriveEmvCardKey()");
		KeyKcv res = null;
		try {
			// The single sequence byte is wrapped in a one-byte array for the module, and the last
			// two module arguments are always null.
			res = getSCE().deriveEmvCardKey(SCIKeyFactory.getInstance().createSCIProtectedKey(masterKey), 
					derivationOption, pan, new byte[] { panSequenceNumber }, 
					SCIKeyFactory.getInstance().createSCIProtectedKey(kek), null, null);
		}
		catch (SecureCryptoException x){
			StringBuffer sb = new StringBuffer ();
			sb.append ("Cryptographic error detected for deriveEmvCardKey operation. Input data:\n");
			sb.append ("masterKey: ").append(masterKey).append("\n");
			sb.append ("pan: ").append(maskAccountNumber(pan)).append("\n");
			sb.append ("kek: ").append(kek).append("\n");
			sb.append ("derivationOption: ").append(derivationOption).append("\n");
			log.warn (sb.toString (), x);
			handleSCEException(x); 
		}
		finally {
		 	stopProfile (profile);
		}

		return res;		
	}

	public byte[] generateSdaSignature(byte[] dataAuthenticationCode, byte[] staticAuthenticationData,
			SCIKey signingKey) throws SecureCryptoException {
		AdHocProfiler profile = startProfile ("SCI.generateSdaSignature1()");
		byte[] res = null;
		try {
			// SHA1 is fixed for SDA signatures in both overloads.
			res = getSCE().generateSdaSignature(dataAuthenticationCode, staticAuthenticationData, 
					HashAlgorithm.SHA1, SCIKeyFactory.getInstance().createSCIProtectedKey(signingKey));
		}
		catch (SecureCryptoException x){
			StringBuffer sb = new StringBuffer ();
			sb.append ("Cryptographic error detected for generateSdaSignature operation. Input data:\n");
			sb.append ("signingKey: ").append(signingKey).append("\n");
			sb.append ("dataAuthenticationCode: ").append(ByteArrayUtilities.stringify_nospaces(
					dataAuthenticationCode)).append("\n");
			sb.append ("staticAuthenticationData: ").append(describeLength(
					staticAuthenticationData)).append("\n");
			log.warn (sb.toString (), x);
			handleSCEException(x); 
		}
		finally {
		 	stopProfile (profile);
		}

		return res;
	}

	public byte[] generateSdaSignature(SCIKey mkDAC, String pan, byte panSequenceNumber, 
			byte[] staticAuthenticationData, SCIKey signingKey) throws SecureCryptoException {
		AdHocProfiler profile = startProfile ("SCI.generateSdaSignature2()");
		byte[] res = null;
		try {
			// The sequence byte is wrapped in a one-byte array, as in deriveEmvCardKey.
			res = getSCE().generateSdaSignature(SCIKeyFactory.getInstance().createSCIProtectedKey(mkDAC),
					pan, new byte[] { panSequenceNumber }, staticAuthenticationData, 
					HashAlgorithm.SHA1, SCIKeyFactory.getInstance().createSCIProtectedKey(signingKey));
		}
		catch (SecureCryptoException x){
			StringBuffer sb = new StringBuffer ();
			sb.append ("Cryptographic error detected for generateSdaSignature operation. Input data:\n");
			sb.append ("mkDAC: ").append(mkDAC).append("\n");
			sb.append ("pan: ").append(maskAccountNumber(pan)).append("\n");
			sb.append ("staticAuthenticationData: ").append(describeLength(
					staticAuthenticationData)).append("\n");
			sb.append ("signingKey: ").append(signingKey).append("\n");
			log.warn (sb.toString (), x);
			handleSCEException(x); 
		}
		finally {
		 	stopProfile (profile);
		}

		return res;
	}

	public byte[] wrapKey(SCIKey keyEncipheringKey, SCIKey keyToBeWrapped) throws SecureCryptoException {
		AdHocProfiler profile = startProfile ("SCI.wrapKey()");
		// Padding, mode and iv are always passed as null, so the module's own choices apply to the
		// wrap.
		PadMode padding = null;
		byte[] iv = null;
		CipherMode mode = null;
		
		byte[] res = null;
		try {
			res = getSCE().wrapKey(SCIKeyFactory.getInstance().createSCIProtectedKey(keyEncipheringKey), 
					padding, mode, iv, SCIKeyFactory.getInstance().createSCIProtectedKey(keyToBeWrapped));
		}
		catch (SecureCryptoException x){
			StringBuffer sb = new StringBuffer ();
			sb.append ("Cryptographic error detected for wrapKey operation. Input data:\n");
			sb.append ("keyEncipheringKey: ").append(keyEncipheringKey).append("\n");
			sb.append ("keyToBeWrapped: ").append(keyToBeWrapped).append("\n");
			log.warn (sb.toString (), x);
			handleSCEException(x); 
		}
		finally {
		 	stopProfile (profile);
		}

		return res;
	}

	public byte[] translatePin(SCIKey keyFrom, SCIKey keyTo, byte[] pinBlockFrom, PINBlockFormat formatFrom,
			String accountNumber, PINBlockFormat formatTo) throws SecureCryptoException {
		AdHocProfiler profile = startProfile ("SCI.translatePin()");
		byte[] res = null;
		try {
			res = getSCE().translatePin(SCIKeyFactory.getInstance().createSCIProtectedKey(keyFrom), 
					SCIKeyFactory.getInstance().createSCIProtectedKey(keyTo), pinBlockFrom, formatFrom, accountNumber, formatTo);
		}
		catch (SecureCryptoException x){
			StringBuffer sb = new StringBuffer ();
			sb.append ("Cryptographic error detected for translatePin operation. Input data:\n");
			sb.append ("keyFrom: " + keyFrom + "\n");
			sb.append ("keyTo: " + keyTo + "\n");
			sb.append ("pinBlockFrom: ").append(describeLength(
					pinBlockFrom)).append("\n");
			sb.append ("formatFrom: ").append(formatFrom).append("\n");
			sb.append ("accountNumber: " + maskAccountNumber(accountNumber)).append("\n");
			sb.append ("formatTo: ").append(formatTo).append("\n");
			log.warn (sb.toString (), x);
			handleSCEException(x); 
		}
		finally {
		 	stopProfile (profile);
		}

		return res;
	}

	public IssuerCertRequest generateIssuerCertRequest(int modulusLength,
			byte[] publicExponent, CardScheme cardScheme, byte[] bin,
			byte[] certificateExpirationDate, byte[] serviceIdentifier, byte[] trackingNumber) 
			throws SecureCryptoException {
		AdHocProfiler profile = startProfile ("SCI.generateIssuerCertRequest()");
		IssuerCertRequest res = null;
		try {
			// SHA1 and EmvRSA are fixed here as well. The error log records only the modulus
			// length and the scheme.
			res = getSCE().generateIssuerCertRequest(modulusLength, publicExponent, cardScheme, 
					HashAlgorithm.SHA1, SignatureAlgorithm.EmvRSA, bin, certificateExpirationDate, serviceIdentifier, trackingNumber);
		}
		catch (SecureCryptoException x){
			StringBuffer sb = new StringBuffer ();
			sb.append ("Cryptographic error detected for generateIssuerCertRequest operation. Input data:\n");
			sb.append ("modulusLength: ").append(modulusLength).append("\n");
			sb.append ("cardScheme: ").append(cardScheme).append("\n");
			log.warn (sb.toString (), x);
			handleSCEException(x); 
		}
		finally {
		 	stopProfile (profile);
		}

		return res;
	}
	
	/**
	 * Takes ProtectedKey arguments directly, so no SCIKeyFactory conversion is done.
	 */
	public DerivedGPKeys deriveGlobalPlatformKeys (ProtectedKey masterKey, byte[] derivationData, ProtectedKey kek)
		throws SecureCryptoException {
		    
		    AdHocProfiler profile = startProfile("SCI.deriveGlobalPlatformKeys()");
		    DerivedGPKeys retVal = null;
		    
		    try {
		       retVal = getSCE().deriveGlobalPlatformKeys(masterKey, derivationData, kek);
		    } catch (SecureCryptoException x) {
		    	StringBuffer sb = new StringBuffer ();
		    	sb.append ("Cryptographic error detected for deriveGlobalPlatformKeys operation. Input data:");
		    	sb.append ("\nmasterKey: ").append (masterKey);
		    	sb.append ("\nderivationData: ").append (ByteArrayUtilities.stringify_nospaces(derivationData));
		    	sb.append ("\nkek: ").append ((kek));
		    	log.warn (sb.toString (), x);
		    	handleSCEException (x);
		    } finally {
		        stopProfile (profile);
		    }

		    return retVal;
		}
	 
	 	 
		/**
		 * Debug utility to stringify the keyUsage array
		 * @param keyUsage
		 * @return the key usages, one per line
		 */		
		private static String keyUsageToString(KeyUsage[] keyUsage)
		{
			// Entries after the first start on a new line, indented to line up under the first
			// value. A null array throws NullPointerException, which would replace the original
			// error inside a catch block.
			StringBuffer buff = new StringBuffer("KeyUsage: ");
			boolean first = true;
			for (KeyUsage ku : keyUsage)
			{
				if (!first)
				{
					buff.append("\n          ");
				}
				buff.append(ku);
				first = false;
			}
			
			return buff.toString();
		}

		/**
		 * Describes a data block by its length only
		 * @param data
		 * @return the length of the data, or "null"
		 */
		private static String describeLength(byte[] data)
		{
			// Prints only the length, so the contents of an image, PIN block or message never
			// reach the log.
			return data == null ? "null" : data.length + " bytes";
		}

		/**
		 * Masks an account number, leaving only its last four digits visible
		 * @param accountNumber
		 * @return the masked account number, or "null"
		 */
		private static String maskAccountNumber(String accountNumber)
		{
			// Keeps only the last four characters visible, and only when the number is longer than
			// four. Example: "4111111111111111" (16 characters) becomes twelve '*' followed by
			// "1111". A string of four or fewer characters is masked completely, so "1234" becomes
			// "****", and an empty string gives "".
			if (accountNumber == null) return "null";
			int len = accountNumber.length();
			// With visible set to 0, substring(len) returns an empty string, so nothing of a short
			// number is shown.
			int visible = len > 4 ? 4 : 0;
			StringBuffer buff = new StringBuffer();
			for (int i = 0; i < len - visible; i++)
			{
				buff.append('*');
			}
			buff.append(accountNumber.substring(len - visible));
			return buff.toString();
		}

    
}
