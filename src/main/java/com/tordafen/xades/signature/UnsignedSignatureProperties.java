/*
 * Builds or reads the UnsignedSignatureProperties element and gives typed access to thirteen kinds
 * of XAdES 1.3.2 child, such as time stamps, certificate and revocation references and values, and
 * counter-signatures. For each kind there is a count, an index getter that wraps the found element
 * in its proxy class with this object's base URI, and an add method that appends the proxy's
 * element plus a newline. Children stay in the order they were added. Each getter indexes only its
 * own kind, so different kinds may be interleaved freely.
 */
package com.tordafen.xades.signature;

import com.tordafen.xades.signature.unsignedproperties.ArchiveTimeStamp;
import com.tordafen.xades.signature.unsignedproperties.AttrAuthoritiesCertValues;
import com.tordafen.xades.signature.unsignedproperties.AttributeCertificateRefs;
import com.tordafen.xades.signature.unsignedproperties.AttributeRevocationRefs;
import com.tordafen.xades.signature.unsignedproperties.AttributeRevocationValues;
import com.tordafen.xades.signature.unsignedproperties.CertificateValues;
import com.tordafen.xades.signature.unsignedproperties.CompleteCertificateRefs;
import com.tordafen.xades.signature.unsignedproperties.CompleteRevocationRefs;
import com.tordafen.xades.signature.unsignedproperties.CounterSignature;
import com.tordafen.xades.signature.unsignedproperties.RefsOnlyTimeStamp;
import com.tordafen.xades.signature.unsignedproperties.RevocationValues;
import com.tordafen.xades.signature.unsignedproperties.SigAndRefsTimeStamp;
import com.tordafen.xades.signature.unsignedproperties.SignatureTimeStamp;
import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UnsignedSignatureProperties extends XAdESElementProxy {

	static Log log = LogFactory.getLog(UnsignedSignatureProperties.class
			.getName());

	/**
	 * A new element starts with a newline child so later children begin on their own line; the
	 * Element constructor below wraps existing markup without adding text.
	 */
	public UnsignedSignatureProperties(Document doc) {
		super(doc);
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public UnsignedSignatureProperties(Element element, String BaseURI)
			throws XMLSecurityException {
		super(element, BaseURI);
	}

	/**
	 * Only while _state is 0 is the Id written, and a null Id leaves the element unchanged;
	 * IdResolver registration lets a reference to this Id elsewhere in the document resolve to
	 * this element.
	 */
	public void setId(String Id) {
		if ((this._state == 0) && (Id != null)) {
			this._constructionElement.setAttributeNS(null, "Id", Id);
			IdResolver.registerElementById(this._constructionElement, Id);
		}
	}

	/**
	 * Reads the same unqualified Id attribute that setId writes.
	 */
	public String getId() {
		return this._constructionElement.getAttributeNS(null, "Id");
	}

	/**
	 * Both this count and getCounterSignature look up CounterSignature. Keep the two names
	 * identical.
	 */
	public int getCounterSignatureLength() {
		return length("http://uri.etsi.org/01903/v1.3.2#",
				"CounterSignature");
	}

	/**
	 * Each count uses the namespace and local name its matching getter searches, so valid getter
	 * indexes run from 0 to count minus 1; a count of 2 allows indexes 0 and 1.
	 */
	public int getSignatureTimeStampLength() {
		return length("http://uri.etsi.org/01903/v1.3.2#", "SignatureTimeStamp");
	}

	public int getCompleteCertificateRefsLength() {
		return length("http://uri.etsi.org/01903/v1.3.2#",
				"CompleteCertificateRefs");
	}

	public int getCompleteRevocationRefsLength() {
		return length("http://uri.etsi.org/01903/v1.3.2#",
				"CompleteRevocationRefs");
	}

	public int getAttributeCertificateRefsLength() {
		return length("http://uri.etsi.org/01903/v1.3.2#",
				"AttributeCertificateRefs");
	}

	public int getAttributeRevocationRefsLength() {
		return length("http://uri.etsi.org/01903/v1.3.2#",
				"AttributeRevocationRefs");
	}

	/**
	 * Matching is on the exact local name, so SigAndRefsTimeStamp, RefsOnlyTimeStamp,
	 * SignatureTimeStamp and ArchiveTimeStamp are each counted apart from one another.
	 */
	public int getSigAndRefsTimeStampLength() {
		return length("http://uri.etsi.org/01903/v1.3.2#",
				"SigAndRefsTimeStamp");
	}

	public int getRefsOnlyTimeStampLength() {
		return length("http://uri.etsi.org/01903/v1.3.2#", "RefsOnlyTimeStamp");
	}

	public int getCertificateValuesLength() {
		return length("http://uri.etsi.org/01903/v1.3.2#", "CertificateValues");
	}

	public int getRevocationValuesLength() {
		return length("http://uri.etsi.org/01903/v1.3.2#", "RevocationValues");
	}

	public int getAttrAuthoritiesCertValuesLength() {
		return length("http://uri.etsi.org/01903/v1.3.2#",
				"AttrAuthoritiesCertValues");
	}

	public int getAttributeRevocationValuesLength() {
		return length("http://uri.etsi.org/01903/v1.3.2#",
				"AttributeRevocationValues");
	}

	public int getArchiveTimeStampLength() {
		return length("http://uri.etsi.org/01903/v1.3.2#", "ArchiveTimeStamp");
	}

	/**
	 * The search starts at the first child and counts only elements with this namespace and name,
	 * so the newline text nodes written by the add methods don't shift indexes; past the last
	 * match, null is returned.
	 */
	public CounterSignature getCounterSignature(int index)
			throws XMLSignatureException {
		try {
			Element e = XMLUtils.selectNode(
					this._constructionElement.getFirstChild(),
					"http://uri.etsi.org/01903/v1.3.2#",
					"CounterSignature", index);

			// If the CounterSignature constructor throws XMLSecurityException, it is rethrown as
			// XMLSignatureException with the original as cause, so callers handle one checked
			// type.
			return e == null ? null : new CounterSignature(e, this._baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	/**
	 * Example: after adding SignatureTimeStamp A, CompleteCertificateRefs B and SignatureTimeStamp
	 * C, index 1 returns C even though C is the third child element, and index 2 returns null.
	 */
	public SignatureTimeStamp getSignatureTimeStamp(int index)
			throws XMLSignatureException {
		try {
			Element e = XMLUtils.selectNode(
					this._constructionElement.getFirstChild(),
					"http://uri.etsi.org/01903/v1.3.2#", "SignatureTimeStamp",
					index);

			return e == null ? null : new SignatureTimeStamp(e, this._baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	/**
	 * Each call builds a fresh proxy, so two calls with one index give distinct wrapper objects
	 * around the same DOM element.
	 */
	public CompleteCertificateRefs getCompleteCertificateRefs(int index)
			throws XMLSignatureException {
		try {
			Element e = XMLUtils.selectNode(
					this._constructionElement.getFirstChild(),
					"http://uri.etsi.org/01903/v1.3.2#",
					"CompleteCertificateRefs", index);

			return e == null ? null : new CompleteCertificateRefs(e,
					this._baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public CompleteRevocationRefs getCompleteRevocationRefs(int index)
			throws XMLSignatureException {
		try {
			Element e = XMLUtils.selectNode(
					this._constructionElement.getFirstChild(),
					"http://uri.etsi.org/01903/v1.3.2#",
					"CompleteRevocationRefs", index);

			return e == null ? null : new CompleteRevocationRefs(e,
					this._baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public AttributeCertificateRefs getAttributeCertificateRefs(int index)
			throws XMLSignatureException {
		try {
			Element e = XMLUtils.selectNode(
					this._constructionElement.getFirstChild(),
					"http://uri.etsi.org/01903/v1.3.2#",
					"AttributeCertificateRefs", index);

			return e == null ? null : new AttributeCertificateRefs(e,
					this._baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public AttributeRevocationRefs getAttributeRevocationRefs(int index)
			throws XMLSignatureException {
		try {
			Element e = XMLUtils.selectNode(
					this._constructionElement.getFirstChild(),
					"http://uri.etsi.org/01903/v1.3.2#",
					"AttributeRevocationRefs", index);

			return e == null ? null : new AttributeRevocationRefs(e,
					this._baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public SigAndRefsTimeStamp getSigAndRefsTimeStamp(int index)
			throws XMLSignatureException {
		try {
			Element e = XMLUtils.selectNode(
					this._constructionElement.getFirstChild(),
					"http://uri.etsi.org/01903/v1.3.2#", "SigAndRefsTimeStamp",
					index);

			return e == null ? null : new SigAndRefsTimeStamp(e, this._baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public RefsOnlyTimeStamp getRefsOnlyTimeStamp(int index)
			throws XMLSignatureException {
		try {
			Element e = XMLUtils.selectNode(
					this._constructionElement.getFirstChild(),
					"http://uri.etsi.org/01903/v1.3.2#", "RefsOnlyTimeStamp",
					index);

			return e == null ? null : new RefsOnlyTimeStamp(e, this._baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	/**
	 * The found element is wrapped with the base URI this object was given, so every child proxy
	 * shares it.
	 */
	public CertificateValues getCertificateValues(int index)
			throws XMLSignatureException {
		try {
			Element e = XMLUtils.selectNode(
					this._constructionElement.getFirstChild(),
					"http://uri.etsi.org/01903/v1.3.2#", "CertificateValues",
					index);

			return e == null ? null : new CertificateValues(e, this._baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	/**
	 * A null result means fewer RevocationValues children than index plus one, not an error; only
	 * a failure while wrapping an element that was found throws.
	 */
	public RevocationValues getRevocationValues(int index)
			throws XMLSignatureException {
		try {
			Element e = XMLUtils.selectNode(
					this._constructionElement.getFirstChild(),
					"http://uri.etsi.org/01903/v1.3.2#", "RevocationValues",
					index);

			return e == null ? null : new RevocationValues(e, this._baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public AttrAuthoritiesCertValues getAttrAuthoritiesCertValues(int index)
			throws XMLSignatureException {
		try {
			Element e = XMLUtils.selectNode(
					this._constructionElement.getFirstChild(),
					"http://uri.etsi.org/01903/v1.3.2#",
					"AttrAuthoritiesCertValues", index);

			return e == null ? null : new AttrAuthoritiesCertValues(e,
					this._baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public AttributeRevocationValues getAttributeRevocationValues(int index)
			throws XMLSignatureException {
		try {
			Element e = XMLUtils.selectNode(
					this._constructionElement.getFirstChild(),
					"http://uri.etsi.org/01903/v1.3.2#",
					"AttributeRevocationValues", index);

			return e == null ? null : new AttributeRevocationValues(e,
					this._baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	/**
	 * Later additions come later in document order, so the highest valid index is the most
	 * recently added archive time stamp.
	 */
	public ArchiveTimeStamp getArchiveTimeStamp(int index)
			throws XMLSignatureException {
		try {
			Element e = XMLUtils.selectNode(
					this._constructionElement.getFirstChild(),
					"http://uri.etsi.org/01903/v1.3.2#", "ArchiveTimeStamp",
					index);

			return e == null ? null : new ArchiveTimeStamp(e, this._baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	/**
	 * Appends at the end, after any existing child and its trailing newline, then writes another
	 * newline; unlike setId, this makes no _state check.
	 */
	public void addCounterSignature(CounterSignature counterSignature) {
		this._constructionElement.appendChild(counterSignature.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	/**
	 * The proxy's element is moved, not copied: DOM appendChild first detaches it from any earlier
	 * parent, so adding the same proxy twice leaves one child at the new end and the count
	 * unchanged.
	 */
	public void addSignatureTimeStamp(SignatureTimeStamp objectTimeStamp) {
		this._constructionElement.appendChild(objectTimeStamp.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	/**
	 * Nothing sorts children by kind; the document keeps the call order, so a caller needing a
	 * particular sequence must add in that sequence.
	 */
	public void addCompleteCertificateRefs(
			CompleteCertificateRefs completeCertificateRefs) {
		this._constructionElement.appendChild(completeCertificateRefs
				.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public void addCompleteRevocationRefs(
			CompleteRevocationRefs completeRevocationRefs) {
		this._constructionElement.appendChild(completeRevocationRefs
				.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public void addAttributeCertificateRefs(
			AttributeCertificateRefs attributeCertificateRefs) {
		this._constructionElement.appendChild(attributeCertificateRefs
				.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public void addAttributeRevocationRefs(
			AttributeRevocationRefs attributeRevocationRefs) {
		this._constructionElement.appendChild(attributeRevocationRefs
				.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public void addSigAndRefsTimeStamp(SigAndRefsTimeStamp objectTimeStamp) {
		this._constructionElement.appendChild(objectTimeStamp.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public void addRefsOnlyTimeStamp(RefsOnlyTimeStamp objectTimeStamp) {
		this._constructionElement.appendChild(objectTimeStamp.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	/**
	 * A null argument fails with NullPointerException at getElement, before this element is
	 * touched.
	 */
	public void addCertificateValues(CertificateValues certificateValues) {
		this._constructionElement.appendChild(certificateValues.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public void addRevocationValues(RevocationValues revocationValues) {
		this._constructionElement.appendChild(revocationValues.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public void addAttrAuthoritiesCertValues(
			AttrAuthoritiesCertValues attrAuthoritiesCertValues) {
		this._constructionElement.appendChild(attrAuthoritiesCertValues
				.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public void addAttributeRevocationValues(
			AttributeRevocationValues attributeRevocationValues) {
		this._constructionElement.appendChild(attributeRevocationValues
				.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	/**
	 * The appended element must belong to the same Document; DOM appendChild rejects a node from
	 * another document with WRONG_DOCUMENT_ERR.
	 */
	public void addArchiveTimeStamp(ArchiveTimeStamp objectTimeStamp) {
		this._constructionElement.appendChild(objectTimeStamp.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	/**
	 * UnsignedProperties searches for exactly this local name when it looks up this child, so a
	 * change here must be mirrored there.
	 */
	public String getBaseLocalName() {
		return "UnsignedSignatureProperties";
	}
}
