/*
 * Builds XAdES signatures with Apache Santuario over a self-signed test certificate, writes them
 * out and parses them again, then reads every signed property back and checks the signature value.
 * Further tests cover tampering, a QualifyingProperties whose target does not match, a signature
 * without Id, a chosen XAdES version and prefix, a reference with a preset digest, the order of
 * Include elements, and the ISO 8601 date parser. The key pair and certificate are made once and
 * shared by all tests.
 */
package com.tordafen.xades.internal.signature;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordafen.xades.internal.certificate.Cert;
import com.tordafen.xades.internal.certificate.CertDigest;
import com.tordafen.xades.internal.certificate.IssuerSerial;
import com.tordafen.xades.internal.policy.SignaturePolicyImplied;
import com.tordafen.xades.internal.roles.ClaimedRole;
import com.tordafen.xades.internal.roles.ClaimedRoles;
import com.tordafen.xades.internal.signature.signedproperties.AllDataObjectsTimeStamp;
import com.tordafen.xades.internal.signature.signedproperties.CommitmentTypeIndication;
import com.tordafen.xades.internal.signature.signedproperties.DataObjectFormat;
import com.tordafen.xades.internal.signature.signedproperties.SignaturePolicyIdentifier;
import com.tordafen.xades.internal.signature.signedproperties.SignatureProductionPlace;
import com.tordafen.xades.internal.signature.signedproperties.SignerRole;
import com.tordafen.xades.internal.signature.signedproperties.SigningCertificate;
import com.tordafen.xades.internal.signature.signedproperties.SigningTime;
import com.tordafen.xades.internal.type.impl.CommitmentTypeId;
import com.tordafen.xades.internal.type.impl.Identifier;
import com.tordafen.xades.internal.type.impl.Include;
import com.tordafen.xades.internal.utils.ISO8601DateParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.Date;

import javax.security.auth.x500.X500Principal;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.algorithms.SignatureAlgorithm;
import org.apache.xml.security.signature.ObjectContainer;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.utils.XMLUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V1CertificateGenerator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XAdESElementLayerTest {

    private static final String SHA256 = MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256;
    private static KeyPair keys;
    private static X509Certificate cert;

    @BeforeAll
    static void setUp() throws Exception {
        // Santuario must be initialised before its algorithms and transforms are used; Bouncy
        // Castle is registered for the "BC" certificate generator.
        org.apache.xml.security.Init.init();
        Security.addProvider(new BouncyCastleProvider());
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        keys = kpg.generateKeyPair();
        X509V1CertificateGenerator gen = new X509V1CertificateGenerator();
        X500Principal name = new X500Principal("CN=Signer, O=Test, C=CH");
        gen.setSerialNumber(BigInteger.valueOf(4242));
        gen.setIssuerDN(name);
        gen.setSubjectDN(name);
        // The certificate is valid from one minute before the run to one hour after it.
        gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
        gen.setPublicKey(keys.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        cert = gen.generate(keys.getPrivate(), "BC");
    }

    /**
     * Namespace awareness is needed so that elements can be found by namespace and local name.
     */
    private static Document newDocument() throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().newDocument();
    }

    /**
     * Writes the document out and parses the bytes again, so the tests read the signature from
     * text as a receiver would, not from the objects that built it.
     */
    private static Document reparse(Document doc) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLUtils.outputDOM(doc, out);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
    }

    /** Builds and signs a XAdES signature over an enveloped ds:Object with every signed property. */
    private static Document signedDocument(Date signingTime) throws Exception {
        Document doc = newDocument();
        XAdESSignature sig = new XAdESSignature(doc, "", "Sig1", XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256);
        doc.appendChild(sig.getElement());
        ObjectContainer object = new ObjectContainer(doc);
        object.setId("Obj1");
        Element content = doc.createElementNS(null, "Content");
        content.appendChild(doc.createTextNode("A text in a box"));
        object.appendChild(content);
        // The content is an Object inside the signature, referenced below as #Obj1 under the Id
        // Ref1.
        sig.appendObject(object);
        Transforms transforms = new Transforms(doc);
        transforms.addTransform(Transforms.TRANSFORM_C14N_OMIT_COMMENTS);
        sig.addReference("#Obj1", transforms, SHA256, "Ref1", null);
        sig.addKeyInfo(cert);

        // The properties use the namespace of the signature, so they match its XAdES version.
        String ns = sig.getXadesNamespace();
        SignedProperties sp = new SignedProperties(doc, ns, null);
        sp.setId("SP1");
        sig.getQualifyingProperties().addSignedProperties(sp);
        SignedSignatureProperties ssp = new SignedSignatureProperties(doc, ns, null);
        sp.addSignedSignatureProperties(ssp);
        ssp.addSigningTime(new SigningTime(doc, ns, null, signingTime));
        SigningCertificate sc = new SigningCertificate(doc, ns, null);
        // The certificate digest is SHA-256 over the DER encoding, and the same value is checked
        // when reading back.
        byte[] certDigest = MessageDigest.getInstance("SHA-256").digest(cert.getEncoded());
        sc.addCert(new Cert(doc, ns, null, new CertDigest(doc, ns, null, SHA256, certDigest),
                new IssuerSerial(doc, ns, null, cert.getIssuerX500Principal().getName(), cert.getSerialNumber())));
        ssp.addSigningCertificate(sc);
        ssp.addSignaturePolicyIdentifier(new SignaturePolicyIdentifier(doc, ns, null, new SignaturePolicyImplied(doc, ns, null)));
        SignatureProductionPlace place = new SignatureProductionPlace(doc, ns, null);
        place.setCity("Lausanne");
        place.setStateOrProvince("Vaud");
        place.setPostalCode("1000");
        place.setCountryName("CH");
        ssp.addSignatureProductionPlace(place);
        ClaimedRoles claimed = new ClaimedRoles(doc, ns, null);
        claimed.addClaimedRole(new ClaimedRole(doc, ns, null, doc.createTextNode("Sales Director")));
        ssp.addSignerRole(new SignerRole(doc, ns, null, claimed, null));
        SignedDataObjectProperties sdop = new SignedDataObjectProperties(doc, ns, null);
        sp.addSignedDataObjectProperties(sdop);
        // The format points at the content reference through its Id #Ref1.
        sdop.addDataObjectFormat(new DataObjectFormat(doc, ns, null, "#Ref1", "a box", null, "text/plain", "UTF-8"));
        sdop.addCommitmentTypeIndication(new CommitmentTypeIndication(doc, ns, null,
                new CommitmentTypeId(doc, ns, null, new Identifier(doc, ns, null, CommitmentTypeIndication.PROOF_OF_ORIGIN)),
                null, null));

        Transforms spTransforms = new Transforms(doc);
        spTransforms.addTransform(Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS);
        // The SignedProperties reference carries the type ns + "SignedProperties" and is added
        // after every property is set, because sign() digests the references.
        sig.addReference("#SP1", spTransforms, SHA256, null, ns + "SignedProperties");
        sig.sign(keys.getPrivate());
        return reparse(doc);
    }

    @Test
    void signsParsesAndReadsEverySignedPropertyBack() throws Exception {
        // Cut to whole seconds, so the time read back from the XML text can equal it.
        Date signingTime = new Date((System.currentTimeMillis() / 1000) * 1000);
        Document doc = signedDocument(signingTime);

        XAdESSignature sig = new XAdESSignature(doc.getDocumentElement(), "");
        assertTrue(sig.checkSignatureValue(cert));
        // 132 stands for the v1.3.2 namespace, which is the one in the type URI checked two lines
        // below.
        assertEquals(132, sig.getXadesVersion());
        // The SignatureValue Id is the signature Id with "-SIG" added.
        assertEquals("Sig1-SIG", sig.getSignatureValue().getId());
        // Item 1 is the second reference added, the one to the signed properties.
        assertEquals("http://uri.etsi.org/01903/v1.3.2#SignedProperties", sig.getSignedInfo().item(1).getType());

        SignedProperties sp = sig.getQualifyingProperties().getSignedProperties();
        assertEquals("SP1", sp.getId());
        SignedSignatureProperties ssp = sp.getSignedSignatureProperties();
        assertEquals(signingTime, ssp.getSigningTime().getDate());
        Cert c = ssp.getSigningCertificate().item(0);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(cert.getEncoded()), c.getCertDigest().getDigestValue());
        assertEquals(SHA256, c.getCertDigest().getMessageDigestAlgorithm().getAlgorithmURI());
        assertEquals(cert.getSerialNumber(), c.getIssuerSerial().getSerialNumber());
        assertEquals(cert.getIssuerX500Principal().getName(), c.getIssuerSerial().getIssuerName());
        assertTrue(ssp.getSignaturePolicyIdentifier().isSignaturePolicyImplied());
        assertNull(ssp.getSignaturePolicyIdentifier().getSignaturePolicyId());
        SignatureProductionPlace place = ssp.getSignatureProductionPlace();
        assertEquals("Lausanne", place.getCity());
        assertEquals("Vaud", place.getStateOrProvince());
        assertEquals("1000", place.getPostalCode());
        assertEquals("CH", place.getCountryName());
        ClaimedRoles roles = ssp.getSignerRole().getClaimedRoles();
        assertEquals(1, roles.getLength());
        assertEquals("Sales Director", roles.getClaimedRole(0).getElement().getTextContent());
        assertNull(ssp.getSignerRole().getCertifiedRoles());

        SignedDataObjectProperties sdop = sp.getSignedDataObjectProperties();
        DataObjectFormat format = sdop.getDataObjectFormat(0);
        assertEquals("#Ref1", format.getObjectReferenceAttribute());
        assertEquals("a box", format.getDescription());
        assertEquals("text/plain", format.getMimeType());
        assertEquals("UTF-8", format.getEncoding());
        CommitmentTypeIndication cti = sdop.getCommitmentTypeIndication(0);
        assertEquals(CommitmentTypeIndication.PROOF_OF_ORIGIN, cti.getCommitmentTypeId().getIdentifier().getIdentifier());
        // The commitment was built with null object references, and it reads back as covering all
        // signed data objects.
        assertTrue(cti.isAllSignedDataObjects());
    }

    @Test
    void tamperedSignedPropertiesFailTheCheck() throws Exception {
        Document doc = signedDocument(new Date());
        // Changing a signed property after signing changes the digest of SignedProperties, so the
        // signature check must fail.
        Element city = (Element) doc.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "City").item(0);
        city.setTextContent("Geneva");
        XAdESSignature sig = new XAdESSignature(doc.getDocumentElement(), "");
        assertFalse(sig.checkSignatureValue(cert));
    }

    @Test
    void signatureWithoutQualifyingPropertiesOrWithAnotherTargetHasNone() throws Exception {
        Document doc = signedDocument(new Date());
        Element qp = (Element) doc.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "QualifyingProperties").item(0);
        // The Target no longer names this signature, so no qualifying properties are returned for
        // it.
        qp.setAttributeNS(null, "Target", "#Other");
        assertNull(new XAdESSignature(doc.getDocumentElement(), "").getQualifyingProperties());
    }

    @Test
    void signatureWithoutIdFindsItsQualifyingPropertiesWhenReadBack() throws Exception {
        Document doc = newDocument();
        // Without an Id the signature still finds its own QualifyingProperties once written out
        // and parsed again.
        XAdESSignature sig = new XAdESSignature(doc, "", null, XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256);
        doc.appendChild(sig.getElement());
        ObjectContainer object = new ObjectContainer(doc);
        object.setId("Obj3");
        sig.appendObject(object);
        sig.addReference("#Obj3", null, SHA256);
        sig.sign(keys.getPrivate());
        assertNotNull(new XAdESSignature(reparse(doc).getDocumentElement(), "").getQualifyingProperties());
    }

    @Test
    void createsTheChosenVersionAndPrefix() throws Exception {
        Document doc = newDocument();
        // Version 122 with prefix "xad" must give the v1.2.2 namespace with that prefix and the
        // target "#S2".
        XAdESSignature sig = new XAdESSignature(doc, "", null, null, "S2", XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256,
                null, 122, "xad");
        doc.appendChild(sig.getElement());
        Element qp = sig.getQualifyingProperties().getElement();
        assertEquals("http://uri.etsi.org/01903/v1.2.2#", qp.getNamespaceURI());
        assertEquals("xad", qp.getPrefix());
        assertEquals("#S2", qp.getAttributeNS(null, "Target"));
        ObjectContainer object = new ObjectContainer(doc);
        object.setId("Obj2");
        sig.appendObject(object);
        sig.addReference("#Obj2", null, SHA256);
        sig.sign(keys.getPrivate());
        XAdESSignature parsed = new XAdESSignature(reparse(doc).getDocumentElement(), "");
        assertEquals(122, parsed.getXadesVersion());
        assertEquals("xad", parsed.getXadesPrefix());
    }

    @Test
    void presetDigestIsWrittenWithoutDereferencingTheUri() throws Exception {
        Document doc = newDocument();
        XAdESSignature sig = new XAdESSignature(doc, "", "S3", XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256);
        doc.appendChild(sig.getElement());
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("outside".getBytes("UTF-8"));
        // The digest is given up front, so the URI, which cannot be resolved, is never fetched.
        sig.addReference("urn:x-test:not-resolvable", null, SHA256, digest, "R1", null);
        sig.sign(keys.getPrivate());

        SignedInfo si = sig.getSignedInfo();
        assertArrayEquals(digest, si.item(0).getDigestValue());
        // Checks the signature value by hand over the canonical SignedInfo with the public key.
        SignatureAlgorithm sa = new SignatureAlgorithm(si.getSignatureMethodElement(), "");
        sa.initVerify(keys.getPublic());
        sa.update(si.getCanonicalizedOctetStream());
        assertTrue(sa.verify(sig.getSignatureValue().getValue()));
    }

    @Test
    void includesKeepTheOrderOfAddition() throws Exception {
        Document doc = newDocument();
        String ns = "http://uri.etsi.org/01903/v1.3.2#";
        // A time stamp built with the C14N method URI, which it must return unchanged.
        AllDataObjectsTimeStamp ts = new AllDataObjectsTimeStamp(doc, ns, null, Transforms.TRANSFORM_C14N_OMIT_COMMENTS);
        ts.addInclude(new Include(doc, ns, null, "#a"));
        ts.addInclude(new Include(doc, ns, null, "#b"));
        assertEquals("#a", ts.getInclude(0).getURI());
        assertEquals("#b", ts.getInclude(1).getURI());
        assertEquals(Transforms.TRANSFORM_C14N_OMIT_COMMENTS, ts.getCanonicalizationMethodURI());
    }

    @Test
    void parsesXmlDateTimeForms() throws Exception {
        // A time with a +02:00 offset is the same instant as the UTC time two hours earlier.
        assertEquals(Date.from(java.time.Instant.parse("2024-05-01T10:15:30.250Z")),
                ISO8601DateParser.parse("2024-05-01T12:15:30.250+02:00"));
        Date d = new Date(1714558530000L);
        assertEquals("2024-05-01T10:15:30Z", ISO8601DateParser.format(d, true));
        // A date formatted with false as second argument parses back to the same Date.
        assertEquals(d, ISO8601DateParser.parse(ISO8601DateParser.format(d, false)));
        // A day/month/year form is not an XML date-time and gives a ParseException.
        assertThrows(ParseException.class, () -> ISO8601DateParser.parse("01/05/2024"));
    }
}
