/*
 * Abstract, field-less JAXB root binding shared by value and operator bindings, so token lists can
 * hold either kind.
 */
package com.tordafen.compiler.bool.jaxb.entities;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TokenType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TokenType")
@XmlSeeAlso({
    // Registers both subtypes with the JAXB context.
    ValueType.class,
    OperatorType.class
})
public abstract class TokenType {


}
