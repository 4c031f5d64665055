package com.tordafen.xlp7.xml.signature.unsignedproperties;

import com.tordafen.xades.internal.signature.XAdESSignature;
import com.tordafen.xlp7.xml.transaction.PolicyIdentifier;
import com.tordafen.xlp7.xml.utils.XLP7Constants;
import com.tordafen.xlp7.xml.utils.XLP7ElementProxy;

import java.math.BigInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 
 * A <code>TransactionToken</code> contains the signature of transaction authority over the signature
 */

public class TransactionToken extends XLP7ElementProxy {
	
	static Log log =
        LogFactory.getLog(TransactionToken.class.getName());

	/**
	 * Constructor 
	 * @param doc
	 * @param target
	 */
	public TransactionToken(Document doc, String target) {
		this(doc, target, null);
	}
	
	/**
	 * Constructor 
	 * @param doc
	 * @param target
	 * @param id
	 */
	public TransactionToken(Document doc, String target, String id) {
		super(doc);

       // Adds a line break so the first child starts on a new line.
       XMLUtils.addReturnToElement(this._constructionElement);
			
       this._constructionElement.setAttributeNS(null, "Target", target);
       
       // setId ignores null, so the two-argument constructor writes no Id attribute.
       this.setId(id);
	}
	
	/**
	 * Constructor
	 * @param element the <code>TransactionToken</code>
	 * @param baseURI the baseURI
	 * @throws XMLSecurityException
	 */
	public TransactionToken(Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI);
    }

	/** @inheritDoc */
	public void setId(String Id) {
		// the Id is only set while the element is being built (sign mode)
		if ((this._state == MODE_CREATE) && (Id!= null)) {
			this._constructionElement.setAttributeNS(null, "Id", Id);
            IdResolver.registerElementById(this._constructionElement, Id);
		}
	}

	/** @inheritDoc */
	public String getId() {
		return this._constructionElement.getAttributeNS(null, "Id");
	}

	/**
	 * Gets the target of the <code>TransactionToken</code>
	 * @return the target of the <code>TransactionToken</code>
	 */
	public String getTarget() {
		return this._constructionElement.getAttributeNS(null, "Target");
	}

	/**
	 * Gets the <code>Version</code> value
	 * @return the <code>Version</code> value
	 */
	public Integer getVersion() {
		String version = this.getTextFromChildElement(XLP7Constants._TAG_VERSION, XLP7Constants.XLP7SignatureSpecNS);
		// Returns null when Version is absent or empty. Text that is not a plain decimal integer
		// throws NumberFormatException.
		return (version != null) ? Integer.valueOf(version) : null;
	}

	/**
	 * Gets the <code>PolicyIdentifier</code> value
	 * @return the <code>PolicyIdentifier</code> value
	 * @throws XMLSignatureException
	 */
	public PolicyIdentifier getPolicyIdentifier() throws XMLSignatureException {
		try {
			// The search is in the XLP7 namespace. A XAdES SignaturePolicyId child is not found
			// here.
			Element e = XMLUtils.selectNode(this._constructionElement.getFirstChild(),
					XLP7Constants.XLP7SignatureSpecNS, XLP7Constants._TAG_POLICY_IDENTIFIER, 0);
			// Returns null when absent. A parse failure of the child is wrapped in
			// XMLSignatureException.
			return (e != null) ? new PolicyIdentifier(e, this._baseURI) : null;
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	/**
	 * Gets the <code>SerialNumber</code> value
	 * @return the <code>SerialNumber</code> value 
	 */
	public BigInteger getSerialNumber() {
		String serialnumber = this.getTextFromChildElement(XLP7Constants._TAG_SERIALNUMBER, XLP7Constants.XLP7SignatureSpecNS);
		// Parsed as a decimal number, so "0255" reads back as 255. Non-digit text throws
		// NumberFormatException.
		return (serialnumber != null) ? new BigInteger(serialnumber) : null;
	}

	/**
	 * Gets the <code>Nonce</code> value
	 * @return the <code>Nonce</code> value 
	 */
	public BigInteger getNonce() {
		String nonce = this.getTextFromChildElement(XLP7Constants._TAG_NONCE, XLP7Constants.XLP7SignatureSpecNS);
		// Same parsing rule as SerialNumber. Returns null when the element is absent or empty.
		return (nonce != null) ? new BigInteger(nonce) : null;
	}

	/**
	 * Gets the <code>TransactionAuthorityName</code> value
	 * @return the <code>TransactionAuthorityName</code> value 
	 */
	public String getTransactionAuthorityName() {
		return this.getTextFromChildElement(XLP7Constants._TAG_TRANSACTION_AUTHORITY_NAME, XLP7Constants.XLP7SignatureSpecNS);
	}

	/**
	 * Gets the <code>Signature</code> value
	 * @return the <code>Signature</code> value
	 * @throws XMLSignatureException
	 */
	public XAdESSignature getSignature() throws XMLSignatureException {
		try {
			// The signature is looked up in the XML-DSig namespace, not the XLP7 one.
			Element e = XMLUtils.selectNode(this._constructionElement.getFirstChild(),
					"http://www.w3.org/2000/09/xmldsig#", "Signature", 0);
			return (e != null) ? new XAdESSignature(e, this._baseURI) : null;
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	/**
	 * Adds the <code>Version</code> value
	 * @param version the <code>Version</code> value
	 */
	public void addVersion(int version) {
		// Written in decimal; for example, 3 becomes "3", which getVersion parses back.
		this.addTextElement(Integer.toString(version), XLP7Constants._TAG_VERSION);
	}

	/**
	 * Adds the <code>PolicyIdentifier</code> value
	 * @param policyIdentifier the <code>PolicyIdentifier</code> value
	 */
	public void addPolicyIdentifier(PolicyIdentifier policyIdentifier) {
		// Children are appended in call order. The getters find them by name, so order only
		// matters to the XML produced. Per DOM, the element must belong to the same Document.
		this._constructionElement.appendChild(policyIdentifier.getElement());
        XMLUtils.addReturnToElement(this._constructionElement);		
	}

	/**
	 * Adds the <code>SerialNumber</code> value
	 * @param serialNumber the <code>SerialNumber</code> value
	 */
	public void addSerialNumber(BigInteger serialNumber) {
		// A null serialNumber throws NullPointerException. The value is written in decimal, for
		// example 255 as "255".
		this.addTextElement(serialNumber.toString(), XLP7Constants._TAG_SERIALNUMBER);
	}
	
	/**
	 * Adds the <code>Nonce</code> value
	 * @param nonce the <code>Nonce</code> value
	 */
	public void addNonce(BigInteger nonce) {
		this.addTextElement(nonce.toString(), XLP7Constants._TAG_NONCE);
	}
	
	/**
	 * Adds the <code>TransactionAuthorityName</code> value
	 * @param transactionAuthorityName the <code>TransactionAuthorityName</code> value 
	 */
	public void addTransactionAuthorityName(String transactionAuthorityName) {
		this.addTextElement(transactionAuthorityName, XLP7Constants._TAG_TRANSACTION_AUTHORITY_NAME);
	}
	
	/**
	 * Adds the <code>Signature</code> value
	 * @param signature the <code>Signature</code> value
	 */
	public void addSignature(XAdESSignature signature) {
		// Per DOM, the signature element must be created in the same Document as this token.
		this._constructionElement.appendChild(signature.getElement());
        XMLUtils.addReturnToElement(this._constructionElement);	
	}
	
	/** @inheritDoc */
	public String getBaseLocalName() {
		return XLP7Constants._TAG_TRANSACTION_TOKEN;
	}
}
