package com.tordafen.cert.validator.crl.store.local.jaxb;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CRLDistributionPointType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CRLDistributionPointType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="LastChecked" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="LastModified" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="Reasons" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="URI" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CRLDistributionPointType", propOrder = {
    "lastChecked",
    "lastModified",
    "reasons",
    "uriList"
})
public class CRLDistributionPointType {

    // Serialized as xs:dateTime. Output order follows propOrder, so renaming a field means editing
    // that list too.
    @XmlElement(name = "LastChecked")
    @XmlSchemaType(name = "dateTime")
    protected Date lastChecked;
    @XmlElement(name = "LastModified")
    @XmlSchemaType(name = "dateTime")
    protected Date lastModified;
    // Optional. When absent the field stays null, and CRLInfoType.getReasons then returns null
    // rather than an empty mask.
    @XmlElement(name = "Reasons", required = false)
    protected Integer reasons;
    // Private unlike the other fields, but field access binding still fills it. Each entry becomes
    // its own repeated URI element.
    @XmlElement(name = "URI", required = true)
    private List<String> uriList; 

    /**
     * Gets the value of the lastChecked property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    public Date getLastChecked() {
        return lastChecked;
    }

    /**
     * Sets the value of the lastChecked property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setLastChecked(Date value) {
        this.lastChecked = value;
    }

    /**
     * Gets the value of the lastModified property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    public Date getLastModified() {
        return lastModified;
    }

    /**
     * Sets the value of the lastModified property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setLastModified(Date value) {
        this.lastModified = value;
    }

    /**
     * Gets the value of the reasons mask property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getReasons() {
        return reasons;
    }

    /**
     * Sets the value of the reasons mask property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setReasons(Integer value) {
        this.reasons = value;
    }
    
    // Created lazily, so callers never get null and may add URIs straight to the returned live
    // list.
    public List<String> getURIs() {
        if (uriList == null) {
            uriList = new ArrayList<String>();
        }
        return this.uriList;
    }
    
    // Keeps the given list itself. A null argument is replaced by an empty list on the next
    // getURIs call.
    public void setURIs(List<String> uriList) {
    	this.uriList = uriList;
    }

}
