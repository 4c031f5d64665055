/*
 * Read-only view of a timestamp token: generation time, policy, certificate and certificate path.
 */
package com.tordafen.xlp7.timestamp;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

public interface LP7TimeStampToken {
	public Date getGenTime();
	public String getPolicy();
	public X509Certificate getCertificate();
	public Certificate[] getCertificatePath();
}
