package com.tordafen.compiler.bool.jaxb.entities;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface in this package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These names must match the namespace and local names in the XmlElementRef entries of
     * BinaryOperatorType, or those children have no declaration to bind to.
     */
    private final static QName _Predicates_QNAME = new QName("http://www.lex-persona.com/schemas/PredicatesV1.0", "Predicates");
    private final static QName _BinaryOperatorTypeXor_QNAME = new QName("http://www.lex-persona.com/schemas/PredicatesV1.0", "Xor");
    private final static QName _BinaryOperatorTypeNot_QNAME = new QName("http://www.lex-persona.com/schemas/PredicatesV1.0", "Not");
    private final static QName _BinaryOperatorTypeAnd_QNAME = new QName("http://www.lex-persona.com/schemas/PredicatesV1.0", "And");
    private final static QName _BinaryOperatorTypeValue_QNAME = new QName("http://www.lex-persona.com/schemas/PredicatesV1.0", "Value");
    private final static QName _BinaryOperatorTypeOr_QNAME = new QName("http://www.lex-persona.com/schemas/PredicatesV1.0", "Or");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.tordafen.compiler.bool.jaxb.entities
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AndOperatorType }
     * 
     */
    public AndOperatorType createAndOperatorType() {
        return new AndOperatorType();
    }

    /**
     * Create an instance of {@link ValueType }
     * 
     */
    public ValueType createValueType() {
        return new ValueType();
    }

    /**
     * Create an instance of {@link PredicateType }
     * 
     */
    public PredicateType createPredicateType() {
        return new PredicateType();
    }

    /**
     * Create an instance of {@link XorOperatorType }
     * 
     */
    public XorOperatorType createXorOperatorType() {
        return new XorOperatorType();
    }

    /**
     * Create an instance of {@link BinaryOperatorType }
     * 
     */
    public BinaryOperatorType createBinaryOperatorType() {
        return new BinaryOperatorType();
    }

    /**
     * Create an instance of {@link UnaryOperatorType }
     * 
     */
    public UnaryOperatorType createUnaryOperatorType() {
        return new UnaryOperatorType();
    }

    /**
     * Create an instance of {@link OrOperatorType }
     * 
     */
    public OrOperatorType createOrOperatorType() {
        return new OrOperatorType();
    }

    /**
     * Create an instance of {@link NotOperatorType }
     * 
     */
    public NotOperatorType createNotOperatorType() {
        return new NotOperatorType();
    }

    /**
     * Create an instance of {@link PredicatesType }
     * 
     */
    public PredicatesType createPredicatesType() {
        // PredicatesType has no XmlRootElement, so wrap it with createPredicates before
        // marshalling it as a document root.
        return new PredicatesType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link PredicatesType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.lex-persona.com/schemas/PredicatesV1.0", name = "Predicates")
    public JAXBElement<PredicatesType> createPredicates(PredicatesType value) {
        // No scope is given, so Predicates is the one global element here and is what a document
        // root binds to. Unmarshalling yields a JAXBElement<PredicatesType>.
        return new JAXBElement<PredicatesType>(_Predicates_QNAME, PredicatesType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XorOperatorType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.lex-persona.com/schemas/PredicatesV1.0", name = "Xor", scope = BinaryOperatorType.class)
    public JAXBElement<XorOperatorType> createBinaryOperatorTypeXor(XorOperatorType value) {
        // Scoped to BinaryOperatorType, so this declaration applies only to an Xor child inside a
        // binary operator's operand list, which is where its element references resolve.
        // UnaryOperatorType uses plain element fields and does not go through these.
        return new JAXBElement<XorOperatorType>(_BinaryOperatorTypeXor_QNAME, XorOperatorType.class, BinaryOperatorType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link NotOperatorType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.lex-persona.com/schemas/PredicatesV1.0", name = "Not", scope = BinaryOperatorType.class)
    public JAXBElement<NotOperatorType> createBinaryOperatorTypeNot(NotOperatorType value) {
        // A Not operand of a binary operator is still wrapped in a scoped JAXBElement, even though
        // NotOperatorType is itself unary.
        return new JAXBElement<NotOperatorType>(_BinaryOperatorTypeNot_QNAME, NotOperatorType.class, BinaryOperatorType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link AndOperatorType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.lex-persona.com/schemas/PredicatesV1.0", name = "And", scope = BinaryOperatorType.class)
    public JAXBElement<AndOperatorType> createBinaryOperatorTypeAnd(AndOperatorType value) {
        return new JAXBElement<AndOperatorType>(_BinaryOperatorTypeAnd_QNAME, AndOperatorType.class, BinaryOperatorType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ValueType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.lex-persona.com/schemas/PredicatesV1.0", name = "Value", scope = BinaryOperatorType.class)
    public JAXBElement<ValueType> createBinaryOperatorTypeValue(ValueType value) {
        // Value is the only operand kind that is not an operator. Its ValueType sits under
        // TokenType beside OperatorType.
        return new JAXBElement<ValueType>(_BinaryOperatorTypeValue_QNAME, ValueType.class, BinaryOperatorType.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link OrOperatorType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.lex-persona.com/schemas/PredicatesV1.0", name = "Or", scope = BinaryOperatorType.class)
    public JAXBElement<OrOperatorType> createBinaryOperatorTypeOr(OrOperatorType value) {
        return new JAXBElement<OrOperatorType>(_BinaryOperatorTypeOr_QNAME, OrOperatorType.class, BinaryOperatorType.class, value);
    }

}
