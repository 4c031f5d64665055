package com.tordafen.xlp7.transaction;

import com.tordafen.xades.internal.policy.SignaturePolicyImplied;
import com.tordafen.xades.internal.signature.QualifyingProperties;
import com.tordafen.xades.internal.signature.SignedDataObjectProperties;
import com.tordafen.xades.internal.signature.SignedProperties;
import com.tordafen.xades.internal.signature.SignedSignatureProperties;
import com.tordafen.xades.internal.signature.UnsignedProperties;
import com.tordafen.xades.internal.signature.UnsignedSignatureProperties;
import com.tordafen.xades.internal.signature.XAdESSignature;
import com.tordafen.xades.internal.signature.signedproperties.CommitmentTypeIndication;
import com.tordafen.xades.internal.signature.signedproperties.SignaturePolicyIdentifier;
import com.tordafen.xades.internal.signature.signedproperties.SignatureProductionPlace;
import com.tordafen.xades.internal.signature.signedproperties.SignerRole;
import com.tordafen.xades.internal.signature.signedproperties.SigningCertificate;
import com.tordafen.xades.internal.signature.signedproperties.SigningTime;
import com.tordafen.xades.internal.type.impl.CommitmentTypeId;
import com.tordafen.xades.internal.type.impl.Identifier;
import com.tordafen.xlp7.LP7SignaturePolicyIdentifier;
import com.tordafen.xlp7.LP7SignatureProductionPlace;
import com.tordafen.xlp7.LP7SignerRole;
import com.tordafen.xlp7.exceptions.LP7SignatureException;
import com.tordafen.xlp7.signature.LP7Signature;
import com.tordafen.xlp7.utils.CertUtils;
import com.tordafen.xlp7.xml.signature.XLP7Signature;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.content.X509Data;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.transforms.Transforms;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
 * This class generates transaction tokens.
 *
 */
public class TransactionTokenFactory {
	
	////////////////////////////////////////////////////////////////////////////
	// ATTRIBUTES                                                             //
	// ====================================================================== //
	// None													                  //
	////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////////////////
	// CONSTANTS                                                              //
	// ====================================================================== //
	private static final int VERSION = 1;
	////////////////////////////////////////////////////////////////////////////


	////////////////////////////////////////////////////////////////////////////
	// VARIABLES                                                              //
	// ====================================================================== //
	private LP7Signature signature;
	/**
	 * Passed to XAdESSignature as the signature algorithm URI. It must agree with the private key
	 * given to generate.
	 */
	protected String signatureMethodURI;
	
	// Parameters.
	private Certificate[] signerCertificatePath;
	/**
	 * This field and the optional ones below may stay null. generate then omits the element or
	 * uses a default.
	 */
	private LP7SignatureProductionPlace signatureProductionPlace;
	private LP7SignaturePolicyIdentifier signaturePolicyIdentifier;
	private LP7SignerRole signeRole;
	private LP7SignaturePolicyIdentifier transactionPolicyIdentifier;
	/**
	 * When null, the token is written with serial number zero.
	 */
	private BigInteger serialNumber;
	/**
	 * When null, no nonce element is written.
	 */
	private BigInteger nonce;	
	private String transactionAuthorityName;
	
	////////////////////////////////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////////////////////////////////
	// PROPERTIES                                                             //
	// ====================================================================== //
	////////////////////////////////////////////////////////////////////////////


	////////////////////////////////////////////////////////////////////////////
	// AUXILIAR FUNCTIONS                                                     //
	// ====================================================================== //
	// None													                  //
	////////////////////////////////////////////////////////////////////////////


	////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS                                                           //
	// ====================================================================== //
	public TransactionTokenFactory(LP7Signature signature, String signatureMethodURI){
		this.signature = signature;
		this.signatureMethodURI = signatureMethodURI;
	}
	////////////////////////////////////////////////////////////////////////////


	////////////////////////////////////////////////////////////////////////////
	// PUBLIC FUNCTIONS                                                       //
	// ====================================================================== //
	public void setSignerCertificatePath( Certificate[] certificatePath ){
		// Must be set before generate. A null path fails in the certificate loop. The first entry
		// supplies the public key put in KeyInfo, and every entry must be an X509Certificate or
		// the cast fails.
		this.signerCertificatePath = certificatePath;
	}

	public void setSignatureProductionPlace( LP7SignatureProductionPlace signatureProductionPlace ){
		this.signatureProductionPlace = signatureProductionPlace;
	}

	public void setSignaturePolicyIdentifier( LP7SignaturePolicyIdentifier signaturePolicyIdentifier ){
		this.signaturePolicyIdentifier = signaturePolicyIdentifier;
	}

	public void setSignerRole( LP7SignerRole signatureRole ){
		this.signeRole = signatureRole;
	}

	public void setTransactionPolicyIdentifier( LP7SignaturePolicyIdentifier transactionPI ){
		this.transactionPolicyIdentifier = transactionPI;
	}

	public void setSerialNumber( BigInteger serialNumber ){
		this.serialNumber = serialNumber;
	}

	public void setNonce( BigInteger nonce ){
		this.nonce = nonce;
	}

	public void setTransactionAuthorityName( String transactionAuthorityName ){ 
		this.transactionAuthorityName = transactionAuthorityName;
	}
	
	/**
	 * Modifies the document of the wrapped signature: the token is appended to that signature's
	 * unsigned properties and then signed in place. Signing only happens after the token is in the
	 * document, so the "#"-references can resolve.
	 */
	public TransactionToken generate( PrivateKey privateKey, Provider provider )
	throws LP7SignatureException {
		// Get the XLP7Signature to be signed and its document.
		XLP7Signature sign = this.signature.getXLP7Signature();
		Document doc = sign.getDocument();
		
		// Compute the name of the new signature IDs based on the XLP7 signature 
		// "parent" ID.
		StringBuffer sbtxSigId = new StringBuffer().
		append(sign.getId()).append("-TransactionSignature-1");

		// IDs depend only on the parent signature ID. For example, parent "S1" gives
		// "S1-TransactionSignature-1" and "S1-TransactionToken-1", so every call for the same
		// signature produces these same IDs.
		StringBuffer sbttId = new StringBuffer().
		append(sign.getId()).append("-TransactionToken-1");

		// Create a signature for the transaction token.
		XAdESSignature transactionSignature;
		try{
			// Exclusive canonicalization keeps the digest independent of namespaces inherited from
			// the enclosing signature.
			transactionSignature = new XAdESSignature( doc, sign.getBaseURI(), sbtxSigId.toString(),
					this.signatureMethodURI, Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS );
		}catch(XMLSecurityException e){
			throw new LP7SignatureException("Cannot construct the XLP7 transaction signature.", e);
		}

		// Change the ID of the SignatureValue element.
		transactionSignature.getSignatureValue().setId( new StringBuffer().
				append(sbtxSigId).append("-SIG").toString() );

		// Add an enveloped signature reference to the transaction token.
		int counter = 1;
		// Reference IDs are numbered in order. Token is -REF-1, signed properties -REF-2, target
		// SignatureValue -REF-3, and unsigned properties -REF-4 onward.
		try{
			Transforms enveloped = new Transforms(doc);
			enveloped.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
			enveloped.addTransform(Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS);
			// The enveloped transform drops this signature from the token it sits in; otherwise
			// the digest would cover its own value.
			transactionSignature.addReference( new StringBuffer().
					append("#").append(sbttId.toString()).toString(), 
					enveloped, "http://www.w3.org/2001/04/xmlenc#sha256", 
					new StringBuffer().append(sbtxSigId.toString()).append("-REF-")
					.append(counter).toString(), null);
			counter++;
		}catch(XMLSecurityException e){
			throw new LP7SignatureException("Cannot add an enveloped signature reference.", e);
		}

		// Get the XAdES QualifyingProperties object.
		QualifyingProperties qualifyingProperties = transactionSignature.getQualifyingProperties();

		// Create the XAdES SignedProperties object.
		SignedProperties xadesSignedProperties = new SignedProperties(doc);
		xadesSignedProperties.setId( new StringBuffer().
				append(sbtxSigId).append("-SignedProperties").toString() );
		// Signed properties must be attached before the reference below, because that reference
		// points at their Id.
		qualifyingProperties.addSignedProperties(xadesSignedProperties);

		// Add a reference to the XAdES signed properties.
		try{
			Transforms transforms = new Transforms(doc);
			transforms.addTransform(Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS);
			// The SignedProperties type URI lets XAdES verifiers identify which reference covers
			// the signed properties.
			transactionSignature.addReference( new StringBuffer()
			.append("#").append(xadesSignedProperties.getId()).toString(), 
					transforms, "http://www.w3.org/2001/04/xmlenc#sha256", 
					new StringBuffer().append(sbtxSigId.toString()).append("-REF-")
					.append(counter).toString(), "http://uri.etsi.org/01903/v1.3.2#SignedProperties");
			counter++;
		}catch(XMLSecurityException e){
			throw new LP7SignatureException("Cannot add a reference to the XAdES signed properties.", e);
		}

		// Create the XAdES SignedSignatureProperties object.
		SignedSignatureProperties xadesSignedSignatureProperties = new SignedSignatureProperties(doc);
		xadesSignedProperties.addSignedSignatureProperties(xadesSignedSignatureProperties);

		// Compute the signing time.
		java.util.Date date = new java.util.Date(System.currentTimeMillis());

		// Create the XAdES SigningTime object.
		SigningTime xadesSigningTime = new SigningTime(doc, date);
		// The signing time is the local clock at generation, not a time from an external source.
		xadesSignedSignatureProperties.addSigningTime(xadesSigningTime);

		// Create the X509Data object.
		X509Data x509Data = new X509Data(doc);

		// Create the XAdES SigningCertificate object.
		SigningCertificate xadesSigningCertificate = new SigningCertificate(doc);

		// Process each certificate of the certificate path.
		try{
			X509Certificate cert;
			// Each certificate goes into both X509Data and SigningCertificate with a SHA-256
			// digest, in path order. TransactionToken.verify later matches one against the other.
			for( int a=0; a<this.signerCertificatePath.length; a++ ){
				cert = (X509Certificate)this.signerCertificatePath[a];

				// Add the current certificate to the X509Data element.
				x509Data.addCertificate( cert );

				// Add the current certificate to the XAdES SigningCertificate
				// element.
				xadesSigningCertificate.addCert(CertUtils.getCertElement(doc, 
						cert, "http://www.w3.org/2001/04/xmlenc#sha256"));
			}
		}catch(XMLSecurityException e){
			throw new LP7SignatureException("Cannot encode a certificate of the certificate path.", e);
		}catch(CertificateEncodingException e){
			throw new LP7SignatureException("Cannot encode a certificate of the certificate path.", e);
		}

		// Add the signing certificate element to the signature.
		transactionSignature.getKeyInfo().add(x509Data);

		// Add the signer first certificate public key to the KeyInfo element
		// of the signature.
		transactionSignature.getKeyInfo().add( this.signerCertificatePath[0].getPublicKey() );

		// Add the signing certificate object to the XAdES SignedSignatureProperties.
		xadesSignedSignatureProperties.addSigningCertificate(xadesSigningCertificate);

		SignaturePolicyIdentifier rspi;
		// Without a policy, an implied policy is written, so the property is always present.
		if(this.signaturePolicyIdentifier==null){
			rspi = new SignaturePolicyIdentifier(doc,
					new SignaturePolicyImplied(doc));
		}else{
			rspi = this.signaturePolicyIdentifier.getSignaturePolicyIdentifier();
		}

		// Add the signature policy identifier to the XAdES SignedSignatureProperties.
		xadesSignedSignatureProperties.addSignaturePolicyIdentifier(rspi);

		// If needed, add the signature production place.
		if(this.signatureProductionPlace!=null){
			// Each address field is copied as given; null fields are passed through to the XAdES
			// element.
			SignatureProductionPlace spp = new SignatureProductionPlace(doc);
			spp.setCity( this.signatureProductionPlace.getCity() );
			spp.setCountryName( this.signatureProductionPlace.getCountryName() );
			spp.setPostalCode( this.signatureProductionPlace.getPostalCode() );
			spp.setStateOrProvince( this.signatureProductionPlace.getStateOrProvince() );
			xadesSignedSignatureProperties.addSignatureProductionPlace(spp);
		}

		// If needed, add the signer role.
		if(this.signeRole!=null){
			SignerRole sr = this.signeRole.getSignerRole();
			xadesSignedSignatureProperties.addSignerRole(sr);
		}

		// Create the XAdES SignedDataObjectProperties object.
		SignedDataObjectProperties xadesSignedDataObjectProperties = 
			new SignedDataObjectProperties(doc);

		// Add the ProofOfApproval commitment type indication.
		CommitmentTypeId commId = new CommitmentTypeId( doc, new Identifier( doc, 
		"http://uri.etsi.org/01903/v1.3.2#ProofOfApproval" ) );
		// ProofOfApproval is added on every token whatever the parameters.
		xadesSignedDataObjectProperties.addCommitmentTypeIndication( new CommitmentTypeIndication( 
				doc, commId ) );

		// Add the Signed Data Object Properties object to the Signed 
		// Properties object.
		xadesSignedProperties.addSignedDataObjectProperties(xadesSignedDataObjectProperties);

		// Add a reference to the signature value of the signature to be signed.
		try{
			Transforms t = new Transforms(doc);
			t.addTransform(Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS);
			// Covers the target's SignatureValue by its Id. The token is thus bound to that exact
			// signature value.
			transactionSignature.addReference( new StringBuffer().append("#").
					append(sign.getSignatureValue().getId()).toString(), t, "http://www.w3.org/2001/04/xmlenc#sha256", 
					new StringBuffer().append(sbtxSigId.toString()).append("-REF-")
					.append(counter).toString(),
			"http://www.w3.org/2000/09/xmldsig#SignatureValue");
			counter++;
		}catch(XMLSecurityException e){
			throw new LP7SignatureException("Cannot add a reference on the signature value of the signature to be signed.", e);
		}	

		// Create the reference for each unsigned signature properties element.
		try{
			// Runs before the token is appended, so the token itself never becomes one of these
			// references.
			UnsignedProperties up = sign.getQualifyingProperties().getUnsignedProperties();
			if(up!=null){
				// Try the XAdES unsigned signature properties.
				UnsignedSignatureProperties usp = up.getUnsignedSignatureProperties();
				if(usp!=null){	
					// Process each unsigned property element.
					for( Node node=usp.getElement().getFirstChild(); 
					node!=null; node=node.getNextSibling() ){
						// Text and comment nodes between properties are skipped.
						if(node.getNodeType()!=Node.ELEMENT_NODE)
							continue;

						Element propertyElement = (Element)node;
						// DOM returns an empty string for a missing attribute, so the length check
						// also covers properties without an Id. Those properties get no reference.
						String propertyId = propertyElement.getAttributeNS(null, "Id");
						
						// If the current property has an ID, then add a 
						// reference to it.
						if(propertyId!=null && propertyId.length()>0){
							// Add the reference on this unsigned property, with its own transforms.
							Transforms trans = new Transforms(doc);
							trans.addTransform(Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS);
							transactionSignature.addReference( new StringBuffer().append("#")
									.append(propertyId).toString(), trans, "http://www.w3.org/2001/04/xmlenc#sha256", 
									new StringBuffer().append(sbtxSigId.toString()).append("-REF-")
									.append(counter).toString(),   
									new StringBuffer().append( propertyElement.getNamespaceURI() ).
									append( propertyElement.getLocalName() ).toString());
							counter++;
						}
					}
				}
			}
		}catch(XMLSecurityException e){
			throw new LP7SignatureException("Cannot add a reference on an unsigned properties of the signature to be signed.", e);
		}

		// Create the Transaction Token
		com.tordafen.xlp7.xml.signature.unsignedproperties.TransactionToken transactionToken =
			new com.tordafen.xlp7.xml.signature.unsignedproperties.TransactionToken(doc, 
					new StringBuffer().append("#").append(sign.getId()).toString(),
					sbttId.toString());

		// Add the version element.
		transactionToken.addVersion( VERSION );

		// Add the serial number element.
		transactionToken.addSerialNumber( this.serialNumber==null? BigInteger.ZERO :
			this.serialNumber );

		// If needed, add the nonce element.
		if(this.nonce!=null)
			transactionToken.addNonce( this.nonce );

		// If needed, add the transaction authority name.
		if(this.transactionAuthorityName!=null){
			// When null, the authority name element is omitted.
			transactionToken.addTransactionAuthorityName(this.transactionAuthorityName);
		}

		// Add the new signature to the transaction token.
		transactionToken.addSignature( transactionSignature );

		// Add the transaction token to the signature to be signed.
		try {
			// Must precede sign: the enveloped reference "#…-TransactionToken-1" resolves only
			// once the token is in the document.
			sign.getLP7Properties().getUnsignedProperties().addTransactionToken( 
					transactionToken );
		} catch (XMLSignatureException e) {
			throw new LP7SignatureException("Cannot add transaction token to the target signature.");
		}		

		synchronized (JCEMapper.class) {
			// Get original security provider.
			String prov = JCEMapper.getProviderId();

			// Set the provider Id.
			if(provider!=null)
			JCEMapper.setProviderId( provider.getName() );

			// Sign the signature.
			try{
				// The provider id set in JCEMapper is process-wide. The finally block restores the
				// previous id whether or not signing succeeds.
				transactionSignature.sign(privateKey);
			} catch(XMLSignatureException e){
				// Print stack trace.
				e.printStackTrace();
				throw new LP7SignatureException("Cannot sign this transaction token.", e);
			} finally {
				// Set back the original provider Id.
				JCEMapper.setProviderId(prov);
			}
		}

		// The wrapper re-reads the signature and certificates from the element that was just
		// signed.
		return new TransactionToken(transactionToken);
	}

	////////////////////////////////////////////////////////////////////////////
}
