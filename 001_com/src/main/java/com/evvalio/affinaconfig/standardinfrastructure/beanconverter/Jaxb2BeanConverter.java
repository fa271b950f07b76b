package com.evvalio.affinaconfig.standardinfrastructure.beanconverter;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.Jaxb1eaMarshallableObject;
import com.evvalio.affinaconfig.standardinfrastructure.utils.XMLUtilities;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configmechanisms.BeanConverter;
import com.evvalio.standardinfrastructure.utilities.ReplacerOutputStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * <P>
 * The Jaxb2BeanConverter class provides generic conversion support between the
 * ConfigBeans used and the XML-based generated from them and back. The instance
 * of the Jaxb2BeanConverter class is specifically for each configuration bean
 * type to XML object type
 * </P>
 */
public class Jaxb2BeanConverter<T extends ConfigBean, U extends Jaxb1eaMarshallableObject>
		implements BeanConverter {

	// logger
	private static Logger logger = Logger.getLogger(Jaxb2BeanConverter.class);

	// The ConfigBean class loaded for this Jaxb2BeanConverter instance
	private Class<T> configBeanClazz;

	// The XML-based object class loaded for this Jaxb2BeanConverter
	private Class<U> xmlBeanClazz;

	// Flag to indicate whether the object will have the standard
	// version header
	private boolean withVersionHeader = true;

	// The schema URL
	private URL schemaUrl;

	// The schema factory to initialize a schema for given schema URL
	private final SchemaFactory schemaFactory = SchemaFactory
			.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

	/**
	 * 
	 * @param configBeanClazz
	 * @param xmlBeanClazz
	 * @param withVersionHeader
	 * @param schemaUrl
	 */
	public Jaxb2BeanConverter(Class<T> configBeanClazz, Class<U> xmlBeanClazz,
			boolean withVersionHeader, URL schemaUrl) {

		// A null schemaUrl is accepted; writes then skip validation and log a warning.
		this.configBeanClazz = configBeanClazz;
		this.xmlBeanClazz = xmlBeanClazz;
		this.withVersionHeader = withVersionHeader;
		this.schemaUrl = schemaUrl;
		logger.trace("configBeanClazz:" + configBeanClazz + " xmlBeanClazz:"
				+ xmlBeanClazz + " schemaUrl: " + schemaUrl);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evvalio.standardinfrastructure.configmechanisms.BeanConverter#constructBean(java.io.InputStream,
	 *      java.lang.String)
	 */
	public ConfigBean constructBean(InputStream in, String classification)
			throws IllegalConstructionException {

		// The null check is inside the try, so callers see IllegalConstructionException for a null
		// stream too.
		try {
			if (in == null) {
				throw new IllegalArgumentException(
						"An InputStream must be specified");
			}

			// A new JAXBContext is made on every call; none is cached.
			JAXBContext jaxbContext = JAXBContext.newInstance(xmlBeanClazz);
			Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();
			// The cast is unchecked; a document of another root type fails in createBean or later,
			// not here.
			U xmlBean = (U) unMarshaller.unmarshal(in);

			return createBean(xmlBean);

		} catch (Exception e) {
			throw new IllegalConstructionException(e.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evvalio.standardinfrastructure.configmechanisms.BeanConverter#constructObject(com.evvalio.standardinfrastructure.configbeans.ConfigBean,
	 *      java.io.OutputStream)
	 */
	public void constructObject(ConfigBean obj, OutputStream out)
			throws IllegalConstructionException {

		// Every failure, including the argument checks, is rethrown as
		// IllegalConstructionException with the message only.
		try {

			if (out == null) {
				throw new IllegalArgumentException(
						"An OutputStream must be specified");
			}
			if (obj == null) {
				throw new IllegalArgumentException(
						"A ConfigBean instance must be supplied");
			}

			U xmlBean = createXMLBean(obj);

			// Prepare to marshal
			JAXBContext jaxbContext = JAXBContext.newInstance(xmlBeanClazz);
			Marshaller marshaller = jaxbContext.createMarshaller();

			// Set up JAXB Marshaller schema validation prerequisites
			setupSchemaValidationPrerequisites(marshaller);
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
					Boolean.TRUE);
			// Marshall the JAXB Object
			marshaller.marshal(xmlBean, new ReplacerOutputStream(out));
		} catch (Exception e) {
			throw new IllegalConstructionException(e.getMessage());
		}
	}

	/**
	 * Set up JAXB Marshaller schema validation prerequisites
	 * 
	 * @param marshaller
	 * @throws SAXException
	 * @throws JAXBException
	 */
	protected final void setupSchemaValidationPrerequisites(Marshaller marshaller)
			throws SAXException, JAXBException {

		// A marshaller given with no schema URL is left unvalidated; a null marshaller is ignored
		// silently.
		if (marshaller != null && this.schemaUrl != null) {
			logger.debug("Validating against SchemaUrl: " + schemaUrl);
			// The schema is parsed again from the URL on each call.
			Schema schema = schemaFactory.newSchema(schemaUrl);
			// Set the schema to the Marshaller
			marshaller.setSchema(schema);
			// Register a handler for validation errors
			marshaller.setEventHandler(new ValidationEventHandler() {

				// Only warnings let JAXB continue; errors and fatal errors stop and fail the
				// marshal.
				public boolean handleEvent(ValidationEvent event) {
					return event.getSeverity() == ValidationEvent.WARNING;
				}
			});
		} else if (marshaller != null) {			
			logger.warn("warn: setupSchemaValidationPrerequisites not complete for "+this.configBeanClazz);
		}

	}

	/**
	 * Create a ConfigBean
	 * 
	 * @param xmlBean
	 * @return configuration/version
	 * @throws IllegalConstructionException
	 */
	protected T createBean(U xmlBean) throws IllegalConstructionException {
		try {
			// The bean class needs an accessible no-argument constructor; otherwise the reflection
			// error becomes IllegalConstructionException.
			T configBean = configBeanClazz.newInstance();
			if (this.withVersionHeader) {
				XMLUtilities.setBean(xmlBean, configBean);
			} else {
				XMLUtilities.setObject(xmlBean, configBean);
			}
			return configBean;
		} catch (InstantiationException e) {
			throw new IllegalConstructionException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IllegalConstructionException(e.getMessage());
		}
	}

	/**
	 * Create a Jaxb object
	 * 
	 * @param configBean
	 * @return configuration/version xml beans
	 * @throws IllegalConstructionException
	 */
	protected U createXMLBean(ConfigBean configBean)
			throws IllegalConstructionException {
		try {
			// The same no-argument requirement applies to the XML class.
			U xmlBean = xmlBeanClazz.newInstance();
			if (this.withVersionHeader) {
				XMLUtilities.setXML(configBean, xmlBean);
			} else {
				XMLUtilities.setObject(configBean, xmlBean);
			}

			return xmlBean;
		} catch (InstantiationException e) {
			throw new IllegalConstructionException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IllegalConstructionException(e.getMessage());
		}
	}

	/**
	 * 
	 * @return schema url
	 */
	public URL getSchemaUrl() {
		return schemaUrl;
	}
}
