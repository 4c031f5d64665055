package com.tordafen.compiler.bool.jaxb.entities;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PredicatesType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PredicatesType", propOrder = {
    "predicate"
})
public class PredicatesType {

    // required affects the generated schema only. Unmarshalling without schema validation accepts
    // zero Predicate elements and gives an empty list.
    @XmlElement(name = "Predicate", required = true)
    protected List<PredicateType> predicate;

    /**
     * Gets the value of the predicate property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the predicate property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPredicate().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PredicateType }
     * 
     * 
     */
    public List<PredicateType> getPredicate() {
        // Created on first access, so callers can add directly and never see null, even after
        // unmarshalling a document with no Predicate.
        if (predicate == null) {
            predicate = new ArrayList<PredicateType>();
        }
        return this.predicate;
    }

}
