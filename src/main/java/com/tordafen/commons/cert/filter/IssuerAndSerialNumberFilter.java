/*
 * Accepts a certificate path when the certificate at a chosen position has the wanted serial
 * number and issuer name, logging each comparison at INFO level.
 */
package com.tordafen.commons.cert.filter;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.logging.Logger;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.X509Principal;

/*
 * This class defines a filter for the IssuerAndSerialNumber.
 *
 */
public class IssuerAndSerialNumberFilter extends AbstractCertificateFilter {
	
	private static Logger logger = Logger.getLogger(IssuerAndSerialNumberFilter.class.getName());
	
	private String issuerDN;
	private BigInteger serialNumber;
	/**
	 * Position in the path to inspect: 0 is the first certificate, a positive i the one at index
	 * i, and -1 any position; a level past the end of the path makes match return false.
	 */
	private int issuerLevel=0;
	
	public IssuerAndSerialNumberFilter(String issuerDN, BigInteger serialNumber) {
		this(issuerDN,serialNumber,0);
	}
	
	public IssuerAndSerialNumberFilter(String issuerDN, BigInteger serialNumber, int issuerLevel) {
		this.issuerDN = issuerDN;
		this.serialNumber = serialNumber;
		this.issuerLevel=issuerLevel;
	}
	
	public String getIssuerDN() {
		return issuerDN;
	}

	public BigInteger getSerialNumber() {
		return serialNumber;
	}

	public int getIssuerLevel() {
		return issuerLevel;
	}

	public boolean match(X509Certificate certificate) throws CertificateFilterException {
		// Only level 0 can be answered from a single certificate, which is wrapped as a
		// one-element path.
		if(issuerLevel!=0) throw new CertificateFilterException("Cannot apply the filter if certificate path is not supplied because issuerLevel="+issuerLevel);
		return match(new X509Certificate[]{certificate});
	}

	public boolean match(X509Certificate[] certificate) throws CertificateFilterException {
		StringBuffer sb=new StringBuffer();
		sb.append("Trying to filter a certificate path with IssuerAndSerialNumberFilter:\n");
		X509Principal p = null;
		if(issuerDN!=null){
			// The wanted DN and each certificate's issuer both go through X509Principal, so they
			// are compared as parsed names rather than as strings.
			p = new X509Principal(new X500Principal(issuerDN).getName());
			sb.append("  IssuerDN filter: "+p.getName()+"\n");
		}
		if(serialNumber!=null){
			sb.append("  SerialNumber filter: "+serialNumber+"\n");
		}
		for(int i=0;i<certificate.length;i++){
			sb.append("-----\n");
			sb.append("Certificate (level "+i+"):\n");
			X509Certificate cert=certificate[i];
			if(issuerLevel==-1 || issuerLevel==i){
				// A null serial or issuer DN skips that check, so with both null the first
				// inspected certificate matches.
				if(serialNumber!=null){
					sb.append("  SerialNumber: "+cert.getSerialNumber().toString());			
					if(!serialNumber.equals(cert.getSerialNumber())) {
						sb.append(" (NOT MATCH)\n");
						// A mismatch moves on to the next index, which only matters for level -1;
						// the first certificate passing both checks wins.
						continue;
					}
					sb.append(" (MATCH)\n");
				}
				
				if(p!=null){
					X509Principal certP = new X509Principal(cert.getIssuerX500Principal().getName());
					sb.append("  IssuerDN: "+certP.getName());
					if(!p.equals(certP)) {
						sb.append(" (NOT MATCH)\n");
						continue;
					}
					sb.append(" (MATCH)\n");
				}
				
				sb.append("RESULT: certificate (level "+i+") filtered with success");
				logger.info(sb.toString());
				return true;				
			}
		}
		
		sb.append("RESULT: No certificate has been filtered");
		logger.info(sb.toString());
		return false;
	}
	
}
