package com.tordafen.cert.validator.utils;

import com.tordafen.cert.validator.crl.CRLDistributionPoint;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.cert.X509Extension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.IssuingDistributionPoint;
import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * This class implements utility methods for manipulating ASN.1 structures.
 */
public class ASN1Utils {

	/**
	 * @param ext
	 * @param oid
	 * @return The extension value for the given {@link X509Extension}.
	 * @throws IOException
	 */
	public static DERObject getExtensionValue(X509Extension ext, String oid) throws IOException {
		// Returns null when the extension is absent. The raw value is a DER OCTET STRING that
		// wraps the actual extension structure.
		byte[] bytes = ext.getExtensionValue(oid);
		if (bytes == null) {
			return null;
		}
		return getObject(oid, bytes);
	}

	/**
	 * Returns an ordered list in which
	 * CRLDistributionPoint instances that do not contain a
	 * specific reasons value are listed first. In all other cases, the points
	 * appear in the order in which they are listed in the
	 * cRLDistributionPoints X509Extension.
	 *
	 * @return The ordered list of CRLDistributionPoint objects found
	 * in the extension.
	 * @throws IOException
	 */
	public static List<CRLDistributionPoint> getDistributionPoints(X509Certificate cert) throws IOException {
		// Points covering all reasons come first, followed by those with specific reasons. Each
		// group keeps the order it has in the extension.
		DERObject ext = getExtensionValue(cert, X509Extensions.CRLDistributionPoints.getId());
		if (ext == null) {
			// A certificate without the extension yields an empty, immutable list rather than
			// null.
			return Collections.emptyList();
		}
		List<CRLDistributionPoint> distributionPoints = new ArrayList<CRLDistributionPoint>();
		List<CRLDistributionPoint> specificReasonsDistPoints = new ArrayList<CRLDistributionPoint>();
		CRLDistPoint crldp = CRLDistPoint.getInstance(ext);
		DistributionPoint[] dp = crldp.getDistributionPoints();
		for (int i = 0; i < dp.length; i++) {
			CRLDistributionPoint crlDistPoint = new CRLDistributionPoint(dp[i], cert);
			if (crlDistPoint.getReasons().isAllReasons()) {
				distributionPoints.add(crlDistPoint);
			} else {
				specificReasonsDistPoints.add(crlDistPoint);
			}
		}
		distributionPoints.addAll(specificReasonsDistPoints);
		return distributionPoints;
	}

	/**
	 * Returns the URIs of the OCSP responders included in the certificate.
	 * @param cert
	 *            The certificate to extract the OCSP revocation provider URIs
	 *            from.
	 * @return The list of URIs of the OCSP responders included in the
	 *         certificate.
	 * @throws IOException
	 * @see AuthorityInformationAccess
	 */
	public static List<String> getOCSPResponderURIs(X509Certificate cert) throws IOException {
		DERObject ext = getExtensionValue(cert, X509Extensions.AuthorityInfoAccess.getId());
		if (ext == null) {
			return Collections.emptyList();
		}
		List<String> ocspResponderURIs = new ArrayList<String>();
		AuthorityInformationAccess authorityInfoAccess = AuthorityInformationAccess.getInstance(ext);
		AccessDescription[] accessDescriptions = authorityInfoAccess.getAccessDescriptions();
		for (int i = 0; i < accessDescriptions.length; i++) {
			AccessDescription accessDescription = accessDescriptions[i];
			// Only id-ad-ocsp entries whose location is a URI GeneralName are kept. Repeated URIs
			// are dropped, keeping the first occurrence's position.
			if (accessDescription.getAccessMethod().equals(AccessDescription.id_ad_ocsp)) {
				GeneralName accessLocation = accessDescription.getAccessLocation();
				if (accessLocation.getTagNo() == GeneralName.uniformResourceIdentifier) {
					DERIA5String uri = DERIA5String.getInstance(accessLocation.getName());
					if (!ocspResponderURIs.contains(uri.getString())) {
						ocspResponderURIs.add(uri.getString());
					}
				}
			}
		}
		return ocspResponderURIs;
	}

	/**
	 * @param crl
	 * @return The CRL "Number" extension for the given {@link X509CRL}.
	 * @throws IOException
	 */
	public static BigInteger getCRLNumber(X509CRL crl) throws IOException {
		// Returns null when the CRL has no CRL Number extension.
		DERObject ext = getExtensionValue(crl, X509Extensions.CRLNumber.getId());
		if (ext == null) {
			return null;
		}
		return DERInteger.getInstance(ext).getValue();
	}

	/**
	 * @param crl
	 * @return The Issuing Distribution Point extension value for the given {@link X509CRL}.
	 * @throws IOException
	 */
	public static IssuingDistributionPoint getIssuingDistributionPoint(X509CRL crl) throws IOException {
		// When the extension is absent, getExtensionValue returns null and that null is passed
		// straight to getInstance.
		return IssuingDistributionPoint.getInstance(
				getExtensionValue(crl, X509Extensions.IssuingDistributionPoint.getId()));
	}

	/**
	 * Two reads are needed: the first yields the wrapping OCTET STRING, the second parses its
	 * contents into the extension's own structure.
	 */
	private static DERObject getObject(String oid, byte[] ext) throws IOException {
		ASN1InputStream aIn = new ASN1InputStream(ext);
		ASN1OctetString octs = (ASN1OctetString) aIn.readObject();
		aIn = new ASN1InputStream(octs.getOctets());
		return aIn.readObject();
	}
}
