package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.HexBinaryAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java-Klasse für anonymous complex type.
 *
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MKIdentifier" type="{http://www.w3.org/2001/XMLSchema}hexBinary"/>
 *         &lt;element ref="{}SMType"/>
 *         &lt;element ref="{}KeyUsage" maxOccurs="unbounded"/>
 *         &lt;element ref="{}Component"/>
 *         &lt;element ref="{}KeyType"/>
 *         &lt;element name="KeySize" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="CryptoEngineVersion" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element ref="{}SMExtension" minOccurs="0"/>
 *         &lt;element name="SCIKeyValue" type="{http://www.w3.org/2001/XMLSchema}hexBinary"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mkIdentifier",
    "smType",
    "keyUsage",
    "component",
    "keyType",
    "keySize",
    "cryptoEngineVersion",
    "smExtension",
    "sciKeyValue"
})
@XmlRootElement(name = "SCIKeyData")
public class XMLSCIKeyData
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    // The raw bytes are exchanged as hexBinary text through HexBinaryAdapter. The declared type
    // String tells JAXB which form appears in the XML.
    @XmlElement(name = "MKIdentifier", required = true, type = String.class)
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    @XmlSchemaType(name = "hexBinary")
    protected byte[] mkIdentifier;
    @XmlElement(name = "SMType", required = true)
    protected String smType;
    // The schema wants at least one KeyUsage entry, yet the list may be empty or null here without
    // any check.
    @XmlElement(name = "KeyUsage", required = true)
    protected List<XMLSCIKeyUsage> keyUsage;
    @XmlElement(name = "Component", required = true)
    protected String component;
    @XmlElement(name = "KeyType", required = true)
    protected String keyType;
    // A primitive field, so the element is always written and an absent value reads as 0.
    @XmlElement(name = "KeySize")
    protected int keySize;
    // Also primitive: it is never omitted, and it defaults to 0 when absent.
    @XmlElement(name = "CryptoEngineVersion")
    protected int cryptoEngineVersion;
    // The only optional child element; a null array means the element is left out.
    @XmlElement(name = "SMExtension", type = String.class)
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    @XmlSchemaType(name = "hexBinary")
    protected byte[] smExtension;
    @XmlElement(name = "SCIKeyValue", required = true, type = String.class)
    @XmlJavaTypeAdapter(HexBinaryAdapter.class)
    @XmlSchemaType(name = "hexBinary")
    protected byte[] sciKeyValue;

    /**
     * Ruft den Wert der mkIdentifier-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getMKIdentifier() {
        // Returns the stored array itself, so changes a caller makes to it change this object.
        return mkIdentifier;
    }

    /**
     * Legt den Wert der mkIdentifier-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setMKIdentifier(byte[] value) {
        // The caller's array is kept without a copy, and the cast has no effect.
        this.mkIdentifier = ((byte[]) value);
    }

    /**
     * Ruft den Wert der smType-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMType() {
        return smType;
    }

    /**
     * Legt den Wert der smType-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSMType(String value) {
        this.smType = value;
    }

    /**
     * Gets the value of the keyUsage property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the keyUsage property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getKeyUsage().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLSCIKeyUsage }
     * 
     * 
     */
    public List<XMLSCIKeyUsage> getKeyUsage() {
        // Lazy creation keeps the getter free of null for callers that add usages.
        if (keyUsage == null) {
            keyUsage = new ArrayList<XMLSCIKeyUsage>();
        }
        return this.keyUsage;
    }

    /**
     * Ruft den Wert der component-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getComponent() {
        return component;
    }

    /**
     * Legt den Wert der component-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setComponent(String value) {
        this.component = value;
    }

    /**
     * Ruft den Wert der keyType-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKeyType() {
        return keyType;
    }

    /**
     * Legt den Wert der keyType-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKeyType(String value) {
        this.keyType = value;
    }

    /**
     * Ruft den Wert der keySize-Eigenschaft ab.
     * 
     */
    public int getKeySize() {
        return keySize;
    }

    /**
     * Legt den Wert der keySize-Eigenschaft fest.
     * 
     */
    public void setKeySize(int value) {
        this.keySize = value;
    }

    /**
     * Ruft den Wert der cryptoEngineVersion-Eigenschaft ab.
     * 
     */
    public int getCryptoEngineVersion() {
        return cryptoEngineVersion;
    }

    /**
     * Legt den Wert der cryptoEngineVersion-Eigenschaft fest.
     * 
     */
    public void setCryptoEngineVersion(int value) {
        this.cryptoEngineVersion = value;
    }

    /**
     * Ruft den Wert der smExtension-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getSMExtension() {
        return smExtension;
    }

    /**
     * Legt den Wert der smExtension-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setSMExtension(byte[] value) {
        // May be set to null to drop the optional SMExtension element.
        this.smExtension = ((byte[]) value);
    }

    /**
     * Ruft den Wert der sciKeyValue-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getSCIKeyValue() {
        return sciKeyValue;
    }

    /**
     * Legt den Wert der sciKeyValue-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setSCIKeyValue(byte[] value) {
        // The array is stored by reference and not copied.
        this.sciKeyValue = ((byte[]) value);
    }

}
