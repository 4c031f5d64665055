/*
 * Wraps a transaction-token XML element and serves its data through LP7TransactionToken. The
 * constructor reads the embedded XAdES signature once, caches its signed and unsigned property
 * blocks, and gathers every certificate from all X509Data entries of its KeyInfo, along with the
 * signer certificate that KeyInfo resolves. Accessors either read these cached fields or delegate
 * to the wrapped element. getCertificatePath combines the gathered certificates with the signer
 * certificate. verify() runs three checks in order: the path at the signing time under the current
 * JCEMapper provider id, then the signature value against the signer certificate, then that the
 * SigningCertificate property resolves to that signer.
 */
package com.tordafen.xlp7.transaction;

import com.tordafen.xades.internal.certificate.Cert;
import com.tordafen.xades.internal.signature.SignedDataObjectProperties;
import com.tordafen.xades.internal.signature.SignedSignatureProperties;
import com.tordafen.xades.internal.signature.UnsignedSignatureProperties;
import com.tordafen.xades.internal.signature.XAdESSignature;
import com.tordafen.xades.internal.signature.signedproperties.SignatureProductionPlace;
import com.tordafen.xades.internal.signature.signedproperties.SigningCertificate;
import com.tordafen.xades.internal.signature.signedproperties.SigningTime;
import com.tordafen.xlp7.LP7SignatureProductionPlace;
import com.tordafen.xlp7.exceptions.LP7Exception;
import com.tordafen.xlp7.exceptions.LP7SignatureException;
import com.tordafen.xlp7.utils.CertUtils;
import com.tordafen.xlp7.utils.SignatureUtils;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.keys.content.X509Data;
import org.apache.xml.security.keys.content.x509.XMLX509Certificate;
import org.apache.xml.security.signature.XMLSignatureException;

/** 
 * This class represents the extented transaction token (XTT).
 *
 */
public class TransactionToken implements LP7TransactionToken {

	////////////////////////////////////////////////////////////////////////////
	// ATTRIBUTES                                                             //
	// ====================================================================== //
	// None													                  //
	////////////////////////////////////////////////////////////////////////////


	////////////////////////////////////////////////////////////////////////////
	// CONSTANTS                                                              //
	// ====================================================================== //
	// None													                  //
	////////////////////////////////////////////////////////////////////////////


	////////////////////////////////////////////////////////////////////////////
	// VARIABLES                                                              //
	// ====================================================================== //
	private com.tordafen.xlp7.xml.signature.unsignedproperties.TransactionToken 
	transactionToken;
	/**
	 * Signature taken from the token in the constructor; verify uses it both to check the
	 * signature value and to read the SigningCertificate property.
	 */
	private XAdESSignature transactionSignature;
	/**
	 * Raw collection of the X509Certificate objects found in the KeyInfo X509Data entries, kept in
	 * document order; getCertificatePath and verify both search it.
	 */
	protected Collection certificates;
	/**
	 * Certificate that KeyInfo resolves as the signer's; getCertificate returns it, and verify
	 * checks the signature value against it.
	 */
	protected X509Certificate signerCertificate;
	/**
	 * These three property blocks are cached at construction; the signing time and production
	 * place getters read only the signed signature properties.
	 */
	protected SignedSignatureProperties xadesSignedSignatureProperties;
	protected SignedDataObjectProperties xadesSignedDataObjectProperties;
	protected UnsignedSignatureProperties xadesUnsignedSignatureProperties;
	////////////////////////////////////////////////////////////////////////////



	////////////////////////////////////////////////////////////////////////////
	// PROPERTIES                                                             //
	// ====================================================================== //
	/**
	 * @return Returns the transactionToken.
	 */
	public com.tordafen.xlp7.xml.signature.unsignedproperties.TransactionToken getTransactionToken() {
		// Returns the same element object that was passed to the constructor.
		return transactionToken;
	}
	////////////////////////////////////////////////////////////////////////////


	////////////////////////////////////////////////////////////////////////////
	// AUXILIAR FUNCTIONS                                                     //
	// ====================================================================== //
	// None													                  //
	////////////////////////////////////////////////////////////////////////////


	////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS                                                           //
	// ====================================================================== //
	/**
	 * This constructor instantiate this object from its document representation.
	 * @param transactionToken
	 * @throws LP7SignatureException
	 */
	public TransactionToken(com.tordafen.xlp7.xml.signature.unsignedproperties.TransactionToken transactionToken)
	throws LP7SignatureException {
		// Stored first because the serial number and authority name getters delegate straight to
		// this element.
		this.transactionToken = transactionToken;

		// Get transaction signature.
		try {
			// A failure here is rethrown as LP7SignatureException, so no instance can exist
			// without a readable signature.
			this.transactionSignature = transactionToken.getSignature();
		} catch (XMLSignatureException e) {
			// Throw exception.
			throw new LP7SignatureException("Cannot get the transaction signature.", e);
		}
		
		// Extracted once here, so later getters do not walk the signature again.
		this.xadesSignedSignatureProperties = SignatureUtils.getXAdESSignedSignatureProperties(
				this.transactionSignature);
		// The signed data object properties are cached with the others but are not read by any
		// method in this class.
		this.xadesSignedDataObjectProperties = SignatureUtils.getXAdESSignedDataObjectProperties(
				this.transactionSignature);
		this.xadesUnsignedSignatureProperties = SignatureUtils.getXAdESUnsignedSignatureProperties(
				this.transactionSignature);
	
		// Example: a KeyInfo with two X509Data entries holding 2 and 1 certificates fills this
		// list with 3 certificates in that order.
		this.certificates = new ArrayList();
		
		// Get certificates of this signature.
		try {
			// Get key info element.
			KeyInfo keyInfo = transactionToken.getSignature().getKeyInfo();
			
			// Read each key info data element.
			for(int a=0; a<keyInfo.lengthX509Data(); a++) {
				// The index a walks the X509Data entries, and x below walks the certificates
				// inside each entry.
				X509Data x509Data = keyInfo.itemX509Data(a);
				// Read each certificate every key info data.
				for(int x=0; x<x509Data.lengthCertificate(); x++) {
					XMLX509Certificate certElement = x509Data.itemCertificate(x);
					certificates.add(certElement.getX509Certificate());
				}
			}
			
			// Resolved separately from the loop above; verify later requires this certificate to
			// be among those matched by the SigningCertificate property.
			this.signerCertificate = keyInfo.getX509Certificate();
		} catch (XMLSecurityException e) {
			// Throw exception.
			throw new LP7SignatureException("Cannot extract certificate paths from the transaction token signature.", e);
		}

	}
	////////////////////////////////////////////////////////////////////////////


	////////////////////////////////////////////////////////////////////////////
	// PUBLIC FUNCTIONS                                                       //
	// ====================================================================== //
	/* (non-Javadoc)
	 * @see com.tordafen.xlp7.transaction.LP7TransactionToken#getPolicy()
	 */
	public String getPolicy(){
		return null;
	}

	/* (non-Javadoc)
	 * @see com.tordafen.xlp7.transaction.LP7TransactionToken#getCertificate()
	 */
	public X509Certificate getCertificate() {
		return signerCertificate;
	}
	
	/* (non-Javadoc)
	 * @see com.tordafen.xlp7.transaction.LP7TransactionToken#getCertificatePath()
	 */
	public X509Certificate[] getCertificatePath() {
		// Build certificates path.
		return CertUtils.buildCertificatePath(this.certificates, this.signerCertificate);
	}
	
	/* (non-Javadoc)
	 * @see com.tordafen.xlp7.transaction.LP7TransactionToken#getSigningTime()
	 */
	public Date getSigningTime() throws LP7Exception {
		
		try {
			// Any of three outcomes can happen here: a missing SigningTime property gives null,
			// unparsable date text gives the first exception, and an unreadable property gives the
			// second.
			SigningTime st = this.xadesSignedSignatureProperties.getSigningTime();
			
			return st == null ? null : st.getDate();
			
		} catch(ParseException e) {
			
			throw new LP7Exception("Invalid Signing Time format.", e);

		} catch(XMLSignatureException e) {
			
			// Throw exception.
			throw new LP7Exception("Cannot get the Signing Time.", e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.tordafen.xlp7.transaction.LP7TransactionToken#getSignatureProductionPlace()
	 */
	public LP7SignatureProductionPlace getSignatureProductionPlace() throws LP7Exception {

		try {
			// Follows the same null-when-absent pattern as getSigningTime, but wraps read failures
			// as LP7SignatureException.
			SignatureProductionPlace spp = this.xadesSignedSignatureProperties.getSignatureProductionPlace();
			
			// Converts the XAdES element into the LP7 wrapper type that callers receive.
			return spp == null ? null : new LP7SignatureProductionPlace(spp);

		} catch(XMLSignatureException e) {
			
			// Throw exception.
			throw new LP7SignatureException("Cannot get the Signature Production Place.", e);
		}
	}

	/* (non-Javadoc)
	 * @see com.tordafen.xlp7.transaction.LP7TransactionToken#getSerialNumber()
	 */
	public BigInteger getSerialNumber() throws LP7Exception {
		// Read from the element on each call and not cached.
		return this.transactionToken.getSerialNumber();
	}	
	
	/* (non-Javadoc)
	 * @see com.tordafen.xlp7.transaction.LP7TransactionToken#getTransactionAuthorityName()
	 */
	public String getTransactionAuthorityName() throws LP7Exception {
		return this.transactionToken.getTransactionAuthorityName();
	}
	
		
	/**
	 * @return return the certificates declared in this signature.
	 */
	public Collection getCertificates(){
		// Returns the live list itself, so changes made by a caller also change what
		// getCertificatePath and verify see.
		return this.certificates;
	}	
	
	/**
	 * Verify this token signature.
	 * @throws LP7Exception if this token is not verified.
	 */
	public void verify() throws LP7Exception {
		// Get original security provider.
		String prov = JCEMapper.getProviderId();
		
		// Build certificates path.
		X509Certificate certPath[] = this.getCertificatePath();

		// Verify that the certificate path is valid.
		CertUtils.verifyCertificatePath(certPath, prov, getSigningTime());
		
		// Verify signature value of this transaction token.
		try {
			// Runs only after the path check above succeeds, so a bad path is reported before a
			// bad signature value.
			boolean isValid = this.transactionSignature.checkSignatureValue(this.signerCertificate);
			// A false result is turned into an exception; verify returns normally only when all
			// three checks pass.
			if(!isValid)
				throw new LP7SignatureException("Transaction signature verification failed.");
		} catch (XMLSignatureException e) {
			throw new LP7SignatureException("Cannot check transaction signature value.", e);
		}

		// Verify that the transaction token match with the signing certificate 
		// XAdES property.
		try {
			// Read through the signature's own qualifying properties, not through the cached
			// xadesSignedSignatureProperties field.
			SigningCertificate signingCertificate = this.transactionSignature.getQualifyingProperties()
				.getSignedProperties().getSignedSignatureProperties().getSigningCertificate();
			
			Collection foundCerts = new ArrayList();
			
			Cert cert;
			X509Certificate foundCert;
			// Each Cert entry is matched against the gathered certificates, and the certificate it
			// maps to is recorded. Example: if the property lists 2 entries and the second maps to
			// the signer, the check below passes.
			for(int a=0; a<signingCertificate.getLength(); a++){
				cert = signingCertificate.item(a);
				foundCert = CertUtils.verifyCertElement(cert, this.certificates);
				foundCerts.add(foundCert);
			}
			// X509Certificate equality compares encoded forms, so the signer certificate must
			// match one of the recorded certificates byte for byte.
			if(!foundCerts.contains(this.signerCertificate))
				throw new LP7SignatureException("Signer certificate does not match the Signing Certificate XAdES property.");
			
		} catch (XMLSignatureException e) {
			// Read failures are wrapped as LP7SignatureException; an LP7SignatureException thrown
			// by the matching step propagates unchanged.
			throw new LP7SignatureException("Cannot verify the Signing Certificate XAdES property.", e);
		} catch (LP7SignatureException e) {
			throw e;
		}
	}

	////////////////////////////////////////////////////////////////////////////
	
}
