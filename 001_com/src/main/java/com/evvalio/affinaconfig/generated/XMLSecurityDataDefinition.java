package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;
import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.SecurityDataTypeConverterXmlAdapterImpl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for SecurityDataDefinition complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="SecurityDataDefinition">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <attribute name="Name" use="required" type="{}anySimpleType" />
 *       <attribute name="Type" use="required" type="{}anySimpleType">
 *         <javaAttribute>type</javaAttribute>
 *       </attribute>
 *       <attribute name="AliasName" type="{}anySimpleType" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecurityDataDefinition")
public class XMLSecurityDataDefinition extends AbstractJaxb1eaMarshallableObjectImpl {

	/**
	 * Name is required by the schema but only enforced when validation is enabled.
	 */
	@XmlAttribute(name = "Name", required = true)
	@XmlSchemaType(name = "anySimpleType")
	protected String name;
	/**
	 * Type is required and converted from its XML text to an Integer by the adapter; unlike the
	 * command in XMLScope, there is no default, so getType returns null when the attribute is
	 * missing.
	 */
	@XmlAttribute(name = "Type", required = true)
	@XmlJavaTypeAdapter(SecurityDataTypeConverterXmlAdapterImpl.class)
	@XmlSchemaType(name = "anySimpleType")
	protected Integer type;
	/**
	 * AliasName is optional and stays null when absent.
	 */
	@XmlAttribute(name = "AliasName")
	@XmlSchemaType(name = "anySimpleType")
	protected String aliasName;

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
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getType() {
		return this.type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setType(final Integer value) {
		this.type = value;
	}

	/**
	 * Gets the value of the aliasName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAliasName() {
		return this.aliasName;
	}

	/**
	 * Sets the value of the aliasName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAliasName(final String value) {
		this.aliasName = value;
	}

}
