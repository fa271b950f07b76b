package com.evvalio.affinaconfig.generated;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.evvalio.affinaconfig.generated package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Every QName uses the empty namespace, so these elements are unqualified. Each name must
     * match the element name in the XmlElementDecl of the factory method that uses it.
     */
    private final static QName _Key_QNAME = new QName("", "Key");
    private final static QName _CryptoEngineVersion_QNAME = new QName("", "CryptoEngineVersion");
    private final static QName _DataSetRef_QNAME = new QName("", "DataSetRef");
    private final static QName _SMType_QNAME = new QName("", "SMType");
    private final static QName _KeySize_QNAME = new QName("", "KeySize");
    private final static QName _DataSetData_QNAME = new QName("", "DataSetData");
    private final static QName _KeyType_QNAME = new QName("", "KeyType");
    private final static QName _SMExtension_QNAME = new QName("", "SMExtension");
    private final static QName _DependsOnConfigurations_QNAME = new QName("", "DependsOnConfigurations");
    private final static QName _MKIdentifier_QNAME = new QName("", "MKIdentifier");
    private final static QName _Header_QNAME = new QName("", "Header");
    private final static QName _SecurityDataDefinition_QNAME = new QName("", "SecurityDataDefinition");
    private final static QName _BlobSecurityData_QNAME = new QName("", "BlobSecurityData");
    private final static QName _Component_QNAME = new QName("", "Component");
    private final static QName _SCIKeyValue_QNAME = new QName("", "SCIKeyValue");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.evvalio.affinaconfig.generated
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link XMLSCIKeyData }
     * 
     */
    public XMLSCIKeyData createXMLSCIKeyData() {
        return new XMLSCIKeyData();
    }

    /**
     * Create an instance of {@link ConfigurationVersion }
     * 
     */
    public ConfigurationVersion createConfigurationVersion() {
        return new ConfigurationVersion();
    }

    /**
     * Create an instance of {@link DataSet }
     * 
     */
    public DataSet createDataSet() {
        return new DataSet();
    }

    /**
     * Create an instance of {@link ImportedKey }
     * 
     */
    public ImportedKey createImportedKey() {
        return new ImportedKey();
    }

    /**
     * Create an instance of {@link XMLSCIKeyUsage }
     * 
     */
    public XMLSCIKeyUsage createXMLSCIKeyUsage() {
        return new XMLSCIKeyUsage();
    }

    /**
     * Create an instance of {@link XMLSecurityDataSetTemplate }
     * 
     */
    public XMLSecurityDataSetTemplate createXMLSecurityDataSetTemplate() {
        return new XMLSecurityDataSetTemplate();
    }

    /**
     * Create an instance of {@link XMLScope }
     * 
     */
    public XMLScope createXMLScope() {
        return new XMLScope();
    }

    /**
     * Create an instance of {@link XMLArea }
     * 
     */
    public XMLArea createXMLArea() {
        return new XMLArea();
    }

    /**
     * Create an instance of {@link DependsOnConfigurations }
     * 
     */
    public DependsOnConfigurations createDependsOnConfigurations() {
        return new DependsOnConfigurations();
    }

    /**
     * Create an instance of {@link XMLBlobSecurityData }
     * 
     */
    public XMLBlobSecurityData createXMLBlobSecurityData() {
        return new XMLBlobSecurityData();
    }

    /**
     * Create an instance of {@link XMLConfiguration }
     * 
     */
    public XMLConfiguration createXMLConfiguration() {
        return new XMLConfiguration();
    }

    /**
     * Create an instance of {@link XMLVersionHeader }
     * 
     */
    public XMLVersionHeader createXMLVersionHeader() {
        return new XMLVersionHeader();
    }

    /**
     * Create an instance of {@link DataSetRef }
     * 
     */
    public DataSetRef createDataSetRef() {
        return new DataSetRef();
    }

    /**
     * Create an instance of {@link XMLEncryptedKey }
     * 
     */
    public XMLEncryptedKey createXMLEncryptedKey() {
        return new XMLEncryptedKey();
    }

    /**
     * Create an instance of {@link DataSetData }
     * 
     */
    public DataSetData createDataSetData() {
        return new DataSetData();
    }

    /**
     * Create an instance of {@link XMLVersion }
     * 
     */
    public XMLVersion createXMLVersion() {
        return new XMLVersion();
    }

    /**
     * Create an instance of {@link Key }
     * 
     */
    public Key createKey() {
        return new Key();
    }

    /**
     * Create an instance of {@link XMLSecurityDataDefinition }
     * 
     */
    public XMLSecurityDataDefinition createXMLSecurityDataDefinition() {
        return new XMLSecurityDataDefinition();
    }

    /**
     * Create an instance of {@link XMLSecurityDataSet }
     * 
     */
    public XMLSecurityDataSet createXMLSecurityDataSet() {
        return new XMLSecurityDataSet();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Key }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Key")
    public JAXBElement<Key> createKey(Key value) {
        // Passing null as the scope makes this a global element declaration. The same pattern
        // holds for every wrapper below.
        return new JAXBElement<Key>(_Key_QNAME, Key.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "CryptoEngineVersion")
    public JAXBElement<Integer> createCryptoEngineVersion(Integer value) {
        // This boxed Integer wrapper may carry a null value, unlike the primitive int field in
        // XMLSCIKeyData.
        return new JAXBElement<Integer>(_CryptoEngineVersion_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DataSetRef }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DataSetRef")
    public JAXBElement<DataSetRef> createDataSetRef(DataSetRef value) {
        return new JAXBElement<DataSetRef>(_DataSetRef_QNAME, DataSetRef.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "SMType")
    public JAXBElement<String> createSMType(String value) {
        return new JAXBElement<String>(_SMType_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "KeySize")
    public JAXBElement<Integer> createKeySize(Integer value) {
        return new JAXBElement<Integer>(_KeySize_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DataSetData }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DataSetData")
    public JAXBElement<DataSetData> createDataSetData(DataSetData value) {
        return new JAXBElement<DataSetData>(_DataSetData_QNAME, DataSetData.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "KeyType")
    public JAXBElement<String> createKeyType(String value) {
        return new JAXBElement<String>(_KeyType_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "SMExtension")
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    public JAXBElement<byte[]> createSMExtension(byte[] value) {
        // HexBinaryAdapter maps the bytes to and from hex text in the XML. The cast is redundant,
        // and the array is stored as given without copying.
        return new JAXBElement<byte[]>(_SMExtension_QNAME, byte[].class, null, ((byte[]) value));
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DependsOnConfigurations }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DependsOnConfigurations")
    public JAXBElement<DependsOnConfigurations> createDependsOnConfigurations(DependsOnConfigurations value) {
        return new JAXBElement<DependsOnConfigurations>(_DependsOnConfigurations_QNAME, DependsOnConfigurations.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "MKIdentifier")
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    public JAXBElement<byte[]> createMKIdentifier(byte[] value) {
        // Uses the same hex encoding as the MKIdentifier field in XMLSCIKeyData, so both
        // representations agree.
        return new JAXBElement<byte[]>(_MKIdentifier_QNAME, byte[].class, null, ((byte[]) value));
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XMLVersionHeader }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Header")
    public JAXBElement<XMLVersionHeader> createHeader(XMLVersionHeader value) {
        return new JAXBElement<XMLVersionHeader>(_Header_QNAME, XMLVersionHeader.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XMLSecurityDataDefinition }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "SecurityDataDefinition")
    public JAXBElement<XMLSecurityDataDefinition> createSecurityDataDefinition(XMLSecurityDataDefinition value) {
        return new JAXBElement<XMLSecurityDataDefinition>(_SecurityDataDefinition_QNAME, XMLSecurityDataDefinition.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XMLBlobSecurityData }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "BlobSecurityData")
    public JAXBElement<XMLBlobSecurityData> createBlobSecurityData(XMLBlobSecurityData value) {
        return new JAXBElement<XMLBlobSecurityData>(_BlobSecurityData_QNAME, XMLBlobSecurityData.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Component")
    public JAXBElement<String> createComponent(String value) {
        return new JAXBElement<String>(_Component_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "SCIKeyValue")
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    public JAXBElement<byte[]> createSCIKeyValue(byte[] value) {
        // Encodes as hex like the field it mirrors. For example, bytes 0x0A and 0xFF appear as the
        // text 0AFF.
        return new JAXBElement<byte[]>(_SCIKeyValue_QNAME, byte[].class, null, ((byte[]) value));
    }

}
