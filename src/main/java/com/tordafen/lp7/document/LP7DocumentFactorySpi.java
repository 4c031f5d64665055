package com.tordafen.lp7.document;

import com.tordafen.lp7.LP7Exception;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Service provider interface of {@link LP7DocumentFactory}.
 */
public abstract class LP7DocumentFactorySpi {

	/** Provider specific settings, set through {@link LP7DocumentFactory#setProperty}. */
	protected Map properties = new HashMap();

	public abstract LP7Document engineCreateDocument() throws LP7Exception;

	public abstract LP7Document engineLoadDocument(InputStream inputStream, long estimatedContentLength) throws LP7Exception;
}
