package com.tordafen.xades.signature;

import java.io.IOException;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import org.w3c.dom.Element;

/**
 * Read and verify view of a XAdES signature, whether built by a factory or loaded.
 */
public interface XadesSignature {
	/**
	 * @return Returns the DOM representation of the ds:Signature.
	 */
	public Element getElement();

	/**
	 * Gets the XADES signed properties
	 * @return The XadesSignedProperties
	 */
	public XadesSignedProperties getSignedProperties();

	/**
	 * Gets the XADES unsigned properties
	 * @return XadesUnsignedProperties
	 */
	public XadesUnsignedProperties getUnsignedProperties();

	/**
	 * Gets the certificate path that identifiers the signer
	 * @return X509Certificate[]
	 */
	public X509Certificate[] getCertificatePath();

	/**
	 * Gets the certificate of the signer.
	 */
	public X509Certificate getSignerCertificate();

	/**
	 * Gets the signature value of the signature
	 * @return The bytes of the signature value
	 */
	public byte[] getSignatureValue();

	/**
	 * Gets the signature method URI of signature
	 * @return The signature method URI
	 */
	public String getSignatureMethodURI();

	/**
	 * <p>
	 * Verifies the signature using the public key of the signerCertificate.
	 * </p>
	 * 
	 * @throws XadesSignatureException
	 * 
	 * @param signerCertificate Certificate of signer
	 */
	public void verify(X509Certificate signerCertificate) throws XadesSignatureException;

	/**
	 * <p>
	 * Verifies the signature using the specified public key.
	 * </p>
	 * 
	 * @param publicKey Public key used to verify the signatrue value
	 */
	public void verify(PublicKey publicKey) throws XadesSignatureException;

	/**
	 * Writes the ds:Signature to the OutputStream.
	 * 
	 * @param output The output stream in which the signature will be written to
	 * @param omitXmlDeclaration If true the xml declaration are omitted, else the
	 * xml declaration are written
	 * 
	 * @throws java.io.IOException 
	 * @throws XadesSignatureException 
	 */
	public void write(OutputStream output, boolean omitXmlDeclaration) throws IOException,
			XadesSignatureException;
}
