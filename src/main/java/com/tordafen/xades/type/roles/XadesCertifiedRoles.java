/*
 * Holds a list of encoded attribute certificates as byte arrays and converts between that list and
 * the CertifiedRoles XML element. Values arrive either one at a time through
 * addEncodedAttributeCertificate or all at once when getInstance wraps a parsed CertifiedRoles,
 * which copies each CertifiedRole value in document order. toElementProxy reverses this by
 * building one CertifiedRole child per stored array in list order, so an index means the same
 * entry in both forms.
 */
package com.tordafen.xades.type.roles;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.roles.CertifiedRole;
import com.tordafen.xades.internal.roles.CertifiedRoles;

import java.util.ArrayList;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

public class XadesCertifiedRoles implements XMLElementEncodable {

	/**
	 * Untyped list whose entries are read back as byte arrays by the getter and by toElementProxy;
	 * it keeps insertion order and duplicates.
	 */
	private ArrayList certifiedRoles		= new ArrayList();
	
	/**
	 * Null is returned as null and an existing instance as itself, while a parsed CertifiedRoles
	 * is copied; any other type raises IllegalArgumentException.
	 */
	public static XadesCertifiedRoles getInstance(Object pObject) throws XMLSignatureException {
	    if(pObject==null || pObject instanceof XadesCertifiedRoles) {
	        return (XadesCertifiedRoles) pObject;
	    } else
	    if (pObject instanceof CertifiedRoles) {
	        return new XadesCertifiedRoles((CertifiedRoles) pObject);
	    }
	    
	    throw new IllegalArgumentException("Unknown object in factory.");
	}
	
	public XadesCertifiedRoles() {
	}
	
	private XadesCertifiedRoles(CertifiedRoles pXMLCertifiedRoles) throws XMLSignatureException {
		// Converts CertifiedRoles to XadesCertifiedRoles.
		int vCheckedRolesLength = pXMLCertifiedRoles.getLength();
		for (int vIndex = 0; vIndex < vCheckedRolesLength; vIndex++) {
			CertifiedRole vXMLCertifiedRole = pXMLCertifiedRoles.item(vIndex);
			this.certifiedRoles.add(vXMLCertifiedRole.getValue());
		}
	}
	
	public void addEncodedAttributeCertificate(byte[] pEncodedAttributeCertificate) { 
		this.certifiedRoles.add(pEncodedAttributeCertificate); 
	}

	public int getEncodedAttributeCertificateCount() { 
		return this.certifiedRoles.size(); 
	}
	
	public byte[] getEncodedAttributeCertificateAt(int pIndex) { 
		return (byte[]) this.certifiedRoles.get(pIndex); 
	}
	
	public ElementProxy toElementProxy(Document pDocument, String pNamespaceURI, String pPrefix) throws XMLSecurityException {
		CertifiedRoles vXMLCertifiedRoles = new CertifiedRoles(pDocument, pNamespaceURI, pPrefix);
		// With an empty list the loop never runs and an empty CertifiedRoles container is still
		// returned.
		for (int vEncodedAttributeCertificateIndex = 0; vEncodedAttributeCertificateIndex < this.certifiedRoles.size(); vEncodedAttributeCertificateIndex++) {
			CertifiedRole vXMLCertifiedRole = new CertifiedRole(pDocument, pNamespaceURI, pPrefix, (byte[]) this.certifiedRoles.get(vEncodedAttributeCertificateIndex));
			vXMLCertifiedRoles.addCertifiedRole(vXMLCertifiedRole);
		}
		return vXMLCertifiedRoles;
	}
	
}
