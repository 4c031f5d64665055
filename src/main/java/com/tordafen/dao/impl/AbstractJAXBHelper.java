package com.tordafen.dao.impl;

import java.io.File;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

/**
 * Base of the JAXB helpers: the context of a package of generated beans, and the schema (a file
 * or a URL) that a subclass compiles with {@link #schFactory} to validate what it unmarshalls.
 * The marshaller and unmarshaller are left to the subclass, which creates them on first use.
 */
public abstract class AbstractJAXBHelper {

	protected JAXBContext context;
	protected Marshaller marshaller;
	protected Unmarshaller unmarshaller;
	protected File schemaFile;
	protected URL schemaURL;
	protected Schema schema;
	protected SchemaFactory schFactory;

	/**
	 * @param contextPath the package of the generated beans.
	 * @throws JAXBException if the JAXB context cannot be created.
	 */
	public AbstractJAXBHelper(String contextPath) throws JAXBException {
		context = JAXBContext.newInstance(contextPath, getClass().getClassLoader());
		schFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
	}

	/**
	 * @param contextPath the package of the generated beans.
	 * @param schemaURL the schema to validate with.
	 */
	public AbstractJAXBHelper(String contextPath, URL schemaURL) throws JAXBException {
		this(contextPath);
		this.schemaURL = schemaURL;
	}

	/**
	 * @param contextPath the package of the generated beans.
	 * @param schemaFile the schema to validate with.
	 */
	public AbstractJAXBHelper(String contextPath, File schemaFile) throws JAXBException {
		this(contextPath);
		this.schemaFile = schemaFile;
	}
}
