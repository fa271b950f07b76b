package com.evvalio.affinaconfig.standardinfrastructure.beanconverter;

import com.evvalio.affinaconfig.generated.DataSetRef;
import com.evvalio.affinaconfig.generated.Key;
import com.evvalio.affinaconfig.generated.XMLBlobSecurityData;
import com.evvalio.affinaconfig.generated.XMLSecurityDataSet;
import com.evvalio.affinaconfig.generated.XMLSecurityDataSetTemplate;
import com.evvalio.affinaconfig.generated.XMLVersion;
import com.evvalio.affinaconfig.standardinfrastructure.utils.XMLUtilities;
import com.evvalio.standardinfrastructure.configbeans.BlobSecurityDataBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetRefBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.KeySecurityDataBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataSetBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanConverter;
import com.evvalio.standardinfrastructure.utilities.ReplacerOutputStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

/**
 * Converts a binary XML representation to and from a ConfigBean instance.
 * 
 */

public class SecurityDataSetConverter extends Jaxb2BeanConverter<SecurityDataSetBean, XMLSecurityDataSet> implements
	BeanConverter {

    private final static Logger logger = Logger.getLogger(SecurityDataSetConverter.class);

    /**
     * The schema resource is handed to the base converter, which uses it for validation when
     * marshalling; the true flag is passed through as given.
     */
    public SecurityDataSetConverter() {
	super(SecurityDataSetBean.class, XMLSecurityDataSet.class, true,
		SecurityDataSetConverter.class
			.getResource("/com/evvalio/affinaconfig/standardinfrastructure/xsd/SecurityDataSet.xsd"));
    }

    /**
     * Populates an instance of {@link ConfigBean} from an {@link InputStream}
     * 
     * @param inputStream
     *            The new version of the configuration
     * 
     * @param classification
     *            the name of the collection
     * 
     * @return A fully initialised ConfigBean instance
     * 
     * @throws IllegalConstructionException
     *             if there's an error populating the ConfigBean instance
     * 
     * @throws IllegalArgumentException
     *             if parameters are illegal
     * 
     */

    @Override
    public ConfigBean constructBean(InputStream inputStream, String classification) throws IllegalConstructionException {
	logger.trace("Enter constructBean(): " + classification);

	if (inputStream == null) {
	    throw new IllegalArgumentException("An InputStream must be specified");
	}

	// create an instance of "Unmarshaller" to create the Configuration Bean
	SecurityDataSetBean securityDataSetBean;

	try {

	    // A new JAXBContext is built on every call; the unmarshaller here is not given the schema,
	    // so input is not validated against it.
	    JAXBContext jaxbContext = JAXBContext.newInstance(XMLSecurityDataSet.class);
	    Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();
	    XMLSecurityDataSet xmlSecurityDataSet = (XMLSecurityDataSet) unMarshaller.unmarshal(inputStream);

	    securityDataSetBean = new SecurityDataSetBean();

	    // set basic version
	    XMLUtilities.setBean(xmlSecurityDataSet, securityDataSetBean);

	    // Set SecurityDataSetTemplate version
	    securityDataSetBean.setTemplate(XMLUtilities.createVersionBean(xmlSecurityDataSet
		    .getSecurityDataSetTemplate().getVersion(), "SecurityDataSetTemplate"));

	    // Now process additional elements
	    List blobsList = xmlSecurityDataSet.getBlobSecurityData();
	    List keysList = xmlSecurityDataSet.getKey();

	    List arrayList = new ArrayList();

	    // Elements are gathered in a fixed order: all blobs, then all keys, then all data set
	    // refs, so the resulting array does not keep the document's interleaving.
	    for (int i = 0; i < blobsList.size(); i++) {
		XMLBlobSecurityData blob = (XMLBlobSecurityData) blobsList.get(i);
		BlobSecurityDataBean blobBean = new BlobSecurityDataBean();
		blobBean.setName(blob.getName());
		blobBean.setValue(blob.getValue());
		logger.trace("Add to list: " + blob.getName());
		arrayList.add(blobBean);
	    }

	    for (int i = 0; i < keysList.size(); i++) {
		Key key = (Key) keysList.get(i);
		XMLVersion kv = key.getVersion();

		KeySecurityDataBean keyBean = new KeySecurityDataBean();
		VersionBean keyVersion = XMLUtilities.createVersionBean(kv, "EncryptedKey");
		keyBean.setEncryptedKey(keyVersion);
		keyBean.setName(key.getName());
		logger.trace("Add to list: " + keyBean.getName());
		arrayList.add(keyBean);
	    }

	    List dataSetList = xmlSecurityDataSet.getDataSetRef();

	    for (int i = 0; i < dataSetList.size(); i++) {
		logger.trace("DataSet!");
		DataSetRef dataSet = (DataSetRef) dataSetList.get(i);
		XMLVersion dsv = dataSet.getVersion();

		logger.trace("DataSetBean from Version Bean");
		DataSetBean dsb = new DataSetBean();
		VersionHeaderBean header = new VersionHeaderBean();
		// The header name is filled from the version id, so name and id are always equal on a bean
		// built here.
		header.setName(dsv.getId());
		header.setId(dsv.getId());
		header.setVersion(dsv.getVersion());
		header.setScopeName(dsv.getScopeName());
		dsb.setHeader(header);

		DataSetRefBean dsrBean = new DataSetRefBean();
		dsrBean.setDataSet(dsb);
		dsrBean.setName(dataSet.getName());

		logger.trace("Add to list: " + dsrBean.getName());
		arrayList.add(dsrBean);
	    }

	    // Convert arrays to bean array
	    securityDataSetBean.setSecurityDataElements((SecurityDataBean[]) arrayList
		    .toArray(new SecurityDataBean[arrayList.size()]));

	} catch (Exception e) {
	    logger.error("Exception while importing in SecurityData " + e.getMessage());
	    throw new IllegalConstructionException(e.getMessage());
	}
	logger.trace("Exit - constructBean()");
	return securityDataSetBean;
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

	logger.trace("Enter constructObject()");

	if (outputStream == null) {
	    String msg = "An OutputStream must be specified";
	    logger.error(msg);
	    throw new IllegalArgumentException(msg);
	}

	if (bean == null) {
	    String msg = "A ConfigBean instance must be supplied";
	    logger.error(msg);
	    throw new IllegalArgumentException(msg);
	}

	try {

	    // create and set up the basic parts of the XMLSecurityDataSet
	    XMLSecurityDataSet xmlSecurityDataSet = super.createXMLBean(bean);

	    // add SecurityDataSetTemplate Version
	    XMLSecurityDataSetTemplate v = new XMLSecurityDataSetTemplate();
	    // The cast assumes the bean is a SecurityDataSetBean; any other ConfigBean type throws
	    // ClassCastException, reported as IllegalConstructionException.
	    v.setVersion(XMLUtilities.createXMLVersion(((SecurityDataSetBean) bean).getTemplate(),
		    "SecurityDataSetTemplate"));
	    xmlSecurityDataSet.setSecurityDataSetTemplate(v);

	    // add the security elements
	    SecurityDataBean[] s = ((SecurityDataSetBean) bean).getSecurityDataElements();

	    // Elements are split by type so each XML list is written in one block, matching the blobs,
	    // keys, data set refs order that constructBean reads back.
	    Vector keyVector = new Vector();
	    Vector blobVector = new Vector();
	    Vector dataSetVector = new Vector();

	    // go through the XML data checking what instance of
	    // SecurityDataBean it is
	    // add each of them to the appropriate list, logging an error
	    // otherwise
	    for (int x = 0; x < s.length; x++) {
		SecurityDataBean sdBean = s[x];

		if (sdBean instanceof BlobSecurityDataBean) {
		    logger.trace("SecurityDataBean is BlobSecurityData : " + sdBean.getClass());
		    blobVector.add(sdBean);
		} else if (sdBean instanceof KeySecurityDataBean) {
		    logger.trace("SecurityDataBean is KeySecurityDataBean : " + sdBean.getClass());
		    keyVector.add(sdBean);
		} else if (sdBean instanceof DataSetRefBean) {
		    logger.trace("SecurityDataBean is DataSetRefBean : " + sdBean.getClass());
		    dataSetVector.add(sdBean);
		} else {
		    // Unknown element types are logged and dropped rather than failing the write, so they
		    // are silently absent from the output.
		    logger.error("Unknown Type! " + sdBean.getClass());
		}
	    }

	    // Add Blobs
	    List blobList = xmlSecurityDataSet.getBlobSecurityData();

	    for (int y = 0; y < blobVector.size(); y++) {
		BlobSecurityDataBean b = (BlobSecurityDataBean) blobVector.elementAt(y);
		XMLBlobSecurityData xmlb = new XMLBlobSecurityData();

		String name = b.getName();
		xmlb.setName(name);
		String value = b.getValue();
		xmlb.setValue(value);
		logger.trace("Add: " + name + " to list.");

		blobList.add(xmlb);
	    }

	    // Add Keys
	    List keyList = xmlSecurityDataSet.getKey();

	    for (int z = 0; z < keyVector.size(); z++) {
		KeySecurityDataBean ksdb = (KeySecurityDataBean) keyVector.elementAt(z);
		// create a new key Element
		Key k = new Key();
		// add the encrypted key's Version
		k.setVersion(XMLUtilities.createXMLVersion(ksdb.getEncryptedKey(), "EncryptedKey"));
		// add name of element
		String name = ksdb.getName();
		k.setName(name);
		logger.trace("Add: " + name + " to list.");
		// add to the list
		keyList.add(k);
	    }

	    // Add Linked DataSets
	    List dataSetList = xmlSecurityDataSet.getDataSetRef();

	    for (int z = 0; z < dataSetVector.size(); z++) {
		DataSetRefBean dsrb = (DataSetRefBean) dataSetVector.elementAt(z);
		// create a new DataSetRef Element
		DataSetRef dsr = new DataSetRef();
		// add the Version information
		VersionBean vb = new VersionBean(dsrb.getDataSet().getScopeName(), dsrb.getDataSet().getId(), dsrb
			.getDataSet().getVersion(), dsrb.getDataSet().getClassification());
		dsr.setVersion(XMLUtilities.createXMLVersion(vb, "DataSet"));
		// add the name
		String name = dsrb.getName();
		dsr.setName(name);
		logger.trace("Add: " + name + " to list.");
		// add to list
		dataSetList.add(dsr);
	    }

	    // create an instance Marshaller
	    // Marshaller is an interface which produces the XML encoded data from
	    // a Java
	    // content tree. The following method performs marshalling and
	    // writes the XML to the given OutputStream
	    JAXBContext jaxbContext = JAXBContext.newInstance(XMLSecurityDataSet.class);
	    Marshaller marshaller = jaxbContext.createMarshaller();
	    // Schema validation is applied only on output, so a bean that breaks the schema fails here
	    // after the XML tree is fully built.
	    super.setupSchemaValidationPrerequisites(marshaller);
	    marshaller.setProperty(javax.xml.bind.Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
	    // Output goes through ReplacerOutputStream rather than straight to the caller's stream.
	    marshaller.marshal(xmlSecurityDataSet, new ReplacerOutputStream(outputStream));
	} catch (Exception e) {
	    logger.error("Construction SecurityDataSet " + e.getMessage());
	    throw new IllegalConstructionException(e.getMessage());
	}
	logger.trace("Exit constructObject()");
    }
}
