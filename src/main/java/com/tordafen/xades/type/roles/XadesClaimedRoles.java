/*
 * Keeps claimed roles as plain strings and converts them to and from the ClaimedRoles XML element.
 * Reading a parsed ClaimedRoles reduces each ClaimedRole to the text taken from its element.
 * Writing turns each string back into a single text node inside a new ClaimedRole, in list order,
 * so the index of a role matches its position among the child elements.
 */
package com.tordafen.xades.type.roles;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.roles.ClaimedRole;
import com.tordafen.xades.internal.roles.ClaimedRoles;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.ElementProxy;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;

public class XadesClaimedRoles implements XMLElementEncodable {

	private ArrayList claimedRoles = new ArrayList();
	
	/**
	 * Null passes through as null and an instance of this class is returned unchanged, while a
	 * ClaimedRoles is converted; other types raise IllegalArgumentException.
	 */
	public static XadesClaimedRoles getInstance(Object pObject) throws XMLSignatureException {
	    if(pObject==null || pObject instanceof XadesClaimedRoles) {
	        return (XadesClaimedRoles) pObject;
	    } else
	    if (pObject instanceof ClaimedRoles) {
	        return new XadesClaimedRoles((ClaimedRoles) pObject);
	    }
	    
	    throw new IllegalArgumentException("Unknown object in factory.");
	}
	
	public XadesClaimedRoles() {
	}
	
	private XadesClaimedRoles(ClaimedRoles pXMLClaimedRoles) throws XMLSignatureException {
		
		int vClaimedRolesLength = pXMLClaimedRoles.getLength();
		for (int vIndex = 0; vIndex < vClaimedRolesLength; vIndex++) {
			ClaimedRole vXMLClaimedRole = pXMLClaimedRoles.getClaimedRole(vIndex);
			// Only text is kept, so a role written with nested markup does not come back in the
			// same form.
			this.claimedRoles.add(XMLUtils.getFullTextChildrenFromElement(vXMLClaimedRole.getElement()));
		}
		
	}
	
	public void addClaimedRole(String pClaimedRole) { 
		this.claimedRoles.add(pClaimedRole); 
	}

	public int getClaimedRoleCount() { 
		return this.claimedRoles.size(); 
	}
	
	public String getClaimedRoleAt(int pIndex) { 
		return (String) this.claimedRoles.get(pIndex); 
	}
	
	/**
	 * Returns the backing list itself, so anything added through the returned collection changes
	 * this object's count and encoding.
	 */
	public Collection getClaimedRoles() {
		return this.claimedRoles;	
	}
	
	public ElementProxy toElementProxy(Document pDocument, String pNamespaceURI, String pPrefix) throws XMLSecurityException {
		ClaimedRoles vXMLClaimedRoles = new ClaimedRoles(pDocument, pNamespaceURI, pPrefix);
		for (int vClaimedRoleIndex = 0; vClaimedRoleIndex < this.getClaimedRoleCount(); vClaimedRoleIndex++) {
			// Each role goes into a text node, so characters such as < are stored as text and are
			// not parsed as markup.
			ClaimedRole vXMLClaimedRole = new ClaimedRole(pDocument, pNamespaceURI, pPrefix, pDocument.createTextNode(this.getClaimedRoleAt(vClaimedRoleIndex)));
			vXMLClaimedRoles.addClaimedRole(vXMLClaimedRole);
		}
		return vXMLClaimedRoles;
	}
	
}
