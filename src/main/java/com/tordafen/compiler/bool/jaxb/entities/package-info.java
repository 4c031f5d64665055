/**
 * JAXB entities of the predicates XML format; every element is in the namespace that
 * {@link com.tordafen.compiler.bool.jaxb.entities.ObjectFactory} declares.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.lex-persona.com/schemas/PredicatesV1.0", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package com.tordafen.compiler.bool.jaxb.entities;
