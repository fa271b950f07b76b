package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.ProductionStatusConverterXmlAdapterImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.VersionCommandConverterXmlAdapterImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>Java class for VersionHeader complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="VersionHeader">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Configuration"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Command" type="{}VersionCommand" default="view" />
 *       &lt;attribute name="ScopeName" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="AreaName" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Id" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Version" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="ProductionStatus" type="{}ProductionStatus" />
 *       &lt;attribute name="Name" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Description" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Owner" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *       &lt;attribute name="Notes" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 * <p>XMLUtilities copies this class to and from VersionHeaderBean by pairing getX with setX, so the
 * property names and types follow that bean.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VersionHeader", propOrder = {
    "configuration"
})
public class XMLVersionHeader
    extends AbstractJaxb1eaMarshallableObjectImpl
{

    // Configuration is the only child element; every other property is an optional attribute. A
    // document without it unmarshals with this field null, because JAXB does not check required
    // without validation.
    @XmlElement(name = "Configuration", required = true)
    protected ConfigurationVersion configuration;
    /**
     * A null field means the attribute was absent; the getter then reads it as "view".
     */
    @XmlAttribute(name = "Command")
    @XmlJavaTypeAdapter(VersionCommandConverterXmlAdapterImpl.class)
    protected Integer command;
    // ScopeName, AreaName, Id and Version are optional here, though the matching attributes are
    // required on XMLVersion. Each is null when its attribute is absent.
    @XmlAttribute(name = "ScopeName")
    @XmlSchemaType(name = "anySimpleType")
    protected String scopeName;
    @XmlAttribute(name = "AreaName")
    @XmlSchemaType(name = "anySimpleType")
    protected String areaName;
    @XmlAttribute(name = "Id")
    @XmlSchemaType(name = "anySimpleType")
    protected String id;
    @XmlAttribute(name = "Version")
    @XmlSchemaType(name = "anySimpleType")
    protected String version;
    // The adapter converts the ProductionStatus text to an Integer, just as Command is converted.
    // Unlike Command, there is no default, so an absent attribute stays null.
    @XmlAttribute(name = "ProductionStatus")
    @XmlJavaTypeAdapter(ProductionStatusConverterXmlAdapterImpl.class)
    protected Integer productionStatus;
    // Name, Description, Owner and Notes are free text. They are stored as written, and an absent
    // attribute leaves the field null.
    @XmlAttribute(name = "Name")
    @XmlSchemaType(name = "anySimpleType")
    protected String name;
    @XmlAttribute(name = "Description")
    @XmlSchemaType(name = "anySimpleType")
    protected String description;
    @XmlAttribute(name = "Owner")
    @XmlSchemaType(name = "anySimpleType")
    protected String owner;
    @XmlAttribute(name = "Notes")
    @XmlSchemaType(name = "anySimpleType")
    protected String notes;

    /**
     * Gets the value of the configuration property.
     *
     * @return
     *     possible object is
     *     {@link ConfigurationVersion }
     *
     */
    public ConfigurationVersion getConfiguration() {
        // Returns null only when the document lacked the Configuration element.
        return configuration;
    }

    /**
     * Sets the value of the configuration property.
     *
     * @param value
     *     allowed object is
     *     {@link ConfigurationVersion }
     *
     */
    public void setConfiguration(ConfigurationVersion value) {
        this.configuration = value;
    }

    /**
     * Gets the value of the command property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getCommand() {
        // An absent Command reads as the code the adapter gives for "view", as in XMLScope.
        if (command == null) {
            // The schema default is applied here rather than by the unmarshaller, which leaves an
            // absent attribute null. The adapter's code for "view" is therefore never stored in
            // the field.
            return new VersionCommandConverterXmlAdapterImpl().unmarshal("view");
        } else {
            return command;
        }
    }

    /**
     * Sets the value of the command property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setCommand(Integer value) {
        // Setting null brings back the "view" reading in getCommand, and the marshaller then
        // leaves the Command attribute out.
        this.command = value;
    }

    /**
     * Gets the value of the scopeName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getScopeName() {
        return scopeName;
    }

    /**
     * Sets the value of the scopeName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setScopeName(String value) {
        this.scopeName = value;
    }

    /**
     * Gets the value of the areaName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAreaName() {
        return areaName;
    }

    /**
     * Sets the value of the areaName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAreaName(String value) {
        this.areaName = value;
    }

    /**
     * Gets the value of the id property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the productionStatus property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getProductionStatus() {
        // Returns null when the attribute was absent, since no default applies to
        // ProductionStatus.
        return productionStatus;
    }

    /**
     * Sets the value of the productionStatus property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setProductionStatus(Integer value) {
        this.productionStatus = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the description property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the owner property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Sets the value of the owner property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setOwner(String value) {
        this.owner = value;
    }

    /**
     * Gets the value of the notes property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Sets the value of the notes property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNotes(String value) {
        this.notes = value;
    }
}
