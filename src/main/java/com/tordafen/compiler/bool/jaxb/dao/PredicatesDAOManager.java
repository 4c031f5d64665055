package com.tordafen.compiler.bool.jaxb.dao;

import com.tordafen.dao.exceptions.DAOException;
import com.tordafen.dao.impl.BootstrapMethod;
import com.tordafen.dao.impl.DAOConfiguration;

import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;

public final class PredicatesDAOManager {
	/**
	 * {@link PredicatesDAO} instance
	 */
	private static PredicatesDAO predicatesDAO;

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
	private PredicatesDAOManager() {
	}

	/**
	 * Initializes the {@link PredicatesDAOManager}. If there is no
	 * {@link PredicatesJAXBHelper} initialized, it will try to initialize a new
	 * one.
	 * 
	 * @throws DAOException
	 *             if an error occurs.
	 */
	public static void initialize() throws DAOException {
		// The JAXB helper must exist before any entity is read or written, since PredicatesEntity
		// takes it from PredicatesJAXBManager. Its checked failures are rethrown as DAOException.
		if (!PredicatesJAXBManager.isInitialized()) {
			try {
				PredicatesJAXBManager.initialize();
			} catch (DatatypeConfigurationException e) {
				throw new DAOException(e);
			} catch (JAXBException e) {
				throw new DAOException(e);
			}
		}

		DAOConfiguration conf = new DAOConfiguration();
		conf.setBoot(BootstrapMethod.NEW_DOCUMENT);

		// Each call replaces the DAO with a new instance. initialized becomes true only if
		// construction did not throw.
		predicatesDAO = new PredicatesDAO(conf);
		initialized = true;
	}

	/**
	 * Returns the {@link PredicatesDAO} instance, or null if not initialized.
	 * 
	 * @return the {@link PredicatesDAO} instance.
	 */
	public static PredicatesDAO getPredicatesDAO() {
		return predicatesDAO;
	}

	/**
	 * Indicates if the {@link PredicatesDAO} was initialized.
	 * 
	 * @return <code>true</code> if it was initialized, <code>false</code>
	 *         otherwise
	 */
	public static boolean isInitialized() {
		return initialized;
	}
}
