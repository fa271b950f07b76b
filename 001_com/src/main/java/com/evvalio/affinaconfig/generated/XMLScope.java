package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.VersionCommandConverterXmlAdapterImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Java class for anonymous complex type
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <attribute name="Name" use="required" type="{}anySimpleType" />
 *       <attribute name="Command" type="{http://www.w3.org/2001/XMLSchema}int" default="view" />
 *       <attribute name="Description" type="{}anySimpleType" />
 *       <attribute name="Owner" type="{}anySimpleType" />
 *       <attribute name="Notes" type="{}anySimpleType" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Scope")
public class XMLScope extends AbstractJaxb1eaMarshallableObjectImpl {

	/**
	 * Name is the only required attribute; JAXB does not enforce this on unmarshal unless schema
	 * validation is on, so the field can still be null.
	 */
	@XmlAttribute(name = "Name", required = true)
	@XmlSchemaType(name = "anySimpleType")
	protected String name;
	/**
	 * The adapter maps the textual command in the XML to an Integer, so the schema type is int on
	 * the Java side even though the attribute default is the word "view".
	 */
	@XmlAttribute(name = "Command")
	@XmlJavaTypeAdapter(VersionCommandConverterXmlAdapterImpl.class)
	protected Integer command;
	@XmlAttribute(name = "Description")
	@XmlSchemaType(name = "anySimpleType")
	protected String description;
	@XmlAttribute(name = "Owner")
	@XmlSchemaType(name = "anySimpleType")
	protected String owner;
	/**
	 * Description, Owner and Notes are optional and stay null when absent; their getters apply no
	 * default.
	 */
	@XmlAttribute(name = "Notes")
	@XmlSchemaType(name = "anySimpleType")
	protected String notes;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(final String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the command property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getCommand() {
		// An absent Command attribute leaves the field null, so the schema default "view" is
		// converted through the same adapter used for unmarshalling; callers never see null here,
		// but setCommand(null) restores this default.
		if (null == this.command) {
			return new VersionCommandConverterXmlAdapterImpl().unmarshal("view");
		}
		return this.command;
	}

	/**
	 * Sets the value of the command property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setCommand(final Integer value) {
		this.command = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDescription(final String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the owner property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOwner() {
		return this.owner;
	}

	/**
	 * Sets the value of the owner property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setOwner(final String value) {
		this.owner = value;
	}

	/**
	 * Gets the value of the notes property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNotes() {
		return this.notes;
	}

	/**
	 * Sets the value of the notes property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setNotes(final String value) {
		this.notes = value;
	}

}
