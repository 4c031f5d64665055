/*
 * Builds each of the four XAdES validation-data properties on a fresh signature from XadesTestPki:
 * complete certificate refs, complete revocation refs, certificate values and revocation values.
 * The signature is then written to bytes, loaded back through XadesCoSignatureFactory and verified
 * against the signer, and each value read is compared field by field with what was built. A second
 * test renders one OCSPRef whose responder is given by key hash alone, with no digest, and parses
 * it back.
 */
package com.tordafen.xades.signature;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.tordafen.commons.cert.TestPki;
import com.tordafen.xades.internal.ocsp.OCSPRef;
import com.tordafen.xades.signature.unsignedproperties.XadesCertificateValues;
import com.tordafen.xades.signature.unsignedproperties.XadesCompleteCertificateRefs;
import com.tordafen.xades.signature.unsignedproperties.XadesCompleteRevocationRefs;
import com.tordafen.xades.signature.unsignedproperties.XadesRevocationValues;
import com.tordafen.xades.type.XadesCert;
import com.tordafen.xades.type.XadesDigestAlgAndValue;
import com.tordafen.xades.type.XadesEncapsulatedX509Certificate;
import com.tordafen.xades.type.crl.XadesCRLIdentifier;
import com.tordafen.xades.type.crl.XadesCRLRef;
import com.tordafen.xades.type.crl.XadesEncapsulatedCRLValue;
import com.tordafen.xades.type.ocsp.XadesEncapsulatedOCSPValue;
import com.tordafen.xades.type.ocsp.XadesOCSPIdentifier;
import com.tordafen.xades.type.ocsp.XadesOCSPRef;
import com.tordafen.xades.type.ocsp.XadesResponderID;
import com.tordafen.xades.utils.DOMUtils;
import com.tordafen.xades.utils.XAdESCertUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.X509CRL;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.BasicOCSPRespGenerator;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.RespID;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XadesValidationDataTest {

    private static final String SHA1 = "http://www.w3.org/2000/09/xmldsig#sha1";
    /**
     * The XAdES namespace used both to find elements in the parsed output and to render a
     * reference back into DOM.
     */
    private static final String NS = "http://uri.etsi.org/01903/v1.3.2#";

    /**
     * Pairs the SHA-1 URI with a JCA SHA-1 digest. The assertions recompute the digest on their
     * own, so both sides must stay on SHA-1.
     */
    private static XadesDigestAlgAndValue sha1(byte[] data) throws Exception {
        return new XadesDigestAlgAndValue(SHA1, MessageDigest.getInstance("SHA-1").digest(data));
    }

    @Test
    void allFourKindsOfValidationDataAreReadBackEqual() throws Exception {
        XadesCoSignature signature = XadesTestPki.objectSignature("S1");
        // The Date passed is the current time plus 86,400,000 ms, which is 24 hours.
        X509CRL crl = TestPki.crl(XadesTestPki.CA, XadesTestPki.CA_KEYS.getPrivate(),
                new Date(System.currentTimeMillis() + 86400000L), BigInteger.valueOf(99));
        // The responder is identified by the CA's subject name. It has one GOOD entry for the
        // signer's serial, issued under the CA.
        BasicOCSPRespGenerator ocspGenerator = new BasicOCSPRespGenerator(new RespID(XadesTestPki.CA.getSubjectX500Principal()));
        ocspGenerator.addResponse(new CertificateID(CertificateID.HASH_SHA1, XadesTestPki.CA,
                XadesTestPki.SIGNER.getSerialNumber()), CertificateStatus.GOOD);
        // Generation asks for the "BC" provider by name, so Bouncy Castle must already be
        // registered or this call fails.
        BasicOCSPResp basic = ocspGenerator.generate("SHA1withRSA", XadesTestPki.CA_KEYS.getPrivate(), null, new Date(), "BC");
        // These full OCSPResp bytes, not the basic response, are both digested for the reference
        // and embedded as the value. The reference and the value therefore describe the same
        // bytes.
        byte[] ocsp = new OCSPRespGenerator().generate(OCSPRespGenerator.SUCCESSFUL, basic).getEncoded();
        String caName = XadesTestPki.CA.getSubjectX500Principal().getName("RFC2253");

        XadesCompleteCertificateRefs certRefs = new XadesCompleteCertificateRefs();
        certRefs.setId("S1-CertRefs");
        XadesCert caRef = XAdESCertUtils.getCertElement(XadesTestPki.CA, SHA1, null);
        caRef.setURI("http://127.0.0.1/ca.cer");
        certRefs.addCert(caRef);
        certRefs.addCert(XAdESCertUtils.getCertElement(XadesTestPki.SIGNER, SHA1, null));
        XadesCompleteRevocationRefs revocationRefs = new XadesCompleteRevocationRefs();
        revocationRefs.setId("S1-RevocationRefs");
        XadesCRLIdentifier crlIdentifier = new XadesCRLIdentifier(caName, crl.getThisUpdate(), BigInteger.valueOf(5));
        crlIdentifier.setURI("http://127.0.0.1/ca.crl");
        revocationRefs.addCRLRef(new XadesCRLRef(sha1(crl.getEncoded()), crlIdentifier));
        revocationRefs.addOCSPRef(new XadesOCSPRef(new XadesOCSPIdentifier(new XadesResponderID(caName), basic.getProducedAt()), sha1(ocsp)));
        revocationRefs.addOtherRef(signature.getElement().getOwnerDocument().createElementNS(null, "ocspKeyHashRef"));
        XadesCertificateValues certValues = new XadesCertificateValues();
        certValues.addEncapsulatedX509Certificate(new XadesEncapsulatedX509Certificate(XadesTestPki.CA.getEncoded()));
        XadesRevocationValues revocationValues = new XadesRevocationValues();
        revocationValues.addCRLValue(new XadesEncapsulatedCRLValue(crl.getEncoded()));
        revocationValues.addOCSPValue(new XadesEncapsulatedOCSPValue(ocsp));
        XadesUnsignedProperties unsigned = signature.getUnsignedProperties();
        unsigned.addCompleteCertificateRefs(certRefs);
        unsigned.addCompleteRevocationRefs(revocationRefs);
        unsigned.addCertificateValues(certValues);
        unsigned.addRevocationValues(revocationValues);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        signature.write(out, false);

        // Everything below is read from the reparsed bytes, not from the objects built above.
        XadesCoSignature loaded = new XadesCoSignatureFactory().loadSignature(new ByteArrayInputStream(out.toByteArray()));
        // The test relies on verify not throwing after the unsigned properties were added.
        loaded.verify(XadesTestPki.SIGNER);
        XadesUnsignedProperties read = loaded.getUnsignedProperties();
        // Index 0 is the CA reference because it was added first, so this relies on the order
        // being kept.
        XadesCert certRef = read.getCompleteCertificateRefsAt(0).getCertAt(0);
        assertEquals(XadesTestPki.CA.getSerialNumber(), certRef.getIssuerSerial().getSerialNumber());
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(XadesTestPki.CA.getEncoded()), certRef.getCertDigest().getDigestValue());
        assertEquals("http://127.0.0.1/ca.cer", certRef.getURI());
        XadesCert signerRef = read.getCompleteCertificateRefsAt(0).getCertAt(1);
        // The reference is rendered back to an element to check that no URI attribute is written
        // when none was set.
        assertFalse(signerRef.toElementProxy(signature.getElement().getOwnerDocument(), NS, "xades").getElement().hasAttribute("URI"));
        XadesCompleteRevocationRefs readRefs = read.getCompleteRevocationRefsAt(0);
        // The Id is checked in the raw parsed XML, so this proves it is written as an attribute of
        // CompleteRevocationRefs.
        Document written = DOMUtils.parse(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("S1-RevocationRefs", ((Element) written.getElementsByTagNameNS(NS, "CompleteRevocationRefs").item(0)).getAttribute("Id"));
        XadesCRLRef crlRef = readRefs.getCRLRefAt(0);
        assertEquals(SHA1, crlRef.getDigestAlgAndValue().getMessageDigestAlgorithm());
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(crl.getEncoded()), crlRef.getDigestAlgAndValue().getDigestValue());
        assertEquals(caName, crlRef.getCrlIdentifier().getIssuer());
        assertEquals(crl.getThisUpdate(), crlRef.getCrlIdentifier().getIssueTime());
        assertEquals(BigInteger.valueOf(5), crlRef.getCrlIdentifier().getNumber());
        assertEquals("http://127.0.0.1/ca.crl", crlRef.getCrlIdentifier().getURI());
        XadesOCSPRef ocspRef = readRefs.getOCSPRefAt(0);
        assertEquals(caName, ocspRef.getOCSPIdentifier().getResponderID().getByName());
        // A responder given by name leaves byKey null. The second test checks the reverse case.
        assertNull(ocspRef.getOCSPIdentifier().getResponderID().getByKey());
        assertEquals(basic.getProducedAt(), ocspRef.getOCSPIdentifier().getProducedAt());
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(ocsp), ocspRef.getDigestAlgAndValue().getDigestValue());
        assertEquals(1, readRefs.getOtherRefsCount());
        assertEquals("ocspKeyHashRef", readRefs.getOtherRefAt(0).getNodeName());
        // The encapsulated values must match the DER encodings byte for byte.
        assertArrayEquals(XadesTestPki.CA.getEncoded(), read.getCertificateValuesAt(0).getEncapsulatedX509CertificateAt(0).getContent());
        assertArrayEquals(crl.getEncoded(), read.getRevocationValuesAt(0).getCRLValueAt(0).getContent());
        assertArrayEquals(ocsp, read.getRevocationValuesAt(0).getOCSPValueAt(0).getContent());
    }

    @Test
    void ocspReferenceByKeyReadsBackItsKeyAndNoName() throws Exception {
        // A blank DOM document is used, so no signature is involved in this round trip.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The key hash is the one Bouncy Castle's RespID computes for the CA public key.
        byte[] keyHash = new RespID(XadesTestPki.CA.getPublicKey()).toASN1Object().getKeyHash();
        Date producedAt = new Date(1700000000000L);
        XadesOCSPRef ref = new XadesOCSPRef(new XadesOCSPIdentifier(new XadesResponderID(keyHash), producedAt));
        OCSPRef element = (OCSPRef) ref.toElementProxy(doc, NS, "xades");

        // The rendered element is wrapped in a new OCSPRef and parsed through getInstance, so the
        // checks cover the DOM form rather than the object built above.
        XadesOCSPRef read = XadesOCSPRef.getInstance(new OCSPRef(element.getElement(), ""));
        assertArrayEquals(keyHash, read.getOCSPIdentifier().getResponderID().getByKey());
        assertNull(read.getOCSPIdentifier().getResponderID().getByName());
        assertEquals(producedAt, read.getOCSPIdentifier().getProducedAt());
        assertNull(read.getDigestAlgAndValue());
    }
}
