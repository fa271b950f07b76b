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
 *         <element ref="{}Header"/>
 *         <element ref="{}SecurityDataSetTemplate"/>
 *         <element ref="{}BlobSecurityData" maxOccurs="unbounded" minOccurs="0"/>
 *         <element ref="{}Key" maxOccurs="unbounded" minOccurs="0"/>
 *         <element ref="{}DataSetRef" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "header", "securityDataSetTemplate", "blobSecurityData", "key", "dataSetRef" })
@XmlRootElement(name = "SecurityDataSet")
public class XMLSecurityDataSet extends AbstractJaxb1eaMarshallableObjectImpl {

	// propOrder fixes the element order on marshalling to Header, SecurityDataSetTemplate, then
	// the three repeatable lists; changing it changes the document layout expected by the schema
	// sequence.
	@XmlElement(name = "Header", required = true)
	protected XMLVersionHeader header;
	@XmlElement(name = "SecurityDataSetTemplate", required = true)
	protected XMLSecurityDataSetTemplate securityDataSetTemplate;
	// The three lists start null and are created lazily by their getters, so an unmarshalled set
	// with no such elements and a new instance both report an empty list, never null.
	@XmlElement(name = "BlobSecurityData")
	protected List<XMLBlobSecurityData> blobSecurityData;
	@XmlElement(name = "Key")
	protected List<Key> key;
	@XmlElement(name = "DataSetRef")
	protected List<DataSetRef> dataSetRef;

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
	 * Gets the value of the securityDataSetTemplate property.
	 * 
	 * @return possible object is {@link XMLSecurityDataSetTemplate }
	 * 
	 */
	public XMLSecurityDataSetTemplate getSecurityDataSetTemplate() {
		return this.securityDataSetTemplate;
	}

	/**
	 * Sets the value of the securityDataSetTemplate property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLSecurityDataSetTemplate }
	 * 
	 */
	public void setSecurityDataSetTemplate(final XMLSecurityDataSetTemplate value) {
		this.securityDataSetTemplate = value;
	}

	/**
	 * Gets the value of the blobSecurityData property.
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the blobSecurityData property.
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getBlobSecurityData().add(newItem);
	 * </pre>
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link XMLBlobSecurityData }
	 * 
	 * 
	 */
	public List<XMLBlobSecurityData> getBlobSecurityData() {
		// Creating the list here and storing it means later additions through the returned
		// reference become part of this object and are marshalled.
		if (null == this.blobSecurityData) {
			this.blobSecurityData = new ArrayList();
		}
		return this.blobSecurityData;
	}

	/**
	 * Gets the value of the key property.
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the key property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getKey().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Key }
	 * 
	 * 
	 */
	public List<Key> getKey() {
		// Same lazy creation as for the blob list; the returned list is live, which is why there
		// is no setter.
		if (null == this.key) {
			this.key = new ArrayList();
		}
		return this.key;
	}

	/**
	 * Gets the value of the dataSetRef property.
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the dataSetRef property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDataSetRef().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DataSetRef }
	 * 
	 * 
	 */
	public List<DataSetRef> getDataSetRef() {
		// Same lazy creation; an empty list marshals as no DataSetRef elements.
		if (null == this.dataSetRef) {
			this.dataSetRef = new ArrayList();
		}
		return this.dataSetRef;
	}

}
