/*
 * Converts EncryptedKeyBean objects to and from XMLEncryptedKey XML. On output, the base
 * createXMLBean copies the header, then an XMLSCIKeyData is built from the bean's key fields, with
 * int codes for component, key type, algorithm and usage passed through the SCI translate helpers.
 * That key data is nested in an ImportedKey and marshalled with EncryptedKey.xsd validation. On
 * input, the key data is read back into an SCIKeyValue, wrapped in an EncryptedKey that produces
 * the bean, and XMLUtilities.setBean then overlays header fields from the XML. Null arguments
 * throw IllegalArgumentException, and every other failure becomes IllegalConstructionException.
 */
package com.evvalio.affinaconfig.standardinfrastructure.beanconverter;

import com.evvalio.affinaconfig.generated.ImportedKey;
import com.evvalio.affinaconfig.generated.XMLEncryptedKey;
import com.evvalio.affinaconfig.generated.XMLSCIKeyData;
import com.evvalio.affinaconfig.generated.XMLSCIKeyUsage;
import com.evvalio.affinaconfig.standardinfrastructure.utils.XMLUtilities;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyAlgorithms;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyComponents;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyTypes;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyUsage;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyUsages;
import com.evvalio.securecrypto.generickeyvalue.SCIKeyValue;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.EncryptedKeyBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configmechanisms.BeanConverter;
import com.evvalio.standardinfrastructure.security.EncryptedKey;
import com.evvalio.standardinfrastructure.utilities.ReplacerOutputStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * <p>
 * The EncryptedKeyConverter class is responsible for converting between EncryptedKey JavaBeans
 * and corresponding XML representations (per the EncryptedKey.xsd file) 
 * </p>
 * 
 */

public class EncryptedKeyConverter extends Jaxb2BeanConverter<EncryptedKeyBean,XMLEncryptedKey> implements BeanConverter {

	public EncryptedKeyConverter() {
		super(EncryptedKeyBean.class,XMLEncryptedKey.class,true,EncryptedKeyConverter.class.getResource("/com/evvalio/affinaconfig/standardinfrastructure/xsd/EncryptedKey.xsd"));
	}
	
    @SuppressWarnings("unchecked")
	public void constructObject(ConfigBean obj, OutputStream out)
		      throws IllegalConstructionException {
    	// Both argument checks sit outside the try, so they reach the caller as
    	// IllegalArgumentException instead of being wrapped.
    	if ( out == null ) {
    	      throw new IllegalArgumentException("An OutputStream must be specified");
    	}
    	if ( obj == null ) {
    	      throw new IllegalArgumentException("A ConfigBean instance must be supplied");
    	}
    	try {
    	
    		XMLEncryptedKey xmlEncryptedKey = super.createXMLBean(obj);
    		
    		// Use XMLSCIKeyData to construct XMLEncryptedKey.
    		
    		EncryptedKeyBean keyBean = (EncryptedKeyBean)obj;
    		
    		XMLSCIKeyData keyData = new XMLSCIKeyData();
    		// The same translate helpers are used in the opposite direction in constructBean,
    		// which is what lets the codes survive a round trip.
    		keyData.setComponent(SCIKeyComponents.translate(keyBean.getComponent()));
    		keyData.setCryptoEngineVersion(keyBean.getSmVersion());
    		keyData.setKeySize(keyBean.getKeySize());
    		keyData.setKeyType(SCIKeyTypes.translate(keyBean.getKeyType()));
    		keyData.setMKIdentifier(keyBean.getMkIdentifierKey());
    		keyData.setSCIKeyValue(keyBean.getKeyValue());
    		keyData.setSMExtension(keyBean.getSmExtension());
    		keyData.setSMType(keyBean.getSmType());
    		
    		// keyUsage is a set of pairs where usage[2*i] = algorithm; usage[2*i+1] = purpose
    		// NOTE: SCIKeyAlgorithms & SCIKeyUsages are stored as ints in the EncryptedKeyBean
    	
    		int[] keyUsages = keyBean.getKeyUsage();
    		// Usages are added to the list returned by getKeyUsage rather than set as a new list,
    		// so the entries end up inside keyData.
    		List<XMLSCIKeyUsage> xmlKeyUsages = keyData.getKeyUsage();
    		
    		// Steps two at a time over algorithm and usage pairs; for example {a0,u0,a1,u1} yields
    		// two XMLSCIKeyUsage entries. An odd length makes keyUsages[x+1] go out of bounds,
    		// which the catch below turns into IllegalConstructionException.
    		for ( int x = 0; x < keyUsages.length; x+=2 ) {
    			XMLSCIKeyUsage xmlUsage = new XMLSCIKeyUsage();
    			
    			xmlUsage.setAlgorithm(SCIKeyAlgorithms.translate(keyUsages[x]));
    			xmlUsage.setUsage(SCIKeyUsages.translate(keyUsages[x+1]));
    			
    			xmlKeyUsages.add(xmlUsage);
    		}        		    
    		// A fresh ImportedKey is attached first so the getter on the next line has an object
    		// to receive the key data.
    		xmlEncryptedKey.setImportedKey(new ImportedKey());
    		xmlEncryptedKey.getImportedKey().setSCIKeyData(keyData);
    		
            JAXBContext jaxbContext = JAXBContext
    				.newInstance(XMLEncryptedKey.class);
    		Marshaller marshaller = jaxbContext.createMarshaller();
    		
    		// Errors found against EncryptedKey.xsd stop the marshal and end up in the catch
    		// below; warnings let it continue.
    		super.setupSchemaValidationPrerequisites(marshaller);
    		
    		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
    				Boolean.TRUE);
    		marshaller.marshal(xmlEncryptedKey, new ReplacerOutputStream(out));
    		
    	} catch ( Exception e ) {
    		// Schema, JAXB, translation and indexing failures all collapse into
    		// IllegalConstructionException, keeping only the original message.
    		throw new IllegalConstructionException(e.getMessage());
    	}
	}


	@SuppressWarnings("unchecked")
	public ConfigBean constructBean(InputStream in, String classification)
			throws IllegalConstructionException{
		
		if ( in == null ) {
			throw new IllegalArgumentException("An InputStream must be specified");
		}
		
		XMLEncryptedKey xmlKey = null;
		EncryptedKeyBean keyBean = null;
		
		try {
			  JAXBContext jaxbContext = JAXBContext.newInstance(XMLEncryptedKey.class);		      
			  Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();	
			  xmlKey = (XMLEncryptedKey) unMarshaller.unmarshal(in);
			  
			  // A document missing ImportedKey or its key data fails here with a null dereference,
			  // which the catch reports as a construction error.
			  XMLSCIKeyData sciKeyData = xmlKey.getImportedKey().getSCIKeyData();
			  
			  ArrayList<SCIKeyUsage> keyUsages = new ArrayList<SCIKeyUsage>();
			  
			  // Each XML usage becomes one SCIKeyUsage in document order, so pair order is kept
			  // when the array is passed to SCIKeyValue.
			  for ( XMLSCIKeyUsage xmlSciKeyUsage : (List<XMLSCIKeyUsage>)sciKeyData.getKeyUsage()) {
				  keyUsages.add(new SCIKeyUsage(SCIKeyAlgorithms.translate(xmlSciKeyUsage.getAlgorithm()),
						  						SCIKeyUsages.translate(xmlSciKeyUsage.getUsage())));				  
			  }
			  
			  // An SCIKeyValue is the initial piece of information for
			  // an EncryptedKey.
			  
			  SCIKeyValue sciKey = new SCIKeyValue((byte[])sciKeyData.getMKIdentifier(), 
					  								sciKeyData.getSMType(), 
					  								keyUsages.toArray(new SCIKeyUsage[keyUsages.size()]),
					  								SCIKeyComponents.translate(sciKeyData.getComponent()),
					  								SCIKeyTypes.translate(sciKeyData.getKeyType()),
					  								sciKeyData.getKeySize(),
					  								sciKeyData.getCryptoEngineVersion(),
					  								(byte[])sciKeyData.getSMExtension(),
					  								(byte[])sciKeyData.getSCIKeyValue());
			  
			  
			  // The EncryptedKey is based on the SCIKeyValue.
			  
			  EncryptedKey encryptedKey = new EncryptedKey(sciKey);
			  
			  // Now finally, we can construct the EncryptedKeyBean
			  
			  keyBean = encryptedKey.constructConfigBean();
			  
			  
			  // Runs after constructConfigBean, so any fields it copies from the XML take
			  // precedence over values the EncryptedKey put on the bean.
			  XMLUtilities.setBean(xmlKey,keyBean); 			  
		} catch (Exception ex) {
			// Adds a fixed prefix to the cause's message so inbound failures can be told apart
			// from marshalling failures.
			throw new IllegalConstructionException("Error creating EncryptedKey bean from XML: " + ex.getMessage());
		} 
		
		return keyBean;
	}
}
