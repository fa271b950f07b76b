/*
 * Binding for the named XML type NVPType, which Pass uses for its ProductionData entries. Because
 * it has no root-element annotation, it can appear only nested inside another bound element.
 */
package com.evvalio.affinainterface.sds;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A name/value pair.
 * 
 * <pre>
 * &lt;complexType name="NVPType">
 *   &lt;sequence>
 *     &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *     &lt;element name="Value" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NVPType", propOrder = {
    "name",
    "value"
})
public class NVPType {

    // Both fields are set only by unmarshalling, and a missing Name or Value leaves that field
    // null, since required is not checked without a schema.
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Value", required = true)
    protected String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}
