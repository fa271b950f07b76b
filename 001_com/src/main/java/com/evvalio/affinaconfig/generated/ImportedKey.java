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
 *         &lt;element ref="{}SCIKeyData"/>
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
    "sciKeyData"
})
@XmlRootElement(name = "ImportedKey")
public class ImportedKey
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    // This single child must be present per the schema. Nothing in this class rejects a null
    // value, so a null simply omits the element.
    @XmlElement(name = "SCIKeyData", required = true)
    protected XMLSCIKeyData sciKeyData;

    /**
     * Ruft den Wert der sciKeyData-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link XMLSCIKeyData }
     *     
     */
    public XMLSCIKeyData getSCIKeyData() {
        return sciKeyData;
    }

    /**
     * Legt den Wert der sciKeyData-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLSCIKeyData }
     *     
     */
    public void setSCIKeyData(XMLSCIKeyData value) {
        this.sciKeyData = value;
    }

}
