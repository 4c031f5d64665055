package com.tordafen.commons.cert.filter;

import java.io.IOException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * Checks if the certificate contains 
 * a certificate policy having specified oid
 * 
 */
public class CertificatePolicyFilter extends AbstractCertificateFilter {

	
	private String oid;
	

	/**
	 * The OID is compared as a dotted string with exact equality, so "1.2.3" does not match
	 * "1.2.03".
	 */
	public CertificatePolicyFilter(String oid) {
		this.oid = oid;
	}




	public String getOID() {
		return oid;
	}


	/**
	 * Checks if the certificate contains 
	 * a certificate policy that has the specified OID.
	 *
	 * @param certificate the certificate to check.
	 * @return true if the certificate policy exists within the certificate.
	 * @throws CertificateFilterException 
	 */
	public boolean match(X509Certificate certificate) throws CertificateFilterException {
		// getExtensionValue returns the value wrapped in a DER OCTET STRING, hence the two
		// decoding steps.
		byte[] ext=certificate.getExtensionValue(X509Extensions.CertificatePolicies.getId());
		// A certificate without the extension simply does not match.
		if(ext==null) return false;
		try{
			ASN1InputStream asn1InputStream = new ASN1InputStream(ext);
			ASN1OctetString extensionOctetString = (ASN1OctetString)asn1InputStream.readObject();
			asn1InputStream= new ASN1InputStream(extensionOctetString.getOctets());
			// The unwrapped value is a SEQUENCE OF PolicyInformation, and each entry is checked in
			// turn.
			ASN1Sequence certificatePolicies = (ASN1Sequence)asn1InputStream.readObject();
			for (int i = 0; i < certificatePolicies.size(); i++)
			{
				PolicyInformation policyInfo = PolicyInformation.getInstance(certificatePolicies.getObjectAt(i));
				if(policyInfo.getPolicyIdentifier().getId().equals(oid)) return true;
			}
		}catch(IOException ioe){
			// Malformed DER becomes a filter error instead of a non-match.
			throw new CertificateFilterException("Cannot decode Certificate Policies extension",ioe);
		}
		return false;
	}
	
}
