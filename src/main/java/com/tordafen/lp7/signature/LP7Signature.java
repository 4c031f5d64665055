package com.tordafen.lp7.signature;

import com.tordafen.commons.algorithm.LP7SignatureAlgorithm;
import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.document.LP7Document;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.CertStore;
import java.security.cert.X509Certificate;

/**
 * A signature of an LP7 document.
 */
public interface LP7Signature {

	boolean isUpdatable();

	/** Store of supporting certificates; may be null. */
	CertStore getCertStore();

	/** The document holding this signature, or null while it is in none. */
	LP7Document getLP7Document();

	LP7SignatureAlgorithm getSignatureAlgorithm();

	X509Certificate getSignerCertificate();

	/** The signer's certificate path, the signer's certificate first. */
	X509Certificate[] getSignerCertificatePath();

	LP7SignedAttributes getSignedAttributes();

	LP7UnsignedAttributes getUnsignedAttributes();

	byte[] getSignatureValue();

	void write(OutputStream outputStream) throws IOException, LP7Exception;
}
