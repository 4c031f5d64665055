package com.tordafen.compiler.bool.jaxb.dao;

import com.tordafen.compiler.bool.jaxb.entities.ObjectFactory;
import com.tordafen.compiler.bool.jaxb.entities.PredicatesType;
import com.tordafen.dao.impl.AbstractJAXBHelper;
import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import java.io.File;
import java.net.URL;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Helper class to marshall/unmarshall Predicates elements
 * 
 * This class marshall/unmarshall {@link PredicatesType}. There is no method
 * because this schema refers to only ONE root element: Predicates. So, we do
 * not need to create more than one marshall/unmarshall method.
 * 
 */
public final class PredicatesJAXBHelper extends AbstractJAXBHelper {
	/**
	 * Creates elements for the current xsd schema
	 */
	private ObjectFactory objFactory;

	/**
	 * Name of the package with the generated beans
	 */
	private static final String packageName;

	static {
		// Package of the generated beans, passed to the superclass constructor in every
		// constructor below.
		packageName = ObjectFactory.class.getPackage().getName();
	}

	/**
	 * A singleton instance
	 */
	private static PredicatesJAXBHelper helper;

	/**
	 * Constructor
	 * 
	 * @param pSch
	 *            the URL of the xsd file
	 * @throws DatatypeConfigurationException
	 *             if there is no {@link DatatypeFactory} implementation
	 *             available from the current resolver
	 * @throws JAXBException
	 *             if there is an error on creating a {@link JAXBContext}
	 */
	private PredicatesJAXBHelper(URL pSch)
			throws DatatypeConfigurationException, JAXBException {
		super(packageName, pSch);
		objFactory = new ObjectFactory();
	}

	/**
	 * Constructor
	 * 
	 * @param pSch
	 *            the xsd file
	 * @throws DatatypeConfigurationException
	 *             if there is no {@link DatatypeFactory} implementation
	 *             available from the current resolver
	 * @throws JAXBException
	 *             if there is an error on creating a {@link JAXBContext}
	 */
	private PredicatesJAXBHelper(File pSch)
			throws DatatypeConfigurationException, JAXBException {
		super(packageName, pSch);
		objFactory = new ObjectFactory();
	}

	/**
	 * Constructor without a schema
	 * 
	 * @throws DatatypeConfigurationException
	 *             if there is no {@link DatatypeFactory} implementation
	 *             available from the current resolver
	 * @throws JAXBException
	 *             if there is an error on creating a {@link JAXBContext}
	 */
	private PredicatesJAXBHelper() throws DatatypeConfigurationException,
			JAXBException {
		super(packageName);
		objFactory = new ObjectFactory();
	}

	/**
	 * Initializes the {@link Marshaller} instance
	 * 
	 * @throws JAXBException
	 *             if it cannot create the {@link Marshaller} instance
	 */
	private void initMarshaller() throws JAXBException {
		marshaller = context.createMarshaller();
		// This property name is specific to the JAXB reference implementation. It maps the
		// predicates namespace to the prefix "pr", and other namespaces keep the suggested prefix.
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper",
				new NamespacePrefixMapper() {
					/*
					 * (non-Javadoc)
					 * 
					 * @see com.sun.xml.bind.marshaller.NamespacePrefixMapper#
					 * getPreferredPrefix(java.lang.String, java.lang.String,
					 * boolean)
					 */
					public String getPreferredPrefix(String namespaceUri,
							String suggestion, boolean requirePrefix) {
						if ("http://www.vendor.example/schemas/PredicatesV1.0".equals(namespaceUri))
							return "pr";
						return suggestion;
					}
				});
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		// Output is declared as ISO-8859-1 instead of the JAXB default, UTF-8.
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
	}

	/**
	 * Initializes the {@link Unmarshaller} instance
	 * 
	 * @throws JAXBException
	 *             if it cannot create the {@link Unmarshaller} instance
	 * @throws SAXException
	 *             if there is an error on creting the schema
	 */
	private void initUnmarshaller() throws JAXBException, SAXException {
		// Called only once per helper, so the schema is compiled on first unmarshall and reused
		// afterwards. A schema file, when set, takes precedence over the URL.
		unmarshaller = context.createUnmarshaller();
		if (schemaFile != null) {
			schema = schFactory.newSchema(schemaFile);
		} else {
			schema = schFactory.newSchema(schemaURL);
		}
		unmarshaller.setSchema(schema);
	}

	/**
	 * Gets a singleton instance of this class
	 * 
	 * @return the singleton instance of this class
	 * @throws JAXBException
	 * @throws DatatypeConfigurationException
	 */
	public static PredicatesJAXBHelper getHelper()
			throws DatatypeConfigurationException, JAXBException {
		// Only the first call of any getHelper overload creates the instance. Later calls return
		// it unchanged.
		if (helper == null) {
			helper = new PredicatesJAXBHelper();
		}
		return helper;
	}

	/**
	 * Gets a singleton instance of this class, and use the given file schema
	 * for the unmarshall/marshall methods
	 * 
	 * @param ps
	 *            the schema file to validate with
	 * @return the singleton instance of this class
	 * @throws JAXBException
	 * @throws DatatypeConfigurationException
	 */
	public static PredicatesJAXBHelper getHelper(File ps)
			throws DatatypeConfigurationException, JAXBException {
		// If a helper already exists, ps is ignored and the existing instance, with its original
		// schema, is returned.
		if (helper == null) {
			helper = new PredicatesJAXBHelper(ps);
		}
		return helper;
	}

	/**
	 * Gets a singleton instance of this class, and use the given URL schema for
	 * the unmarshall/marshall methods
	 * 
	 * @param ps
	 *            the schema url to validate with
	 * @return the singleton instance of this class
	 * @throws JAXBException
	 * @throws DatatypeConfigurationException
	 */
	public static PredicatesJAXBHelper getHelper(URL ps)
			throws DatatypeConfigurationException, JAXBException {
		// If a helper already exists, ps is ignored and the existing instance, with its original
		// schema, is returned.
		if (helper == null) {
			helper = new PredicatesJAXBHelper(ps);
		}
		return helper;
	}

	/**
	 * Create a objects model from the DOM document
	 * 
	 * @param f
	 *            the input node
	 * @return the objects model from the DOM document
	 * @throws JAXBException
	 *             on error
	 * @throws SAXException
	 *             if the schema cannot be validated
	 */
	public PredicatesType unmarshall(Node f) throws JAXBException, SAXException {
		// Built on first use. From then on, every document is validated against the schema.
		if (unmarshaller == null) {
			initUnmarshaller();
		}

		// Binding by declared type accepts the node whatever its root element name.
		JAXBElement<PredicatesType> jm = unmarshaller.unmarshal(f,
				PredicatesType.class);
		return jm.getValue();
	}

	/**
	 * Creates a new xml document based on the object model
	 * 
	 * @param p
	 *            the object model
	 * @param n
	 *            the DOM document
	 * @throws JAXBException
	 *             on error
	 */
	public void marshall(PredicatesType p, Node n) throws JAXBException {
		// The marshaller is created once and shared by both marshall overloads.
		if (marshaller == null) {
			initMarshaller();
		}
		// Wraps the value in the Predicates root element, which marshalling the bare type would
		// not supply.
		JAXBElement<PredicatesType> ele = objFactory.createPredicates(p);
		marshaller.marshal(ele, n);
	}

	/**
	 * Creates a new xml document based on the object model
	 * 
	 * @param p
	 *            the object model
	 * @param f
	 *            the file where the document will be created
	 * @throws JAXBException
	 *             on error
	 */
	public void marshall(PredicatesType p, File f) throws JAXBException {
		if (marshaller == null) {
			initMarshaller();
		}
		JAXBElement<PredicatesType> ele = objFactory.createPredicates(p);
		marshaller.marshal(ele, f);
	}

	/**
	 * Returns the {@link #objFactory} attribute value
	 * 
	 * @return the {@link #objFactory} attribute value
	 */
	public ObjectFactory getObjFactory() {
		return objFactory;
	}
}
