/*
 * Wraps an XAdES UnsignedSignatureProperties DOM element, either built fresh in a Document or read
 * from an existing Element, and gives typed access to its child properties. Readers count the
 * children that have a given local name in the base namespace, then fetch the i-th one as a proxy
 * object that carries the same base URI. Writers append a property's element and then a line break
 * at the end, so the document order of the children is the order of the add calls. Children
 * outside the thirteen known names, or outside the base namespace, are treated as additional
 * elements that can be listed, appended and removed. The base namespace also decides which
 * signature time-stamp class is returned.
 */
package com.tordafen.xades.internal.signature;

import com.tordafen.xades.internal.signature.unsignedproperties.ArchiveTimeStamp;
import com.tordafen.xades.internal.signature.unsignedproperties.AttrAuthoritiesCertValues;
import com.tordafen.xades.internal.signature.unsignedproperties.AttributeCertificateRefs;
import com.tordafen.xades.internal.signature.unsignedproperties.AttributeRevocationRefs;
import com.tordafen.xades.internal.signature.unsignedproperties.AttributeRevocationValues;
import com.tordafen.xades.internal.signature.unsignedproperties.CertificateValues;
import com.tordafen.xades.internal.signature.unsignedproperties.CompleteCertificateRefs;
import com.tordafen.xades.internal.signature.unsignedproperties.CompleteRevocationRefs;
import com.tordafen.xades.internal.signature.unsignedproperties.CounterSignature;
import com.tordafen.xades.internal.signature.unsignedproperties.ISignatureTimeStamp;
import com.tordafen.xades.internal.signature.unsignedproperties.RefsOnlyTimeStamp;
import com.tordafen.xades.internal.signature.unsignedproperties.RevocationValues;
import com.tordafen.xades.internal.signature.unsignedproperties.SigAndRefsTimeStamp;
import com.tordafen.xades.internal.signature.unsignedproperties.SignatureTimeStamp;
import com.tordafen.xades.internal.signature.unsignedproperties.SignatureTimeStamp_1_1_1;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Handles <code>&lt;xades:UnsignedSignatureProperties&gt;</code> elements.
 **/
public class UnsignedSignatureProperties extends
		XAdESElementProxy {

	 static Log log = LogFactory.getLog(UnsignedSignatureProperties.class.getName());

	/** XAdES 1.3.2 namespace, no prefix. */
	public UnsignedSignatureProperties(Document doc) {
		// Delegates with a null prefix, so the element is created in the 1.3.2 namespace with no
		// prefix. Passing another namespace changes which children every getter and counter
		// matches.
		this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null);
	}

	/**
	 * @param doc
	 * @param namespace namespace
	 * @param prefix prefix
	 */
	public UnsignedSignatureProperties(Document doc, String namespace, String prefix) 
	{
		super(doc, namespace, prefix);
		// Appends a line-break text node to the new empty element, so the first child added by an
		// add method starts on its own line, like the break each add method writes after its
		// child.
		XMLUtils.addReturnToElement(_constructionElement);
	}

	/**
	 * Parsing constructor: it wraps an existing element without adding nodes, and keeps baseURI so
	 * it can be handed to every child proxy the getters create.
	 */
	public UnsignedSignatureProperties(Element element, String baseURI) throws XMLSecurityException {
		super(element, baseURI);
	}

	/**
	 * A null id is ignored and leaves any existing Id attribute untouched. Otherwise the
	 * unqualified Id attribute is set and the element is registered with the IdResolver under that
	 * id, so lookups by that id can resolve to this element.
	 */
	public void setId(String id) 
	{
		if (id != null) 
		{
			_constructionElement.setAttributeNS(null, "Id", id);
			org.apache.xml.security.utils.IdResolver
					.registerElementById(_constructionElement, id);
		}
	}
	
	public String getId() 
	{
		return _constructionElement.getAttributeNS(null,"Id");
	}

	/**
	 * Each Length method counts children with one local name in the base namespace, using the
	 * inherited length helper. It pairs with the getter of the same name: a count n means indices
	 * 0 to n - 1 are valid for that getter.
	 */
	public int getCounterSignatureLength() 
	{
		return length(getBaseNamespace(), "CounterSignature");
	}
	
	public int getSignatureTimeStampLength() 
	{
		return length(getBaseNamespace(), "SignatureTimeStamp");
	}

	public int getCompleteCertificateRefsLength() 
	{
		return length(getBaseNamespace(), "CompleteCertificateRefs");
	}
	
	public int getCompleteRevocationRefsLength() 
	{
		return length(getBaseNamespace(), "CompleteRevocationRefs");
	}
	
	public int getAttributeCertificateRefsLength() 
	{
		return length(getBaseNamespace(), "AttributeCertificateRefs");
	}

	public int getAttributeRevocationRefsLength() 
	{
		return length(getBaseNamespace(), "AttributeRevocationRefs");
	}
	
	public int getSigAndRefsTimeStampLength() 
	{
		return length(getBaseNamespace(), "SigAndRefsTimeStamp");
	}
	
	public int getRefsOnlyTimeStampLength() 
	{
		return length(getBaseNamespace(), "RefsOnlyTimeStamp");
	}
	
	public int getCertificateValuesLength() 
	{
		return length(getBaseNamespace(), "CertificateValues");
	}
	
	public int getRevocationValuesLength() 
	{
		return length(getBaseNamespace(), "RevocationValues");
	}
	
	public int getAttrAuthoritiesCertValuesLength() 
	{
		return length(getBaseNamespace(), "AttrAuthoritiesCertValues");
	}
	
	public int getAttributeRevocationValuesLength() 
	{
		return length(getBaseNamespace(), "AttributeRevocationValues");
	}
	
	public int getArchiveTimeStampLength() 
	{
		return length(getBaseNamespace(), "ArchiveTimeStamp");
	}
	
	/**
	 * Walks the siblings from the first child, so only direct children are searched, and returns
	 * the i-th CounterSignature in the base namespace, counting from zero. An index past the last
	 * match, or an element with no children, gives null rather than an exception. Any
	 * XMLSecurityException from the proxy constructor is rethrown as an XMLSignatureException with
	 * message id "empty" and the original as its cause.
	 */
	public CounterSignature getCounterSignature(int i) 
		throws XMLSignatureException 
	{
		try 
		{
			Element el = XMLUtils.selectNode
				(_constructionElement.getFirstChild(),getBaseNamespace(), "CounterSignature", i);
			return el==null?null:new CounterSignature(el, _baseURI);
		} 
		catch (XMLSecurityException ex) 
		{
			throw new XMLSignatureException("empty", ex);
		}
	}
	
	/**
	 * Uses the same zero-based lookup as the other getters, but the class returned depends on the
	 * namespace string rather than on the element's content.
	 */
	public ISignatureTimeStamp getSignatureTimeStamp(int i) 
		throws XMLSignatureException 
	{
		try 
		{
			Element el = XMLUtils.selectNode
				(_constructionElement.getFirstChild(),getBaseNamespace(), "SignatureTimeStamp", i);
			if (el==null)
				return null;
			
			// XAdES 1.1.1 uses a different time-stamp structure
			if("http://uri.etsi.org/01903/v1.1.1#".equals(getBaseNamespace()))
				return new SignatureTimeStamp_1_1_1(el, _baseURI);
			// Every namespace other than the exact v1.1.1 URI, including 1.3.2, falls through to
			// the current time-stamp structure. This comparison is case-sensitive, unlike the one
			// in isOtherElement.
			return new SignatureTimeStamp(el, _baseURI);
		} 
		catch (XMLSecurityException ex) 
		{
			throw new XMLSignatureException("empty", ex);
		}
	}

	/**
	 * Same lookup as getCounterSignature. For example, with three CompleteCertificateRefs
	 * children, i = 2 returns the last one and i = 3 returns null.
	 */
	public CompleteCertificateRefs getCompleteCertificateRefs(int i) 
		throws XMLSignatureException 
	{
		try 
		{
			Element el = XMLUtils.selectNode
				(_constructionElement
					.getFirstChild(),getBaseNamespace(), "CompleteCertificateRefs", i);
			return el==null?null:new CompleteCertificateRefs(el, _baseURI);
		} 
		catch (XMLSecurityException ex) 
		{
			throw new XMLSignatureException("empty", ex);
		}
	}

	public CompleteRevocationRefs getCompleteRevocationRefs(int i) 
		throws XMLSignatureException 
	{
		try 
		{
			Element el = XMLUtils.selectNode
				(_constructionElement
					.getFirstChild(),getBaseNamespace(), "CompleteRevocationRefs", i);
			return el==null?null:new CompleteRevocationRefs(el, _baseURI);
		} 
		catch (XMLSecurityException ex) 
		{
			throw new XMLSignatureException("empty", ex);
		}
	}
	
	public AttributeCertificateRefs getAttributeCertificateRefs(int i) 
		throws XMLSignatureException 
	{
		try 
		{
			Element el = XMLUtils.selectNode
				(_constructionElement
					.getFirstChild(),getBaseNamespace(), "AttributeCertificateRefs", i);
			return el==null?null:new AttributeCertificateRefs(el, _baseURI);
		} 
		catch (XMLSecurityException ex) 
		{
			throw new XMLSignatureException("empty", ex);
		}
	}
	
	/**
	 * Element-name matching here is case-sensitive, so a child spelled with different letter case
	 * is not found and the getter yields null.
	 */
	public AttributeRevocationRefs getAttributeRevocationRefs(int i) 
		throws XMLSignatureException 
	{
		try 
		{
			Element el = XMLUtils.selectNode
				(_constructionElement
					.getFirstChild(),getBaseNamespace(), "AttributeRevocationRefs", i);
			return el==null?null:new AttributeRevocationRefs(el, _baseURI);
		} 
		catch (XMLSecurityException ex) 
		{
			throw new XMLSignatureException("empty", ex);
		}
	}
	
	public SigAndRefsTimeStamp getSigAndRefsTimeStamp(int i) 
		throws XMLSignatureException 
	{
		try 
		{
			Element el = XMLUtils.selectNode
				(_constructionElement
					.getFirstChild(),getBaseNamespace(), "SigAndRefsTimeStamp", i);
			return el==null?null:new SigAndRefsTimeStamp(el, _baseURI);
		} 
		catch (XMLSecurityException ex) 
		{
			throw new XMLSignatureException("empty", ex);
		}
	}
	
	/**
	 * As with the other getters, a null return means no match at that index, while a thrown
	 * exception means a matching element was found but could not be wrapped.
	 */
	public RefsOnlyTimeStamp getRefsOnlyTimeStamp(int i) 
		throws XMLSignatureException 
	{
		try 
		{
			Element el = XMLUtils.selectNode
				(_constructionElement
					.getFirstChild(),getBaseNamespace(), "RefsOnlyTimeStamp", i);
			return el==null?null:new RefsOnlyTimeStamp(el, _baseURI);
		} 
		catch (XMLSecurityException ex) 
		{
			throw new XMLSignatureException("empty", ex);
		}
	}
	
	public CertificateValues getCertificateValues(int i) 
		throws XMLSignatureException 
	{
		try 
		{
			Element el = XMLUtils.selectNode
				(_constructionElement
					.getFirstChild(),getBaseNamespace(), "CertificateValues", i);
			return el==null?null:new CertificateValues(el, _baseURI);
		} 
		catch (XMLSecurityException ex) 
		{
			throw new XMLSignatureException("empty", ex);
		}
	}
	
	public RevocationValues getRevocationValues(int i) 
		throws XMLSignatureException 
	{
		try 
		{
			Element el = XMLUtils.selectNode
				(_constructionElement
					.getFirstChild(),getBaseNamespace(), "RevocationValues", i);
			return el==null?null:new RevocationValues(el, _baseURI);
		} 
		catch (XMLSecurityException ex) 
		{
			throw new XMLSignatureException("empty", ex);
		}
	}
	
	public AttrAuthoritiesCertValues getAttrAuthoritiesCertValues(int i) 
		throws XMLSignatureException 
	{
		try 
		{
			Element el = XMLUtils.selectNode
				(_constructionElement
					.getFirstChild(),getBaseNamespace(), "AttrAuthoritiesCertValues", i);
			return el==null?null:new AttrAuthoritiesCertValues(el, _baseURI);
		} 
		catch (XMLSecurityException ex) 
		{
			throw new XMLSignatureException("empty", ex);
		}
	}
	
	public AttributeRevocationValues getAttributeRevocationValues(int i) 
		throws XMLSignatureException 
	{
		try 
		{
			Element el = XMLUtils.selectNode
				(_constructionElement
					.getFirstChild(),getBaseNamespace(), "AttributeRevocationValues", i);
			return el==null?null:new AttributeRevocationValues(el, _baseURI);
		} 
		catch (XMLSecurityException ex) 
		{
			throw new XMLSignatureException("empty", ex);
		}
	}
	
	/**
	 * Same zero-based, direct-child lookup as the other getters.
	 */
	public ArchiveTimeStamp getArchiveTimeStamp(int i) 
		throws XMLSignatureException 
	{
		try 
		{
			Element el = XMLUtils.selectNode
				(_constructionElement
					.getFirstChild(),getBaseNamespace(), "ArchiveTimeStamp", i);
			return el==null?null:new ArchiveTimeStamp(el, _baseURI);
		} 
		catch (XMLSecurityException ex) 
		{
			throw new XMLSignatureException("empty", ex);
		}
	}
	
    /**
     * Appends the property's element after all current children, then a line-break text node. No
     * check is made on the element's name, its namespace or its place among the other properties,
     * so the caller's call order becomes the document order. Under DOM, the node must belong to
     * the same Document or appendChild throws a DOMException.
     */
    public void addCounterSignature (CounterSignature counterSignature) 
    {
        _constructionElement.appendChild(counterSignature.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
    }
	
    /**
     * Accepts either time-stamp variant through the shared interface. The element is appended as
     * it was built, whatever namespace it uses.
     */
    public void addSignatureTimeStamp (ISignatureTimeStamp signatureTimeStamp) 
    {
        _constructionElement.appendChild(signatureTimeStamp.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
    }

    public void addCompleteCertificateRefs(
    		CompleteCertificateRefs completeCertificateRefs) 
	{
        // Under DOM, appendChild first detaches a node from its current parent, so adding an
        // element that is already a child moves it to the end instead of copying it.
        _constructionElement.appendChild(completeCertificateRefs.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
	}

    public void addCompleteRevocationRefs(
    		CompleteRevocationRefs completeRevocationRefs) 
	{
        _constructionElement.appendChild(completeRevocationRefs.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
	}

    public void addAttributeCertificateRefs(
    		AttributeCertificateRefs attributeCertificateRefs) 
	{
        _constructionElement.appendChild(attributeCertificateRefs.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
	}

    public void addAttributeRevocationRefs(
    		AttributeRevocationRefs attributeRevocationRefs) 
	{
        _constructionElement.appendChild(attributeRevocationRefs.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
	}

    public void addSigAndRefsTimeStamp(
    		SigAndRefsTimeStamp objectTimeStamp) 
	{
        _constructionElement.appendChild(objectTimeStamp.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
	}

    public void addRefsOnlyTimeStamp(
    		RefsOnlyTimeStamp objectTimeStamp) 
	{
        _constructionElement.appendChild(objectTimeStamp.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
	}

    public void addCertificateValues(
    		CertificateValues certificateValues) 
	{
        _constructionElement.appendChild(certificateValues.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
	}

    public void addRevocationValues(
    		RevocationValues revocationValues) 
	{
        _constructionElement.appendChild(revocationValues.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
	}

    public void addAttrAuthoritiesCertValues(
    		AttrAuthoritiesCertValues attrAuthoritiesCertValues) 
	{
        _constructionElement.appendChild(attrAuthoritiesCertValues.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
	}

    public void addAttributeRevocationValues(
    		AttributeRevocationValues attributeRevocationValues) 
	{
        _constructionElement.appendChild(attributeRevocationValues.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
	}

    public void addArchiveTimeStamp(
    		ArchiveTimeStamp objectTimeStamp) 
	{
        _constructionElement.appendChild(objectTimeStamp.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
	}
	
    /**
     * Collects the direct element children that are not known properties. Text nodes, such as the
     * line breaks the add methods write, fail the node-type test and are skipped. The result keeps
     * document order, and an element that holds only known properties yields an empty array.
     */
    public Element[] getAdditionalElements() {
    	Vector<Node> otherElements=new Vector<Node>();
        NodeList nl=_constructionElement.getChildNodes();
        for (int x=0;x<nl.getLength();x++) {
        	Node n=nl.item(x);
        	if (n.getNodeType()==Node.ELEMENT_NODE) {
        		if (isOtherElement((Element) n))
        			otherElements.add(n);
        	}
        }
        // Passing an Element array of the exact size makes toArray fill and return it with the
        // runtime type the signature declares; this works because only element nodes were stored.
        return otherElements.toArray(new Element[otherElements.size()]);
    }

    /**
     * Appends any element, including one named like a known property in the base namespace. Such
     * an element is then reached through the typed getters and is left out of
     * getAdditionalElements.
     */
    public void addAdditionalElement(Element elem) {
        _constructionElement.appendChild(elem);
        XMLUtils.addReturnToElement(_constructionElement);
    }

	/**
	 * Removes only the element node and leaves the line-break text node the add method wrote after
	 * it. Under DOM, removeChild throws a DOMException if the element is not a direct child.
	 */
	void removeAdditionalElement(Element qualifyingProperty) {
		_constructionElement.removeChild(qualifyingProperty);
	}


	public String getBaseLocalName() {
		return "UnsignedSignatureProperties";
	}
	
	/**
	 * Decides what counts as an additional element. A namespace other than the base one, compared
	 * ignoring case, makes any element additional. An element with no namespace has a null URI,
	 * which equalsIgnoreCase treats as unequal, so it is additional too.
	 */
	private boolean isOtherElement(Element tmp) {
		if (!this.getBaseNamespace().equalsIgnoreCase(tmp.getNamespaceURI()))
			return true;
		// Within the base namespace, only the thirteen local names below are excluded, compared
		// ignoring case. A child named CertificateValues returns false and one named Foo returns
		// true. A child spelled certificatevalues also returns false, yet the case-sensitive
		// getters do not match it, so neither path reports it.
		if ("CounterSignature".equalsIgnoreCase(tmp.getLocalName()))
			return false;
		if ("SignatureTimeStamp".equalsIgnoreCase(tmp.getLocalName()))
			return false;
		if ("CompleteCertificateRefs".equalsIgnoreCase(tmp.getLocalName()))
			return false;
		if ("CompleteRevocationRefs".equalsIgnoreCase(tmp.getLocalName()))
			return false;
		if ("AttributeCertificateRefs".equalsIgnoreCase(tmp.getLocalName()))
			return false;
		if ("AttributeRevocationRefs".equalsIgnoreCase(tmp.getLocalName()))
			return false;
		if ("SigAndRefsTimeStamp".equalsIgnoreCase(tmp.getLocalName()))
			return false;
		if ("RefsOnlyTimeStamp".equalsIgnoreCase(tmp.getLocalName()))
			return false;
		if ("CertificateValues".equalsIgnoreCase(tmp.getLocalName()))
			return false;
		if ("RevocationValues".equalsIgnoreCase(tmp.getLocalName()))
			return false;
		if ("AttrAuthoritiesCertValues".equalsIgnoreCase(tmp.getLocalName()))
			return false;
		if ("AttributeRevocationValues".equalsIgnoreCase(tmp.getLocalName()))
			return false;
		if ("ArchiveTimeStamp".equalsIgnoreCase(tmp.getLocalName()))
			return false;

		return true;
	}


}
