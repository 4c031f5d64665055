package com.tordafen.xades.signature;

import com.tordafen.xades.internal.signature.XAdESSignature;

import java.security.cert.X509Certificate;

import org.apache.xml.security.exceptions.XMLSecurityException;

/**
 * <code>XadesSignature</code> specialization for signatures counter signed.
 * The information of the signature counter signed could be obtained using the
 * method <code>getSignatureCounterSigned()</code>.
 */
public class XadesCounterSignature extends XadesAbstractSignature {
	/**
	 * Stays null for signatures loaded from an element rather than built by the factory.
	 */
	private XadesSignature signatureCounterSigned;

	/* package */ XadesCounterSignature(XAdESSignature xadesSignature,
			XadesSignedProperties xadesSignedProperties,
			X509Certificate[] certificatePath,
			XadesSignature signatureToBeCounterSigned) throws XMLSecurityException {
		/*
		 * When this constructor is called, the <Reference> that point to the
		 * <SignatureValue> of the signature counter signed must have been already
		 * added.
		 */
		super(xadesSignature, xadesSignedProperties, certificatePath);

		this.signatureCounterSigned = signatureToBeCounterSigned;
	}

	/* package */ XadesCounterSignature(XAdESSignature xadesSignature)
			throws XMLSecurityException, XadesSignatureException {
		// A loaded counter signature keeps no link to the signature it counter signs.
		this(xadesSignature, null);
	}

	/* package */ XadesCounterSignature(XAdESSignature xadesSignature, String provider)
			throws XMLSecurityException, XadesSignatureException {
		super(xadesSignature, provider);
	}

	/**
	 * <p>
	 * Gets the signature counter signed.
	 * </p>
	 * <p>
	 * A returned value <code>null</code> indicates that no signature counter
	 * signed was given when this object was built.
	 * </p>
	 * 
	 * @return the signature counter signed (<code>XadesSignature</code>).
	 */
	public XadesSignature getSignatureCounterSigned() {
		return this.signatureCounterSigned;
	}
}
