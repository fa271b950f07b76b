package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{}Version"/>
 *         <element ref="{}Header"/>
 *         <element ref="{}SecurityDataDefinition" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "version", "header", "securityDataDefinition" })
@XmlRootElement(name = "SecurityDataSetTemplate")
public class XMLSecurityDataSetTemplate extends AbstractJaxb1eaMarshallableObjectImpl {

	// Version and Header are optional here, unlike Header in XMLSecurityDataSet, so both getters
	// can return null.
	@XmlElement(name = "Version")
	protected XMLVersion version;
	@XmlElement(name = "Header")
	protected XMLVersionHeader header;
	@XmlElement(name = "SecurityDataDefinition")
	protected List<XMLSecurityDataDefinition> securityDataDefinition;

	/**
	 * Gets the value of the version property.
	 * 
	 * @return possible object is {@link XMLVersion }
	 * 
	 */
	public XMLVersion getVersion() {
		return this.version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLVersion }
	 * 
	 */
	public void setVersion(final XMLVersion value) {
		this.version = value;
	}

	/**
	 * Gets the value of the header property.
	 * 
	 * @return possible object is {@link XMLVersionHeader }
	 * 
	 */
	public XMLVersionHeader getHeader() {
		return this.header;
	}

	/**
	 * Sets the value of the header property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLVersionHeader }
	 * 
	 */
	public void setHeader(final XMLVersionHeader value) {
		this.header = value;
	}

	/**
	 * Gets the value of the securityDataDefinition property.
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the securityDataDefinition property.
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSecurityDataDefinition().add(newItem);
	 * </pre>
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link XMLSecurityDataDefinition }
	 * 
	 * 
	 */
	public List<XMLSecurityDataDefinition> getSecurityDataDefinition() {
		// Created on first access and kept, so callers add definitions through the returned list;
		// it is never replaced once created.
		if (null == this.securityDataDefinition) {
			this.securityDataDefinition = new ArrayList();
		}
		return this.securityDataDefinition;
	}

}
