/*
 * Builds and reads XAdES signatures by wrapping an xmlsec XMLSignature that owns the same
 * ds:Signature element; share points this proxy's element, document and base URI at it and wraps
 * its SignatureValue. Every building constructor ends in the private one, which creates the
 * signature, sets the Id and then appends a ds:Object holding a new QualifyingProperties whose
 * Target is built from that Id. The reading constructor instead searches the existing Objects for
 * a QualifyingProperties aimed at the Id and takes the XAdES namespace, prefix and version from
 * it. Most other methods delegate; sign writes preset digest values itself before computing the
 * SignatureValue.
 */
package com.tordafen.xades.internal.signature;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESUtils;

import java.security.Key;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.algorithms.SignatureAlgorithm;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.signature.ObjectContainer;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.utils.Base64;
import org.apache.xml.security.utils.Constants;
import org.apache.xml.security.utils.SignatureElementProxy;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A XAdES signature: an XML Signature whose <code>ds:Object</code> holds a
 * <code>QualifyingProperties</code> element that targets it.
 * <p>
 * xmlsec's {@link XMLSignature} is final, so this class wraps one built on the same
 * <code>ds:Signature</code> element and shares that element, its document and its base URI.
 */
public class XAdESSignature extends SignatureElementProxy {

    static Log log = LogFactory.getLog(XAdESSignature.class.getName());

    /** Canonical XML, the default SignedInfo canonicalization. */
    private static final String C14N_OMIT_COMMENTS = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";

    /** The wrapped XML signature. */
    private XMLSignature signature;

    /** The ds:SignatureValue element. */
    private SignatureValue signatureValue;

    /** The QualifyingProperties targeting this signature, or null. */
    private QualifyingProperties qualifyingProperties;

    /**
     * Namespace, prefix and version of the XAdES elements, taken from the arguments when building
     * and from the matched QualifyingProperties when reading; if reading finds no match they keep
     * their defaults of null, null and 0.
     */
    private String xadesNamespace;

    private String xadesPrefix;

    private int xadesVersion;

    /** Digest values given in advance, by reference index. */
    private Map presetDigests = new HashMap();

    public XAdESSignature(Document doc, String baseURI, String id, String signatureMethodURI)
            throws XMLSecurityException {
        // 0 is the HMAC output length that every public constructor passes on when the caller
        // gives none.
        this(doc, baseURI, id, signatureMethodURI, 0, C14N_OMIT_COMMENTS);
    }

    public XAdESSignature(Document doc, String baseURI, String id, String signatureMethodURI,
            String canonicalizationMethodURI) throws XMLSecurityException {
        this(doc, baseURI, id, signatureMethodURI, 0, canonicalizationMethodURI);
    }

    /**
     * Creates a XAdES 1.3.2 signature whose XAdES elements use the default namespace (no prefix).
     */
    public XAdESSignature(Document doc, String baseURI, String id, String signatureMethodURI,
            int hmacOutputLength, String canonicalizationMethodURI) throws XMLSecurityException {
        // Null element name and namespace leave the element as XMLSignature creates it, and a null
        // prefix puts the XAdES elements in the default namespace.
        this(doc, baseURI, null, null, id, signatureMethodURI, hmacOutputLength,
                canonicalizationMethodURI, XAdESConstants.XAdESVersion_1_3_2, null);
    }

    /**
     * Creates a signature in the given XAdES version (111, 122, 132 or 141) and prefix. A non-null
     * element name renames the signature element (a prefixed name such as "my:Sig" needs its
     * namespace).
     */
    public XAdESSignature(Document doc, String baseURI, String sigElementName,
            String sigElementNamespace, String id, String signatureMethodURI,
            String signedInfoCanonicalizationMethodURI, int xadesVersion, String xadesNsPrefix)
            throws XMLSecurityException {
        this(doc, baseURI, sigElementName, sigElementNamespace, id, signatureMethodURI, 0,
                signedInfoCanonicalizationMethodURI, xadesVersion, xadesNsPrefix);
    }

    /**
     * The steps run in a fixed order: share must come before the SignatureValue Id is set, because
     * share is what assigns signatureValue, and the signature Id must be set before getId is used
     * to build the Target.
     */
    private XAdESSignature(Document doc, String baseURI, String sigElementName,
            String sigElementNamespace, String id, String signatureMethodURI,
            int hmacOutputLength, String canonicalizationMethodURI, int xadesVersion,
            String xadesNsPrefix) throws XMLSecurityException {
        super();
        // A null canonicalization URI, possible through the public five-argument constructors,
        // falls back to inclusive canonical XML without comments.
        if (canonicalizationMethodURI == null) {
            canonicalizationMethodURI = C14N_OMIT_COMMENTS;
        }
        this.signature = new XMLSignature(doc, baseURI, signatureMethodURI, hmacOutputLength,
                canonicalizationMethodURI);
        share(this.signature.getElement(), baseURI);
        this.signature.setId(id);
        this.xadesVersion = xadesVersion;
        // The namespace is derived from the version number, so both fields describe the same XAdES
        // version; versionOf does the reverse mapping when reading.
        this.xadesNamespace = XAdESUtils.getXadesNamespace(xadesVersion);
        this.xadesPrefix = xadesNsPrefix;
        // Time stamps over the signature value include it by this Id
        if (id != null) {
            this.signatureValue.setId(id + "-SIG");
        }
        // <ds:Object><QualifyingProperties Target="#id"/></ds:Object>; with no id the Target is
        // "#", the value that the reading constructor looks for
        this.qualifyingProperties = new QualifyingProperties(doc, this.xadesNamespace,
                this.xadesPrefix, "#" + getId(), null);
        // The text nodes on either side of QualifyingProperties put it on its own line inside the
        // ds:Object.
        ObjectContainer object = new ObjectContainer(doc);
        object.appendChild(doc.createTextNode("\n"));
        object.appendChild(this.qualifyingProperties.getElement());
        object.appendChild(doc.createTextNode("\n"));
        this.signature.appendObject(object);
        if (sigElementName != null) {
            doc.renameNode(_constructionElement, sigElementNamespace, sigElementName);
        }
    }

    /**
     * Reads a signature. Its QualifyingProperties is looked up in every ds:Object, in any XAdES
     * namespace, and must target "#" + the signature Id; without one,
     * {@link #getQualifyingProperties()} returns null.
     */
    public XAdESSignature(Element element, String baseURI)
            throws XMLSignatureException, XMLSecurityException {
        super();
        // Parsing into the wrapped XMLSignature comes first, and share then makes this proxy use
        // the same element, so both objects see the same DOM.
        this.signature = new XMLSignature(element, baseURI);
        share(element, baseURI);
        String target = "#" + getId();
        // The outer loop stops at the first ds:Object that yields a match; inside an Object, j
        // indexes QualifyingProperties elements until selectNode runs out and returns null.
        for (int i = 0; (i < getObjectLength()) && (this.qualifyingProperties == null); i++) {
            for (int j = 0; ; j++) {
                Element qp = XAdESUtils.selectNode(getObjectItem(i).getElement().getFirstChild(),
                        XAdESConstants._TAG_QUALIFYING_PROPERTIES, j);
                if (qp == null) {
                    break;
                }
                // The Target must equal "#" plus the Id exactly: for Id "S1" only "#S1" matches,
                // and a QualifyingProperties aimed at another signature is skipped so the search
                // moves on to the next j.
                if (target.equals(qp.getAttributeNS(null, "Target"))) {
                    this.qualifyingProperties = new QualifyingProperties(qp, baseURI);
                    this.xadesNamespace = qp.getNamespaceURI();
                    this.xadesPrefix = qp.getPrefix();
                    this.xadesVersion = versionOf(this.xadesNamespace);
                    break;
                }
            }
        }
    }

    /**
     * Shares the element, document and base URI with the wrapped signature and wraps its
     * ds:SignatureValue.
     */
    private void share(Element element, String baseURI) throws XMLSecurityException {
        // _doc set here is the document that sign later uses to create the DigestValue text nodes.
        this._doc = element.getOwnerDocument();
        this._constructionElement = element;
        this._baseURI = baseURI;
        // Index 0 picks the first ds:SignatureValue among the element's children.
        this.signatureValue = new SignatureValue(XMLUtils.selectDsNode(element.getFirstChild(),
                Constants._TAG_SIGNATUREVALUE, 0), baseURI);
    }

    /**
     * Any namespace that is not 1.1.1, 1.2.2 or 1.4.1 maps to 1.3.2.
     */
    private static int versionOf(String namespace) {
        if (XAdESConstants.AdvancedSignatureSpecNS_1_1_1.equals(namespace)) {
            return XAdESConstants.XAdESVersion_1_1_1;
        } else if (XAdESConstants.AdvancedSignatureSpecNS_1_2_2.equals(namespace)) {
            return XAdESConstants.XAdESVersion_1_2_2;
        } else if (XAdESConstants.AdvancedSignatureSpecNS_1_4_1.equals(namespace)) {
            return XAdESConstants.XAdESVersion_1_4_1;
        }
        return XAdESConstants.XAdESVersion_1_3_2;
    }

    /**
     * Read from the wrapped signature, which shares this element, so it is the Id attribute of the
     * element itself.
     */
    public String getId() {
        return this.signature.getId();
    }

    public SignedInfo getSignedInfo() {
        return this.signature.getSignedInfo();
    }

    /** Returns the KeyInfo, created (before the first ds:Object) on a new signature. */
    public KeyInfo getKeyInfo() {
        return this.signature.getKeyInfo();
    }

    public void addKeyInfo(X509Certificate cert) throws XMLSecurityException {
        this.signature.addKeyInfo(cert);
    }

    public void addKeyInfo(PublicKey publicKey) {
        this.signature.addKeyInfo(publicKey);
    }

    public void appendObject(ObjectContainer object) throws XMLSignatureException {
        this.signature.appendObject(object);
    }

    public int getObjectLength() {
        return this.signature.getObjectLength();
    }

    public ObjectContainer getObjectItem(int i) {
        return this.signature.getObjectItem(i);
    }

    public void addReference(String uri, Transforms transforms, String digestURI)
            throws XMLSignatureException {
        this.signature.addDocument(uri, transforms, digestURI);
    }

    public void addReference(String uri, Transforms transforms, String digestURI, String id,
            String type) throws XMLSignatureException {
        this.signature.addDocument(uri, transforms, digestURI, id, type);
    }

    /**
     * Adds a reference whose digest value is given in advance (null: computed when signing).
     */
    public void addReference(String uri, Transforms transforms, String digestURI,
            byte[] digestValue, String id, String type) throws XMLSignatureException {
        // addDocument appends the new Reference at the end of SignedInfo, so its index is the new
        // length minus one: for the third reference the length is 3 and the key is 2.
        this.signature.addDocument(uri, transforms, digestURI, id, type);
        if (digestValue != null) {
            // Keys are positions in SignedInfo, and sign later looks presets up by those
            // positions.
            this.presetDigests.put(Integer.valueOf(getSignedInfo().getLength() - 1), digestValue);
        }
    }

    /**
     * Signs. References with a preset digest get that value; the others are digested.
     */
    public void sign(Key signingKey) throws XMLSignatureException {
        // With no presets the wrapped signature does all the work, digesting every reference and
        // filling in the SignatureValue.
        if (this.presetDigests.isEmpty()) {
            this.signature.sign(signingKey);
            return;
        }
        try {
            SignedInfo si = getSignedInfo();
            for (int i = 0; i < si.getLength(); i++) {
                Reference reference = si.item(i);
                byte[] digest = (byte[]) this.presetDigests.get(Integer.valueOf(i));
                // References without a preset are digested normally; for the others the existing
                // DigestValue content is removed first, so the element ends up holding the base64
                // of the preset as its only child.
                if (digest == null) {
                    reference.generateDigestValue();
                } else {
                    Element digestValue = XMLUtils.selectDsNode(
                            reference.getElement().getFirstChild(), Constants._TAG_DIGESTVALUE, 0);
                    while (digestValue.hasChildNodes()) {
                        digestValue.removeChild(digestValue.getFirstChild());
                    }
                    digestValue.appendChild(this._doc.createTextNode(Base64.encode(digest)));
                }
            }
            // The SignedInfo is canonicalized only after every DigestValue is written, because
            // those values are part of the bytes being signed; signing earlier would cover stale
            // digests.
            SignatureAlgorithm sa = new SignatureAlgorithm(si.getSignatureMethodElement(),
                    this._baseURI);
            sa.initSign(signingKey);
            sa.update(si.getCanonicalizedOctetStream());
            // setValue writes into the shared ds:SignatureValue element, so the wrapped signature
            // and the DOM both see the result.
            this.signatureValue.setValue(sa.sign());
        } catch (XMLSignatureException ex) {
            throw ex;
        } catch (XMLSecurityException ex) {
            throw new XMLSignatureException("empty", ex);
        }
    }

    public boolean checkSignatureValue(X509Certificate cert) throws XMLSignatureException {
        // Verification is done entirely by the wrapped signature, so presetDigests plays no part
        // in it.
        return this.signature.checkSignatureValue(cert);
    }

    public boolean checkSignatureValue(Key publicKey) throws XMLSignatureException {
        return this.signature.checkSignatureValue(publicKey);
    }

    public SignatureValue getSignatureValue() {
        return this.signatureValue;
    }

    public QualifyingProperties getQualifyingProperties() {
        return this.qualifyingProperties;
    }

    public String getXadesNamespace() {
        return this.xadesNamespace;
    }

    public String getXadesPrefix() {
        return this.xadesPrefix;
    }

    /** @return 111, 122, 132 or 141 */
    public int getXadesVersion() {
        // On a read signature with no matching QualifyingProperties this field was never assigned
        // and holds 0.
        return this.xadesVersion;
    }

    @Override
    public String getBaseLocalName() {
        // Stays Signature even when the building constructor renamed the element through
        // sigElementName.
        return Constants._TAG_SIGNATURE;
    }
}
