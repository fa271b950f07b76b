package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.SqlDateConverterXmlAdapterImpl;

import java.sql.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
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
 *         &lt;element ref="{}Header"/>
 *         &lt;element name="Created" type="{http://www.w3.org/2001/XMLSchema}date"/>
 *         &lt;element ref="{}DependsOnConfigurations"/>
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
    "created",
    "dependsOnConfigurations"
})
@XmlRootElement(name = "ConfigurationBean")
public class XMLConfiguration
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    // The header element comes first, as fixed by propOrder: Header, then Created, then
    // DependsOnConfigurations.
    @XmlElement(name = "Header", required = true)
    protected XMLVersionHeader header;
    // type = String.class together with the adapter means the date is written and read as text
    // through SqlDateConverterXmlAdapterImpl rather than as a native date binding.
    @XmlElement(name = "Created", required = true, type = String.class)
    @XmlJavaTypeAdapter(SqlDateConverterXmlAdapterImpl.class)
    protected Date created;
    // Required in the schema, but an empty DependsOnConfigurations object is still valid because
    // its Version list allows zero entries.
    @XmlElement(name = "DependsOnConfigurations", required = true)
    protected DependsOnConfigurations dependsOnConfigurations;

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
     * Ruft den Wert der created-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    public Date getCreated() {
        return created;
    }

    /**
     * Legt den Wert der created-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setCreated(Date value) {
        this.created = value;
    }

    /**
     * Ruft den Wert der dependsOnConfigurations-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link DependsOnConfigurations }
     *     
     */
    public DependsOnConfigurations getDependsOnConfigurations() {
        return dependsOnConfigurations;
    }

    /**
     * Legt den Wert der dependsOnConfigurations-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link DependsOnConfigurations }
     *     
     */
    public void setDependsOnConfigurations(DependsOnConfigurations value) {
        this.dependsOnConfigurations = value;
    }

}
