package com.evvalio.affinaconfig.standardinfrastructure.beanconverter;

import com.evvalio.affinaconfig.generated.XMLSecurityDataDefinition;
import com.evvalio.affinaconfig.generated.XMLSecurityDataSet;
import com.evvalio.affinaconfig.generated.XMLSecurityDataSetTemplate;
import com.evvalio.affinaconfig.standardinfrastructure.utils.XMLUtilities;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataDefinitionBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataSetTemplateBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanConverter;
import com.evvalio.standardinfrastructure.utilities.ReplacerOutputStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * A BeanConverter which converts a binary XML representation to and
 * from a ConfigBean instance.
 * 
 */

public class SecurityDataSetTemplateConverter extends
		Jaxb2BeanConverter<SecurityDataSetTemplateBean, XMLSecurityDataSetTemplate> implements
		BeanConverter {

	public SecurityDataSetTemplateConverter() {
		super(SecurityDataSetTemplateBean.class, XMLSecurityDataSetTemplate.class, true,
				SecurityDataSetTemplateConverter.class
						.getResource("/com/evvalio/affinaconfig/standardinfrastructure/xsd/SecurityDataSet.xsd"));
	}

	/**
	 * Populates an instance of {@link ConfigBean} from an
	 * {@link InputStream}
	 * 
	 * @param inputStream
	 *            The new version of the configuration
	 * 
	 * @return A fully initialised SecurityDataSetTemplateBean instance
	 * 
	 * @throws IllegalConstructionException
	 *             if there's an error populating the SecurityDataSetTemplateBean instance
	 * 
	 * @throws IllegalArgumentException
	 *             if parameters are illegal
	 */

	@Override
	public ConfigBean constructBean(InputStream inputStream, String classification) throws IllegalConstructionException {

		if (inputStream == null) {
			throw new IllegalArgumentException("An InputStream must be specified");
		}

		// create an instance of "Unmarshaller" to create the Configuration Bean
		SecurityDataSetTemplateBean securityDataSetTemplateBean = null;
		XMLSecurityDataSetTemplate xmlSecurityDataSetTemplate = null;

		// create an instance of "Unmarshaller" which processes the xml file
		// that
		// has the original data to be imported

		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(XMLSecurityDataSetTemplate.class);
			Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();
			xmlSecurityDataSetTemplate = (XMLSecurityDataSetTemplate) unMarshaller.unmarshal(inputStream);
			securityDataSetTemplateBean = new SecurityDataSetTemplateBean();
			// set basic version
			XMLUtilities.setBean(xmlSecurityDataSetTemplate, securityDataSetTemplateBean);

			List<XMLSecurityDataDefinition> securityDataDefinitionsList = xmlSecurityDataSetTemplate
					.getSecurityDataDefinition();
			ArrayList sddBeanList = new ArrayList();

			for (XMLSecurityDataDefinition definition : securityDataDefinitionsList) {
				SecurityDataDefinitionBean sddBean = new SecurityDataDefinitionBean();
				sddBean.setName(definition.getName());
				sddBean.setType(definition.getType());
				// An empty alias is treated like a missing one and left unset on the bean, so both
				// read back the same.
				if (definition.getAliasName() != null && !definition.getAliasName().equals("")) {
					sddBean.setAliasName(definition.getAliasName());
				}

				sddBeanList.add(sddBean);
			}

			SecurityDataDefinitionBean[] sddBeanArray = (SecurityDataDefinitionBean[]) sddBeanList
					.toArray(new SecurityDataDefinitionBean[sddBeanList.size()]);
			securityDataSetTemplateBean.setSecurityDataDefinitions(sddBeanArray);

			// Returning inside the try means any failure, including an empty or malformed stream,
			// ends as IllegalConstructionException with only the message kept.
			return securityDataSetTemplateBean;
		} catch (Exception e) {
			throw new IllegalConstructionException(e.getMessage());
		}
	}

	/**
	 * Create binary XML from ConfigBean
	 * 
	 * @param outputStream
	 *            An empty OutputStream to write XML to
	 * 
	 * @param bean
	 *            A {@link ConfigBean} instance containing the data to
	 *            marshalled.
	 * 
	 * @throws IllegalConstructionException
	 *             if there's an error marshalling the data
	 * 
	 * @throws IllegalArgumentException
	 *             if parameters are illegal
	 * 
	 */
	
	@Override
	public void constructObject(ConfigBean bean, OutputStream outputStream) throws IllegalConstructionException {

		if (outputStream == null) {
			throw new IllegalArgumentException("An OutputStream must be specified");
		}

		if (bean == null) {
			throw new IllegalArgumentException("A ConfigBean instance must be supplied");
		}

		// The cast sits outside the try, so a bean of the wrong type throws ClassCastException
		// directly instead of IllegalConstructionException.
		SecurityDataSetTemplateBean securityDataSetTemplateBean = (SecurityDataSetTemplateBean) bean;

		try {
			XMLSecurityDataSetTemplate xmlSecurityDataSetTemplate = super.createXMLBean(bean);

			List<XMLSecurityDataDefinition> sddList = xmlSecurityDataSetTemplate.getSecurityDataDefinition();

			SecurityDataDefinitionBean[] sddBeans = securityDataSetTemplateBean.getSecurityDataDefinitions();
			
			// A null definitions array throws NullPointerException here, which is wrapped as
			// IllegalConstructionException.
			for (int x = 0; x < sddBeans.length; x++) {
				SecurityDataDefinitionBean sddBean = sddBeans[x];
				XMLSecurityDataDefinition xmlsdd = new XMLSecurityDataDefinition();
				xmlsdd.setName(sddBean.getName());
				xmlsdd.setType(sddBean.getType());
				// Empty aliases are not written, so the attribute is omitted instead of emitted as
				// an empty string.
				if (sddBean.getAliasName() != null && !sddBean.getAliasName().equals("")) {
					xmlsdd.setAliasName(sddBean.getAliasName());
				}
				sddList.add(xmlsdd);
			}

			// Definitions are sorted by name before writing, so output order is stable whatever
			// order the bean held; for example names C, A, B are written A, B, C.
			Collections.sort(sddList, xmlSecurityDataDefinitionNameComparator);

			// The context is created for XMLSecurityDataSet, not the template class being
			// marshalled; the template must be reachable from that context for marshalling to
			// work.
			JAXBContext jaxbContext = JAXBContext.newInstance(XMLSecurityDataSet.class);
			Marshaller marshaller = jaxbContext.createMarshaller();
			super.setupSchemaValidationPrerequisites(marshaller);
			marshaller.setProperty(javax.xml.bind.Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(xmlSecurityDataSetTemplate, new ReplacerOutputStream(outputStream));
		} catch (Exception e) {
			throw new IllegalConstructionException(e.getMessage());
		}
	}

	/**
	 * Compares names with String.compareTo, so ordering is case sensitive and a null name throws
	 * NullPointerException during the sort.
	 */
	static final Comparator<XMLSecurityDataDefinition> xmlSecurityDataDefinitionNameComparator = new Comparator<XMLSecurityDataDefinition>() {
		public int compare(XMLSecurityDataDefinition lhs, XMLSecurityDataDefinition rhs) {
			return (lhs.getName().compareTo(rhs.getName()));
		}
	};
}
