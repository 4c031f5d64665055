/*
 * Abstract base for XAdES time-stamp properties, holding include references, a canonicalization
 * method URI, encapsulated time-stamp tokens, XML time-stamp nodes and an Id. One constructor
 * starts everything empty for building by hand; the other copies a parsed XAdESTimeStampType into
 * these fields. toElementProxy asks the subclass for the concrete empty element through
 * newElementInstance, then fills it with includes, encapsulated tokens and XML time stamps in that
 * order, and sets the Id last. Both constructors create all three lists, so the add and count
 * methods work on either kind of instance.
 */
package com.tordafen.xades.type.timestamp;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.type.XAdESTimeStampType;
import com.tordafen.xades.internal.type.impl.EncapsulatedTimeStamp;
import com.tordafen.xades.internal.type.impl.Include;
import com.tordafen.xades.internal.type.impl.XMLTimeStamp;

import java.util.ArrayList;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XadesTimeStampType implements XMLElementEncodable {

	/**
	 * Holds XadesInclude entries in the order they are added or read.
	 */
	private ArrayList includeList;
	private String canonicalizationMethod;
	/**
	 * Holds XadesEncapsulatedTimeStamp entries, which are encoded after the includes.
	 */
	private ArrayList encapsulatedTimeStampList;
	/**
	 * Holds DOM nodes, each being the element that sat inside one XMLTimeStamp wrapper rather than
	 * the wrapper itself.
	 */
	private ArrayList xmlTimeStampList;
	/**
	 * Stays null unless it is set or read from a parsed element; toElementProxy copies it
	 * unchanged onto the encoded element.
	 */
	private String id;
	
	public XadesTimeStampType() {
		this.includeList = new ArrayList();
		this.encapsulatedTimeStampList = new ArrayList();
		this.xmlTimeStampList = new ArrayList();
	}
	
	public XadesTimeStampType(XAdESTimeStampType pXMLTimeStampType) throws XMLSignatureException {
		// Convert XAdESTimeStampType to XadesTimeStampType.
		
		// Read included resources.
		this.includeList = new ArrayList();
		int vIncludeListLength = pXMLTimeStampType.getIncludeLength();
		for(int vIndex=0; vIndex<vIncludeListLength; vIndex++) {
			// Each parsed Include is copied into a XadesInclude through getInstance, keeping
			// source order.
			XadesInclude vXadesInclude = XadesInclude.getInstance(pXMLTimeStampType.getInclude(vIndex));
			this.includeList.add(vXadesInclude);
		}
		
		// Read canonicalization method type.
		this.canonicalizationMethod = pXMLTimeStampType.getCanonicalizationMethodURI();
	
		// Read encapsulated timestamps.
		this.encapsulatedTimeStampList = new ArrayList();
		int vEncapsulatedTimeStampListLength = pXMLTimeStampType.getEncapsulatedTimeStampLength();
		for(int vIndex=0; vIndex<vEncapsulatedTimeStampListLength; vIndex++) {
			XadesEncapsulatedTimeStamp vXadesEncapsulatedTimeStamp = XadesEncapsulatedTimeStamp.getInstance(pXMLTimeStampType.getEncapsulatedTimeStamp(vIndex));
			this.encapsulatedTimeStampList.add(vXadesEncapsulatedTimeStamp);
		}
		
		// Read XML timestamp.
		this.xmlTimeStampList = new ArrayList();
		int vXMLTimeStampListLength = pXMLTimeStampType.getXMLTimeStampLength();
		for(int vIndex=0; vIndex<vXMLTimeStampListLength; vIndex++) {
			Element vXMLTimeStampElement = pXMLTimeStampType.getXMLTimeStamp(vIndex).getElement();
			NodeList vChildList = vXMLTimeStampElement.getChildNodes();
			for(int vChildIndex=0; vChildIndex<vChildList.getLength(); vChildIndex++) {
				Node n = vChildList.item(vChildIndex);
				// Only the first element child of each XMLTimeStamp is kept and text or comment
				// nodes are skipped. A wrapper with no element child adds nothing, so the count
				// here can be lower than getXMLTimeStampLength; with three wrappers and one empty,
				// the count is two.
				if (Node.ELEMENT_NODE == n.getNodeType()) {
					this.xmlTimeStampList.add(n);
					// Stopping here keeps one node per wrapper even when the wrapper holds several
					// elements.
					break;
				}
			}
		}
		
		this.id = pXMLTimeStampType.getId();
	}
	
	public void addInclude(XadesInclude pInclude) {
		this.includeList.add(pInclude);
    }
    
    public int getIncludeCount() { 
    	return this.includeList.size(); 
    }
    
    public XadesInclude getIncludeAt(int pIndex) { 
    	return (XadesInclude) this.includeList.get(pIndex); 
    }

	public String getCanonicalizationMethod() { 
		return this.canonicalizationMethod; 
	}

	public void setCanonicalizationMethod(String pCanonicalizationMethod) { 
		this.canonicalizationMethod = pCanonicalizationMethod; 
	}
	
	//EncapsulatedTimeStamp methods
	//--------------------------------
	
	public void addEncapsulatedTimeStamp(XadesEncapsulatedTimeStamp pEncapsulatedTimeStamp) {
		this.encapsulatedTimeStampList.add(pEncapsulatedTimeStamp);
    }
    
    public int getEncapsulatedTimeStampCount() { 
    	return this.encapsulatedTimeStampList.size(); 
    }
    
    public XadesEncapsulatedTimeStamp getEncapsulatedTimeStampAt(int pIndex) { 
    	return (XadesEncapsulatedTimeStamp) this.encapsulatedTimeStampList.get(pIndex); 
    }
    
    //XMLTimeStamp methods
	//--------------------------------
	
  	public void addXMLdTimeStamp(Node pXMLTimeStamp) {
  		// The node is stored as given and gets wrapped in a new XMLTimeStamp only when
  		// toElementProxy runs.
  		this.xmlTimeStampList.add(pXMLTimeStamp);
  	}

  	public int getXMLTimeStampCount() { 
  		return this.xmlTimeStampList.size(); 
  	}

  	public Node getXMLTimeStampAt(int pIndex) { 
  		return (Node)this.xmlTimeStampList.get(pIndex); 
  	}
    
    public String getId() { 
    	return this.id; 
    }

	public void setId(String pId) { 
		this.id = pId; 
	}
	
	/**
	 * Subclasses return the concrete empty time-stamp element here. The canonicalization URI is
	 * passed in at creation because toElementProxy never sets it afterwards.
	 */
	protected abstract XAdESTimeStampType newElementInstance(Document pDocument, String pNamespaceURI, String pPrefix, String pCanonicalizationMethod);
	
	public ElementProxy toElementProxy(Document pDocument, String pNamespaceURI, String pPrefix) throws XMLSecurityException {
		
		// The canonicalization method is null for an instance built with the no-argument
		// constructor when the setter was never called.
		XAdESTimeStampType vXMLTimeStampType = newElementInstance(pDocument, pNamespaceURI, pPrefix, this.canonicalizationMethod);
		
		if (this.getIncludeCount()>0) {
			for(int vIncludeIndex=0; vIncludeIndex<this.getIncludeCount(); vIncludeIndex++) {
				XadesInclude vXadesInclude = this.getIncludeAt(vIncludeIndex);
				// Each include is encoded into the same document, namespace and prefix as its
				// parent; the cast holds because XadesInclude.toElementProxy returns an Include.
				vXMLTimeStampType.addInclude((Include)vXadesInclude.toElementProxy(pDocument, pNamespaceURI, pPrefix));
			}
		}
		
		if (this.getEncapsulatedTimeStampCount()>0) {
			for(int vEncapsulatedTimeStampIndex=0; vEncapsulatedTimeStampIndex<this.getEncapsulatedTimeStampCount(); vEncapsulatedTimeStampIndex++) {
				XadesEncapsulatedTimeStamp vXadesEncapsulatedTimeStamp = this.getEncapsulatedTimeStampAt(vEncapsulatedTimeStampIndex);
				// The cast needs the encoded token to be an EncapsulatedTimeStamp, which is the
				// element type XadesEncapsulatedTimeStamp supplies through newElementInstance.
				vXMLTimeStampType.addEncapsulatedTimeStamp((EncapsulatedTimeStamp)vXadesEncapsulatedTimeStamp.toElementProxy(pDocument, pNamespaceURI, pPrefix));
			}
		}
		
		if (this.getXMLTimeStampCount()>0) {
			for(int vXMLTimeStampIndex=0; vXMLTimeStampIndex<this.getXMLTimeStampCount(); vXMLTimeStampIndex++) {
				Node vTimeStamp = this.getXMLTimeStampAt(vXMLTimeStampIndex);
				// Each stored node becomes the content of a fresh XMLTimeStamp wrapper, mirroring
				// how the parsing constructor took one element out of each wrapper.
				vXMLTimeStampType.addXMLTimeStamp(new XMLTimeStamp(pDocument, pNamespaceURI, pPrefix, vTimeStamp));
			}
		}
		
		// Set after all children are added; a null id is passed through unchanged.
		vXMLTimeStampType.setId(this.id);
		
		return vXMLTimeStampType;
		
	}
}
