/*
 * Converts a signature policy identifier between plain Java objects and its XML element form.
 * getInstance passes null and existing instances through, and wraps a parsed SignaturePolicyId
 * through the private constructor. That constructor converts each child element with its own
 * type's getInstance. All public constructors funnel into the four-argument one, and the fields
 * are set only there. toElementProxy runs the path the other way: it encodes each held part with
 * the same document, namespace and prefix, then builds a new SignaturePolicyId element from them.
 */
package com.tordafen.xades.type.policy;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.policy.SigPolicyHash;
import com.tordafen.xades.internal.policy.SigPolicyId;
import com.tordafen.xades.internal.policy.SigPolicyQualifiers;
import com.tordafen.xades.internal.policy.SignaturePolicyId;
import com.tordafen.xades.type.XadesTransforms;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

/**
 * Policy identifier, optional transforms, policy hash and optional qualifiers. The identifier and
 * hash must be non-null before encoding.
 */
public class XadesSignaturePolicyId implements XMLElementEncodable {

    private XadesSigPolicyId sigPolicyId;
    /**
     * May be null; a null here stands for an absent Transforms child, both after parsing and when
     * encoding.
     */
    private XadesTransforms transforms;
    private XadesSigPolicyHash sigPolicyHash;
    private XadesSigPolicyQualifiers sigPolicyQualifiers;

    /**
     * An instance of this class comes back as the same object, not a copy, while a parsed element
     * is wrapped in a new object; any other type, for example a String, throws
     * IllegalArgumentException.
     */
    public static XadesSignaturePolicyId getInstance(Object obj) throws XMLSecurityException {
        if ((obj == null) || (obj instanceof XadesSignaturePolicyId)) {
            return (XadesSignaturePolicyId) obj;
        } else if (obj instanceof SignaturePolicyId) {
            return new XadesSignaturePolicyId((SignaturePolicyId) obj);
        }

        throw new IllegalArgumentException("Unknown object in factory.");
    }

    public XadesSignaturePolicyId(XadesSigPolicyId sigPolicyId, XadesSigPolicyHash sigPolicyHash) {
        // Transforms and qualifiers left null are omitted from the encoded element.
        this(sigPolicyId, null, sigPolicyHash, null);
    }

    public XadesSignaturePolicyId(XadesSigPolicyId sigPolicyId, XadesTransforms transforms, 
            XadesSigPolicyHash sigPolicyHash) {
        this(sigPolicyId, transforms, sigPolicyHash, null);
    }

    public XadesSignaturePolicyId(XadesSigPolicyId sigPolicyId, XadesSigPolicyHash sigPolicyHash,
            XadesSigPolicyQualifiers sigPolicyQualifiers) {
        this(sigPolicyId, null, sigPolicyHash, sigPolicyQualifiers);
    }

    /**
     * Takes the arguments as given with no null checks, so a null identifier or hash only fails
     * later, in toElementProxy.
     */
    public XadesSignaturePolicyId(XadesSigPolicyId sigPolicyId, XadesTransforms transforms, 
            XadesSigPolicyHash sigPolicyHash, XadesSigPolicyQualifiers sigPolicyQualifiers) {

        this.sigPolicyId = sigPolicyId;
        this.transforms = transforms;
        this.sigPolicyHash = sigPolicyHash;
        this.sigPolicyQualifiers = sigPolicyQualifiers;
    }

    private XadesSignaturePolicyId(SignaturePolicyId signaturePolicyId) throws XMLSecurityException {

        // The identifier and hash are converted without a null check. Since getInstance(null)
        // returns null, a source element missing them yields null fields.
        SigPolicyId policyId = signaturePolicyId.getSigPolicyId();
        this.sigPolicyId = XadesSigPolicyId.getInstance(policyId);

        Transforms transforms = signaturePolicyId.getTransforms();
        // Unlike the identifier and hash, the optional children are checked first, so an absent
        // element simply leaves the field null.
        if (transforms != null) {
            this.transforms = XadesTransforms.getInstance(transforms);
        }

        SigPolicyHash policyHash = signaturePolicyId.getSigPolicyHash();
        this.sigPolicyHash = XadesSigPolicyHash.getInstance(policyHash);

        SigPolicyQualifiers policyQualifiers = signaturePolicyId.getSigPolicyQualifiers();
        if (policyQualifiers != null) {
            this.sigPolicyQualifiers = XadesSigPolicyQualifiers.getInstance(policyQualifiers);
        }
    }

    /**
     * The getters return the stored references themselves, not copies.
     */
    public XadesSigPolicyId getSigPolicyId() {
        return sigPolicyId;
    }

    public XadesTransforms getTransforms() {
        return transforms;
    }

    public XadesSigPolicyHash getSigPolicyHash() {
        return sigPolicyHash;
    }

    public XadesSigPolicyQualifiers getSigPolicyQualifiers() {
        return sigPolicyQualifiers;
    }

    public ElementProxy toElementProxy(Document doc, String baseNS, String prefix) throws XMLSecurityException {
        // This dereferences sigPolicyId, and the SigPolicyHash encoding below dereferences
        // sigPolicyHash, so a null in either throws a NullPointerException here.
        SigPolicyId sigPolicyId = (SigPolicyId) this.sigPolicyId.toElementProxy(doc, baseNS, prefix);

        Transforms transforms = null;
        if (this.transforms != null) {
            transforms = (Transforms) this.transforms.toElementProxy(doc, baseNS, prefix);
        }

        // The cast holds because XadesSigPolicyHash overrides newElementInstance to build a
        // SigPolicyHash rather than a generic DigestAlgAndValueType; without that override this
        // line would throw ClassCastException.
        SigPolicyHash sigPolicyHash = (SigPolicyHash) this.sigPolicyHash.toElementProxy(doc, baseNS, prefix);

        SigPolicyQualifiers sigPolicyQualifiers = null;
        if (this.sigPolicyQualifiers != null) {
            // Each child is encoded into the same document with the same namespace and prefix, so
            // the new elements can be attached under the SignaturePolicyId built below.
            sigPolicyQualifiers = (SigPolicyQualifiers) this.sigPolicyQualifiers.toElementProxy(doc, baseNS, prefix);
        }

        // Null transforms or qualifiers are handed on as null, meaning those children are not
        // written.
        return new SignaturePolicyId(doc, baseNS, prefix, sigPolicyId, transforms, sigPolicyHash, sigPolicyQualifiers);
    }
}
