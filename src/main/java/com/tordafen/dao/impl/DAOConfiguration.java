package com.tordafen.dao.impl;

/**
 * Settings of an XML DAO. By default the DAO starts with a new document.
 */
public class DAOConfiguration {

	private BootstrapMethod boot = BootstrapMethod.NEW_DOCUMENT;

	public BootstrapMethod getBoot() {
		return boot;
	}

	public void setBoot(BootstrapMethod boot) {
		this.boot = boot;
	}
}
