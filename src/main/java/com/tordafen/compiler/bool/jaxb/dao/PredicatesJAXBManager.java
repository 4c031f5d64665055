package com.tordafen.compiler.bool.jaxb.dao;

import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;

/**
 * Initializes the JAXB helper for the predicates module
 * 
 */
public final class PredicatesJAXBManager {
	/**
	 * {@link PredicatesJAXBHelper} instance
	 */
	private static PredicatesJAXBHelper helper;

	/**
	 * Flag that indicates if this manager was initialized
	 */
	private static boolean initialized;

	static {
		initialized = false;
	}

	/**
	 * Private constructor to avoid instantiation
	 */
	private PredicatesJAXBManager() {
	}

	/**
	 * Initializes the {@link PredicatesJAXBManager}. Creates the
	 * {@link PredicatesJAXBHelper} instance if there is none yet.
	 * 
	 * @throws DatatypeConfigurationException
	 *             if there is no {@link DatatypeFactory} implementation
	 *             available from the current resolver
	 * @throws JAXBException
	 *             if there is an error on creating a {@link JAXBContext}
	 */
	public static void initialize() throws DatatypeConfigurationException,
			JAXBException {
		// Repeated calls keep the existing helper and leave the flag true. If
		// PredicatesJAXBHelper.getHelper() ran earlier without a schema, that instance is reused
		// and the bundled schema is not applied.
		if (helper == null) {
			initializeHelper();
		}
		initialized = true;
	}

	/**
	 * Initializes the JAXB helper instance to build DOM XML DOcuments from
	 * predicate classes
	 * 
	 * @throws DatatypeConfigurationException
	 *             if there is no {@link DatatypeFactory} implementation
	 *             available from the current resolver
	 * @throws JAXBException
	 *             if there is an error on creating a {@link JAXBContext}
	 */
	private static void initializeHelper()
			throws DatatypeConfigurationException, JAXBException {
		// Loads the schema from the classpath. getResource returns null if the file is not
		// packaged.
		helper = PredicatesJAXBHelper
				.getHelper(PredicatesJAXBManager.class
						.getResource("/com/tordafen/compiler/bool/jaxb/dao/Predicates.xsd"));
	}

	/**
	 * Returns a {@link PredicatesJAXBHelper} instance
	 * 
	 * @return the {@link #helper} attribute value
	 */
	public static PredicatesJAXBHelper getHelper() {
		// Null until initialize() has completed.
		return helper;
	}

	/**
	 * Indicates if the {@link PredicatesJAXBManager} was initialized.
	 * 
	 * @return <code>true</code> if it was initialized, <code>false</code>
	 *         otherwise
	 */
	public static boolean isInitialized() {
		return initialized;
	}
}
