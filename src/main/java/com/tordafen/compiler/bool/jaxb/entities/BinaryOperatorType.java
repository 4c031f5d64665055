package com.tordafen.compiler.bool.jaxb.entities;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BinaryOperatorType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BinaryOperatorType", propOrder = {
    "rest"
})
@XmlSeeAlso({
    // Lets a JAXB context that knows only this class also bind the Xor, Or and And subclasses,
    // which share its operand list.
    XorOperatorType.class,
    OrOperatorType.class,
    AndOperatorType.class
})
public class BinaryOperatorType
    extends OperatorType
{

    // Operands stay wrapped in JAXBElement so each keeps its element name. A nested Not and an And
    // stay distinguishable, and mixed kinds keep their document order in one list.
    @XmlElementRefs({
        @XmlElementRef(name = "And", namespace = "http://www.lex-persona.com/schemas/PredicatesV1.0", type = JAXBElement.class),
        @XmlElementRef(name = "Value", namespace = "http://www.lex-persona.com/schemas/PredicatesV1.0", type = JAXBElement.class),
        @XmlElementRef(name = "Xor", namespace = "http://www.lex-persona.com/schemas/PredicatesV1.0", type = JAXBElement.class),
        @XmlElementRef(name = "Not", namespace = "http://www.lex-persona.com/schemas/PredicatesV1.0", type = JAXBElement.class),
        @XmlElementRef(name = "Or", namespace = "http://www.lex-persona.com/schemas/PredicatesV1.0", type = JAXBElement.class)
    })
    protected List<JAXBElement<? extends TokenType>> rest;

    /**
     * Gets the value of the rest property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the rest property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRest().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link ValueType }{@code >}
     * {@link JAXBElement }{@code <}{@link XorOperatorType }{@code >}
     * {@link JAXBElement }{@code <}{@link AndOperatorType }{@code >}
     * {@link JAXBElement }{@code <}{@link OrOperatorType }{@code >}
     * {@link JAXBElement }{@code <}{@link NotOperatorType }{@code >}
     * 
     * 
     */
    public List<JAXBElement<? extends TokenType>> getRest() {
        // Created on first access, so this never returns null. With no child elements the list is
        // simply empty.
        if (rest == null) {
            rest = new ArrayList<JAXBElement<? extends TokenType>>();
        }
        return this.rest;
    }

}
