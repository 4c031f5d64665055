/*
 * Abstract, field-less JAXB binding that places the binary and unary operator bindings under
 * TokenType.
 */
package com.tordafen.compiler.bool.jaxb.entities;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OperatorType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OperatorType")
@XmlSeeAlso({
    // Listing the subclasses here lets JAXB bind them with this type.
    BinaryOperatorType.class,
    UnaryOperatorType.class
})
public abstract class OperatorType
    extends TokenType
{


}
