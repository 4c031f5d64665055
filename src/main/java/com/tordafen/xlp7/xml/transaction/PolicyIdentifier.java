package com.tordafen.xlp7.xml.transaction;

import com.tordafen.xades.internal.policy.SigPolicyHash;
import com.tordafen.xades.internal.policy.SigPolicyId;
import com.tordafen.xades.internal.policy.SigPolicyQualifiers;
import com.tordafen.xades.internal.policy.SignaturePolicyId;
import com.tordafen.xlp7.xml.utils.XLP7Constants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.transforms.Transforms;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>A <code>PolicyIdentifier</code> is a <code>SignaturePolicyId</code> in the XLP7 namespace
 */

public class PolicyIdentifier extends SignaturePolicyId {

	static Log log = LogFactory
			.getLog(PolicyIdentifier.class.getName());

    /**
     * Constructor.
     * @param doc 
     * @param id
     * @param hash 
     */	
	public PolicyIdentifier(Document doc, SigPolicyId id, SigPolicyHash hash) {
		super(doc, XLP7Constants.XLP7SignatureSpecNS, "xlp7", id, null, hash, null);
	}
	
    /**
     * Constructor.
     * @param doc 
     * @param id
     * @param trans 
     * @param hash 
     */	
	public PolicyIdentifier(Document doc, SigPolicyId id, Transforms trans, SigPolicyHash hash) {
		// This variant also carries Transforms to apply before hashing the policy.
		super(doc, XLP7Constants.XLP7SignatureSpecNS, "xlp7", id, trans, hash, null);
	}

	/**
	 * Constructor 
	 * @param doc 
	 * @param id
	 * @param hash 
	 * @param qua 
	 */	
	public PolicyIdentifier(Document doc, SigPolicyId id, SigPolicyHash hash, SigPolicyQualifiers qua) {
		// This variant adds qualifiers but no Transforms.
		super(doc, XLP7Constants.XLP7SignatureSpecNS, "xlp7", id, null, hash, qua);
	}

	/**
	 * Constructor
	 * @param doc 
	 * @param id
	 * @param hash
	 * @param trans 
	 * @param qua 
	 */	
	public PolicyIdentifier(Document doc, SigPolicyId id, Transforms trans, SigPolicyHash hash, SigPolicyQualifiers qua) {
		super(doc, XLP7Constants.XLP7SignatureSpecNS, "xlp7", id, trans, hash, qua);
	}

	/**
	 * Constructor
	 * @param element the <code>PolicyIdentifier</code>
	 * @param baseURI the base URI.
	 * @throws XMLSecurityException
	 */
	public PolicyIdentifier(Element element, String baseURI) throws XMLSecurityException {
		// The element must match the namespace and local name returned below.
		super(element, baseURI);
	}

	/** @inheritDoc */
	public String getBaseNamespace() {
		// Overriding the namespace and name makes the inherited SignaturePolicyId structure appear
		// as an XLP7 PolicyIdentifier element instead.
		return XLP7Constants.XLP7SignatureSpecNS;
	}

	/** @inheritDoc */
	public String getBaseLocalName() {
		return XLP7Constants._TAG_POLICY_IDENTIFIER;
	}

}
