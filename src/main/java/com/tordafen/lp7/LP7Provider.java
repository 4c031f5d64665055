package com.tordafen.lp7;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;

/**
 * Base class of the providers of LP7 services. A provider registers each service under its
 * name ("LP7DocumentFactory", "LP7SignatureValidator", ...) with the class name of its Spi.
 * The engine classes ({@code LP7XxxFactory.getInstance(...)}) look the Spi up here.
 */
public abstract class LP7Provider extends Provider {

	private static final long serialVersionUID = 1L;

	protected LP7Provider(String name, double version, String info) {
		super(name, version, info);
	}

	/**
	 * Returns the installed provider with that name.
	 */
	public static Provider getProvider(String providerName) throws NoSuchProviderException {
		Provider provider = Security.getProvider(providerName);
		if (provider == null) {
			throw new NoSuchProviderException("Provider " + providerName + " is not installed");
		}
		return provider;
	}

	/**
	 * Creates a new instance of the Spi class that the provider registers for the service. The
	 * service keys carry no ".Algorithm" part, so they are read as plain properties.
	 */
	public static Object newSpi(Provider provider, String service) throws NoSuchAlgorithmException {
		String className = provider.getProperty(service);
		if (className == null) {
			throw new NoSuchAlgorithmException(service + " is not available from provider " + provider.getName());
		}
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException exception) {
			throw new NoSuchAlgorithmException("Cannot create " + className + " for " + service, exception);
		}
	}
}
