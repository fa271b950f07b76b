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
 * <p>Java-Klasse für anonymous complex type.
 *
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Header" type="{}VersionHeader"/>
 *         &lt;element name="DataSetData" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;extension base="{}DataSetData">
 *               &lt;/extension>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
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
    "dataSetData"
})
@XmlRootElement(name = "DataSet")
public class DataSet extends AbstractJaxb1eaMarshallableObjectImpl {

    // Marshalled before the DataSetData entries because propOrder lists header first. The required
    // flag is only a schema hint, so a null header is marshalled by omitting the element rather
    // than failing.
    @XmlElement(name = "Header", required = true)
    protected XMLVersionHeader header;
    // A null field and an empty list both marshal to no DataSetData elements, matching minOccurs
    // 0.
    @XmlElement(name = "DataSetData")
    protected List<DataSetData> dataSetData;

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
     * Gets the value of the dataSetData property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dataSetData property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDataSetData().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DataSetData }
     * 
     * 
     */
    public List<DataSetData> getDataSetData() {
        // The list is created lazily, so callers never see null and can add to the returned live
        // list directly. This is also why there is no setter.
        if (dataSetData == null) {
            dataSetData = new ArrayList<DataSetData>();
        }
        return this.dataSetData;
    }

}
