package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
 *         &lt;element ref="{}Header"/>
 *         &lt;element ref="{}ImportedKey"/>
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
    "header",
    "importedKey"
})
@XmlRootElement(name = "EncryptedKey")
public class XMLEncryptedKey
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    // The header precedes ImportedKey in the marshalled output.
    @XmlElement(name = "Header", required = true)
    protected XMLVersionHeader header;
    @XmlElement(name = "ImportedKey", required = true)
    protected ImportedKey importedKey;

    /**
     * Ruft den Wert der header-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link XMLVersionHeader }
     *     
     */
    public XMLVersionHeader getHeader() {
        return header;
    }

    /**
     * Legt den Wert der header-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLVersionHeader }
     *     
     */
    public void setHeader(XMLVersionHeader value) {
        this.header = value;
    }

    /**
     * Ruft den Wert der importedKey-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link ImportedKey }
     *     
     */
    public ImportedKey getImportedKey() {
        return importedKey;
    }

    /**
     * Legt den Wert der importedKey-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link ImportedKey }
     *     
     */
    public void setImportedKey(ImportedKey value) {
        this.importedKey = value;
    }

}
