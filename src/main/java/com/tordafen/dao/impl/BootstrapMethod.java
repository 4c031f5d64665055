package com.tordafen.dao.impl;

/**
 * How an XML DAO gets its document when it starts.
 */
public enum BootstrapMethod {
	/** The DAO starts with a new, empty document. */
	NEW_DOCUMENT
}
