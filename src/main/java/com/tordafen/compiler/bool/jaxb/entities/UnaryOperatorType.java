package com.tordafen.compiler.bool.jaxb.entities;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UnaryOperatorType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UnaryOperatorType", propOrder = {
    "or",
    "xor",
    "and",
    "not",
    "value"
})
@XmlSeeAlso({
    // Lets a context built from this class also bind NotOperatorType and PredicateType.
    NotOperatorType.class,
    PredicateType.class
})
public class UnaryOperatorType
    extends OperatorType
{

    // Each operand kind has its own field, and null means that element was absent. Setters do not
    // clear the other fields, so more than one can be set and readers must check all five. When
    // several are set, marshalling writes them in propOrder: Or, Xor, And, Not, Value.
    @XmlElement(name = "Or")
    protected OrOperatorType or;
    @XmlElement(name = "Xor")
    protected XorOperatorType xor;
    @XmlElement(name = "And")
    protected AndOperatorType and;
    @XmlElement(name = "Not")
    protected NotOperatorType not;
    @XmlElement(name = "Value")
    protected ValueType value;

    /**
     * Gets the value of the or property.
     * 
     * @return
     *     possible object is
     *     {@link OrOperatorType }
     *     
     */
    public OrOperatorType getOr() {
        return or;
    }

    /**
     * Sets the value of the or property.
     * 
     * @param value
     *     allowed object is
     *     {@link OrOperatorType }
     *     
     */
    public void setOr(OrOperatorType value) {
        this.or = value;
    }

    /**
     * Gets the value of the xor property.
     * 
     * @return
     *     possible object is
     *     {@link XorOperatorType }
     *     
     */
    public XorOperatorType getXor() {
        return xor;
    }

    /**
     * Sets the value of the xor property.
     * 
     * @param value
     *     allowed object is
     *     {@link XorOperatorType }
     *     
     */
    public void setXor(XorOperatorType value) {
        this.xor = value;
    }

    /**
     * Gets the value of the and property.
     * 
     * @return
     *     possible object is
     *     {@link AndOperatorType }
     *     
     */
    public AndOperatorType getAnd() {
        return and;
    }

    /**
     * Sets the value of the and property.
     * 
     * @param value
     *     allowed object is
     *     {@link AndOperatorType }
     *     
     */
    public void setAnd(AndOperatorType value) {
        this.and = value;
    }

    /**
     * Gets the value of the not property.
     * 
     * @return
     *     possible object is
     *     {@link NotOperatorType }
     *     
     */
    public NotOperatorType getNot() {
        return not;
    }

    /**
     * Sets the value of the not property.
     * 
     * @param value
     *     allowed object is
     *     {@link NotOperatorType }
     *     
     */
    public void setNot(NotOperatorType value) {
        this.not = value;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link ValueType }
     *     
     */
    public ValueType getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link ValueType }
     *     
     */
    public void setValue(ValueType value) {
        // Passing null drops the Value element from marshalled output. The same holds for every
        // setter here.
        this.value = value;
    }

}
