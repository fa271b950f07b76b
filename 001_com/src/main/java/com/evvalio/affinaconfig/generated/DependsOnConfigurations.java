package com.evvalio.affinaconfig.generated;

import com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl.AbstractJaxb1eaMarshallableObjectImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für DependsOnConfigurations complex type.
 *
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType name="DependsOnConfigurations">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Version" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DependsOnConfigurations", propOrder = {
    "version"
})
public class DependsOnConfigurations extends AbstractJaxb1eaMarshallableObjectImpl {

    // Each entry marshals as its own Version element in list order. The list may hold any number
    // of entries, including none.
    @XmlElement(name = "Version")
    protected List<XMLVersion> version;

    /**
     * Gets the value of the version property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the version property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVersion().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XMLVersion }
     * 
     * 
     */
    public List<XMLVersion> getVersion() {
        // Lazy creation means an object with no entries added marshals with no Version children,
        // and the getter never returns null.
        if (version == null) {
            version = new ArrayList<XMLVersion>();
        }
        return this.version;
    }

}
