package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Version"/>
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
    "version"
})
@XmlRootElement(name = "Configuration")
public class ConfigurationVersion
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    // This is the single required Version child of the Configuration root. JAXB checks required
    // only under schema validation, so a document without Version unmarshals with this field null.
    @XmlElement(name = "Version", required = true)
    protected XMLVersion version;

    /**
     * Gets the value of the version property.
     *
     * @return
     *     possible object is
     *     {@link XMLVersion }
     *
     */
    public XMLVersion getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLVersion }
     *
     */
    public void setVersion(XMLVersion value) {
        this.version = value;
    }

}
