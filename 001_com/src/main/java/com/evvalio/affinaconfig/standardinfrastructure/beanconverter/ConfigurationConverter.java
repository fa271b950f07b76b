package com.evvalio.affinaconfig.standardinfrastructure.beanconverter;

import com.evvalio.affinaconfig.generated.DependsOnConfigurations;
import com.evvalio.affinaconfig.generated.XMLConfiguration;
import com.evvalio.affinaconfig.generated.XMLVersion;
import com.evvalio.affinaconfig.standardinfrastructure.utils.XMLUtilities;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigurationBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanConverter;
import com.evvalio.standardinfrastructure.utilities.ReplacerOutputStream;
import com.evvalio.standardinfrastructure.versioning.Configuration;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * <p>
 * The ConfigurationConverter class is responsible for converting between
 * ConfigurationBean JavaBeans and corresponding XML representations (per the
 * Configuration.xsd file)
 * </p>
 * 
 */

public class ConfigurationConverter extends
		Jaxb2BeanConverter<ConfigurationBean, XMLConfiguration> implements
		BeanConverter {

	/**
	 * Construct a ConfigurationConverter
	 */
	public ConfigurationConverter() {
		// The version header flag is true, so createBean and createXMLBean copy the header through
		// setBean and setXML rather than setObject.
		super(ConfigurationBean.class, XMLConfiguration.class, true,
				ConfigurationConverter.class
						.getResource("/com/evvalio/affinaconfig/standardinfrastructure/xsd/Configuration.xsd"));
	}

	/**
	 * Construct a configuration
	 * 
	 * @param obj
	 *            ConfigBean JavaBean representation of the configuration
	 * @param out
	 *            The OutputStream to write the XML data to
	 * @throws IllegalConstructionException
	 *             XML couldn't be constructed from the configuration
	 */

	public void constructObject(ConfigBean obj, OutputStream out)
			throws IllegalConstructionException {
		// The argument checks sit inside the try, so a null stream or bean reaches the caller as
		// IllegalConstructionException, not IllegalArgumentException.
		try {
			if (out == null) {
				throw new IllegalArgumentException(
						"An OutputStream must be specified");
			}
			if (obj == null) {
				throw new IllegalArgumentException(
						"A ConfigBean instance must be supplied");
			}

			XMLConfiguration config = super.createXMLBean(obj);

			DependsOnConfigurations deps = new DependsOnConfigurations();
			// The cast assumes obj is a ConfigurationBean; any other ConfigBean fails with
			// ClassCastException, which becomes IllegalConstructionException.
			VersionBean[] beanDeps = ((ConfigurationBean) obj).getDependsOnConfigurations();
			// A null or empty dependency array leaves DependsOnConfigurations unset, so no empty
			// element is written.
			if(beanDeps != null && beanDeps.length > 0) {
				for(int i = 0; i < beanDeps.length; i++) {
					XMLVersion xmlVersion = new XMLVersion();
					XMLUtilities.setObject(beanDeps[i],xmlVersion);
					deps.getVersion().add(xmlVersion);
				}
				config.setDependsOnConfigurations(deps);
			}

			
			// The context is built from XMLConfiguration on every call rather than from the stored
			// class; both name the same type here.
			JAXBContext jaxbContext = JAXBContext
					.newInstance(XMLConfiguration.class);
			Marshaller marshaller = jaxbContext.createMarshaller();
			super.setupSchemaValidationPrerequisites(marshaller);
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
					Boolean.TRUE);
			marshaller.marshal(config, new ReplacerOutputStream(out));
		} catch (Exception e) {
			// Only the message survives; the original exception and its stack trace are dropped.
			throw new IllegalConstructionException(e.getMessage());
		}
	}

	/**
	 * Construct a ConfigurationBean JavaBean from an XML representation
	 * 
	 * @param in
	 *            The InputStream contains the XML representation
	 * @param classification
	 *            The classification which is not needed for constructing a
	 *            configuration
	 * @return A ConfigBean-compliant JavaBean
	 * @throws IllegalConstructionException
	 *             The XML data was invalid (didn't conform to the schema or was
	 *             another type of payload)
	 */
	public ConfigBean constructBean(InputStream in, String classification)
			throws IllegalConstructionException {

		try {

			if (in == null) {
				throw new IllegalArgumentException(
						"An InputStream must be specified");
			}

			JAXBContext jaxbContext = JAXBContext
					.newInstance(XMLConfiguration.class);
			Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();
			// Unlike the write path, no schema is set on the unmarshaller, so input is not
			// validated against Configuration.xsd.
			XMLConfiguration versionXML = ((XMLConfiguration) unMarshaller
					.unmarshal(in));
			ConfigurationBean versionBean = createBean(versionXML);

			DependsOnConfigurations dependsOnConfigurations = versionXML.getDependsOnConfigurations();
			// Dependencies are read back with the fixed version classification from Configuration,
			// not with the classification argument, which this method ignores.
			if(dependsOnConfigurations != null && dependsOnConfigurations.getVersion().size() > 0) {
				versionBean.setDependsOnConfigurations(XMLUtilities.createVersionBeanArray(dependsOnConfigurations.getVersion(),Configuration.getVersionClassification()));
			}

			return versionBean;
		} catch (Exception e) {
			throw new IllegalConstructionException(e.getMessage());
		}
	}

}
