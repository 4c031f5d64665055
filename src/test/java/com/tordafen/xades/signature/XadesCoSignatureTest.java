/*
 * Exercises XadesCoSignatureFactory and XadesCounterSignatureFactory end to end. Each test builds
 * signed data with one of the content factories and signs it with the key pair and certificate
 * path from XadesTestPki. Most tests then serialize with write, parse back with reload, call
 * verify and compare what was read with what was set. Enveloped, enveloping, external-file and
 * preset-digest data are covered, as well as counter-signatures, a signature time stamp and
 * refusal of a document that declares a DTD. The three private helpers keep no state between
 * tests.
 */
package com.tordafen.xades.signature;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordafen.xades.content.EnvelopedSignedData;
import com.tordafen.xades.content.EnvelopedSignedDataFactory;
import com.tordafen.xades.content.EnvelopingSignedData;
import com.tordafen.xades.content.EnvelopingSignedDataFactory;
import com.tordafen.xades.content.ExternalSignedDataFactory;
import com.tordafen.xades.content.ReferencedSignedDataFactory;
import com.tordafen.xades.content.UndeterminedSignedData;
import com.tordafen.xades.signature.signedproperties.XadesAllDataObjectsTimeStamp;
import com.tordafen.xades.signature.signedproperties.XadesSignaturePolicyIdentifier;
import com.tordafen.xades.signature.signedproperties.XadesSignatureProductionPlace;
import com.tordafen.xades.signature.signedproperties.XadesSignerRole;
import com.tordafen.xades.signature.unsignedproperties.XadesSignatureTimeStamp;
import com.tordafen.xades.signature.unsignedproperties.XadesSignatureTimeStampFactory;
import com.tordafen.xades.type.XadesIdentifier;
import com.tordafen.xades.type.XadesTransforms;
import com.tordafen.xades.type.policy.XadesSPURI;
import com.tordafen.xades.type.policy.XadesSPUserNotice;
import com.tordafen.xades.type.policy.XadesSigPolicyHash;
import com.tordafen.xades.type.policy.XadesSigPolicyId;
import com.tordafen.xades.type.policy.XadesSigPolicyQualifiers;
import com.tordafen.xades.type.policy.XadesSignaturePolicyId;
import com.tordafen.xades.type.roles.XadesClaimedRoles;
import com.tordafen.xades.type.timestamp.XadesEncapsulatedTimeStamp;
import com.tordafen.xades.type.timestamp.XadesInclude;
import com.tordafen.xades.utils.DOMUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.utils.XMLUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XadesCoSignatureTest {

    /**
     * Exclusive canonicalization without comments. It serves as the policy transform and as the
     * method of both time stamps, and it serializes a SignatureValue element into the text form
     * accepted by the counter-signature factory.
     */
    private static final String EXC_C14N = Canonicalizer.ALGO_ID_C14N_EXCL_OMIT_COMMENTS;

    /**
     * Encodes the literal as UTF-8 and passes the bytes to DOMUtils.parse, so test input goes
     * through the same parse call as the library's own loading.
     */
    private static Document parse(String xml) throws Exception {
        return DOMUtils.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The returned bytes feed reload, so each round trip depends on write and loadSignature
     * agreeing on the serialized form.
     */
    private static byte[] write(XadesSignature signature) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        signature.write(out, true);
        return out.toByteArray();
    }

    /**
     * A fresh factory is used on every call, so nothing set on the generating factory can reach
     * the loaded signature. Any property asserted afterwards must have been read from the XML.
     */
    private static XadesCoSignature reload(byte[] xml) throws Exception {
        return new XadesCoSignatureFactory().loadSignature(new ByteArrayInputStream(xml));
    }

    /**
     * Sets each signed property: id, prefix, policy with transform, hash and two qualifiers,
     * claimed role, production place, data object format, commitment type and an all-data-objects
     * time stamp. Each one is checked field by field after a write and reload.
     */
    @Test
    void objectCoSignatureKeepsEveryPropertyThroughWriteAndReload() throws Exception {
        EnvelopedSignedDataFactory data = new EnvelopedSignedDataFactory();
        data.addNode(parse("<order n='7'>two apples</order>").getDocumentElement());
        data.setMimeType("text/xml");
        data.setDescription("An order");
        // Given through the data factory, the identifier shows up twice after reload: as a
        // CommitmentTypeIndication covering all signed data objects, and on the
        // EnvelopedSignedData itself.
        data.setCommitmentTypeIdentifier("urn:oid:1.2.840.113549.1.9.16.6.1");
        XadesCoSignatureFactory factory = new XadesCoSignatureFactory();
        // The id S1 drives the derived ids asserted below: S1-SignedProperties, and S1-REF-0 for
        // the reference at index 0.
        factory.setSignatureId("S1");
        factory.setXadesNsPrefix("xades");
        factory.setSignerCertificatePath(XadesTestPki.PATH);
        XadesTransforms policyTransforms = new XadesTransforms();
        policyTransforms.addTransform(EXC_C14N);
        XadesSigPolicyQualifiers qualifiers = new XadesSigPolicyQualifiers();
        qualifiers.addQualifier(new XadesSPURI("http://127.0.0.1/policy.pdf"));
        qualifiers.addQualifier(new XadesSPUserNotice("Read the policy first"));
        // The policy hash is 20 bytes long, the size of a SHA-1 digest, and is not computed from
        // any policy document. The test only expects the same bytes back after reload.
        factory.setSignaturePolicyIdentifier(new XadesSignaturePolicyIdentifier(new XadesSignaturePolicyId(
                new XadesSigPolicyId(new XadesIdentifier("urn:oid:2.16.724.1.3.1.1.2.1.8"), "Policy", null), policyTransforms,
                new XadesSigPolicyHash("http://www.w3.org/2000/09/xmldsig#sha1", new byte[20]), qualifiers)));
        XadesClaimedRoles roles = new XadesClaimedRoles();
        roles.addClaimedRole("Buyer");
        factory.setSignerRole(new XadesSignerRole(roles));
        // The state or province is passed as null. The assertion below joins the four fields with
        // string concatenation, so a null read back appears as the text null, giving
        // Bern|null|3000|CH.
        factory.setSignatureProductionPlace(new XadesSignatureProductionPlace("Bern", null, "3000", "CH"));
        // The assertions treat this token as opaque bytes and compare it after reload, so what it
        // was computed over is not checked here.
        byte[] token = XadesTestPki.timeStampToken("two apples".getBytes(StandardCharsets.UTF_8));
        XadesAllDataObjectsTimeStamp dataTimeStamp = new XadesAllDataObjectsTimeStamp();
        dataTimeStamp.setCanonicalizationMethod(EXC_C14N);
        // The include names #S1-REF-0 before the reference exists. It only resolves because
        // generateSignature later gives the first reference of signature S1 that id.
        dataTimeStamp.addInclude(new XadesInclude("#S1-REF-0", true));
        dataTimeStamp.addEncapsulatedTimeStamp(new XadesEncapsulatedTimeStamp(token));
        factory.addAllDataObjectsTimeStamp(dataTimeStamp);
        factory.addSignedData(data.generateSignedData());
        // The lower bound is set two seconds early, giving room for a signing time that is stored
        // at a coarser precision than milliseconds. The upper bound is taken only at assertion
        // time.
        Date before = new Date(System.currentTimeMillis() - 2000);
        XadesSignature created = factory.generateSignature(XadesTestPki.SIGNER_KEYS.getPrivate(), XadesTestPki.RSA_SHA1);

        XadesCoSignature loaded = reload(write(created));
        loaded.verify(XadesTestPki.SIGNER);
        assertArrayEquals(created.getSignatureValue(), loaded.getSignatureValue());
        assertEquals(XadesTestPki.SIGNER, loaded.getSignerCertificate());
        // The path holds SIGNER and CA, so two certificates come back, and SigningCertificate
        // lists the same two, with the signer at index 0.
        assertEquals(2, loaded.getCertificatePath().length);
        XadesSignedProperties props = loaded.getSignedProperties();
        assertEquals("S1-SignedProperties", props.getId());
        assertTrue(!props.getSigningTime().before(before) && !props.getSigningTime().after(new Date()));
        assertEquals(2, props.getSigningCertificate().getCertCount());
        assertEquals(XadesTestPki.SIGNER.getSerialNumber(), props.getSigningCertificate().getCertAt(0).getIssuerSerial().getSerialNumber());
        XadesSignaturePolicyId policy = props.getSignaturePolicyIdentifier().getSignaturePolicyId();
        assertEquals("urn:oid:2.16.724.1.3.1.1.2.1.8", policy.getSigPolicyId().getIdentifier().getIdentifier());
        assertArrayEquals(new String[] {EXC_C14N}, policy.getTransforms().getTransformsAlgorithmURI());
        assertArrayEquals(new byte[20], policy.getSigPolicyHash().getDigestValue());
        assertEquals("http://127.0.0.1/policy.pdf", ((XadesSPURI) policy.getSigPolicyQualifiers().getSigPolicyQualifier(0)).getURI());
        assertEquals("Read the policy first", ((XadesSPUserNotice) policy.getSigPolicyQualifiers().getSigPolicyQualifier(1)).getExplicitText());
        assertEquals("Buyer", props.getSignerRole().getClaimedRoles().getClaimedRoleAt(0));
        XadesSignatureProductionPlace place = props.getSignatureProductionPlace();
        assertEquals("Bern|null|3000|CH", place.getCity() + "|" + place.getStateOrProvince() + "|" + place.getPostalCode() + "|" + place.getCountryName());
        assertEquals("#S1-REF-0", props.getDataObjectFormatAt(0).getObjectReference());
        assertEquals("text/xml", props.getDataObjectFormatAt(0).getMimeType());
        assertEquals("An order", props.getDataObjectFormatAt(0).getDescription());
        assertTrue(props.getCommitmentTypeIndicationAt(0).isAllSignedDataObjects());
        XadesAllDataObjectsTimeStamp readTimeStamp = props.getAllDataObjectsTimeStampAt(0);
        assertArrayEquals(token, readTimeStamp.getEncapsulatedTimeStampAt(0).getContent());
        assertEquals("#S1-REF-0", readTimeStamp.getIncludeAt(0).getUri());
        assertEquals(1, loaded.getSignedDataCount());
        // The cast relies on the loader turning the ds:Object content back into
        // EnvelopedSignedData rather than some other signed-data type.
        EnvelopedSignedData signedData = (EnvelopedSignedData) loaded.getSignedDataAt(0);
        assertEquals("An order", signedData.getDescription());
        assertEquals("urn:oid:1.2.840.113549.1.9.16.6.1", signedData.getCommitmentTypeIdentifier());
        assertEquals("two apples", signedData.getSignedDataAt(0).getTextContent());

        // A signature that declares a DTD is refused when it is read
        ByteArrayOutputStream withDtd = new ByteArrayOutputStream();
        // The DOCTYPE is written ahead of the signature bytes so the document starts with a DTD
        // declaration. Loading must raise XadesSignatureException instead of returning a
        // signature.
        withDtd.write("<!DOCTYPE Signature>\n".getBytes(StandardCharsets.UTF_8));
        created.write(withDtd, false);
        assertThrows(XadesSignatureException.class, () -> reload(withDtd.toByteArray()));
    }

    /**
     * generateSignature inserts the signature into doc itself. The returned object is ignored, and
     * the document is what gets serialized and searched for the Signature element.
     */
    @Test
    void signatureInsideTheDocumentVerifiesAndFailsOnceTheContentChanges() throws Exception {
        Document doc = parse("<invoice><total>12.50</total></invoice>");
        XadesCoSignatureFactory factory = new XadesCoSignatureFactory();
        factory.setSignerCertificatePath(XadesTestPki.PATH);
        factory.addSignedData(new EnvelopingSignedDataFactory(doc.getDocumentElement()).generateSignedData());
        factory.generateSignature(XadesTestPki.SIGNER_KEYS.getPrivate(), XadesTestPki.RSA_SHA1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLUtils.outputDOM(doc, out);

        Document reloaded = DOMUtils.parse(new ByteArrayInputStream(out.toByteArray()));
        // The lookup uses the XML-DSig namespace and the local name, so it finds the element
        // whatever prefix the factory chose.
        Element sigElement = (Element) reloaded.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature").item(0);
        XadesCoSignature loaded = new XadesCoSignatureFactory().loadSignature(sigElement);
        loaded.verify(XadesTestPki.SIGNER);
        assertTrue(loaded.getSignedDataAt(0) instanceof EnvelopingSignedData);
        assertEquals(XadesTestPki.SIGNER.getSerialNumber(), loaded.getSignedProperties().getSigningCertificate().getCertAt(0).getIssuerSerial().getSerialNumber());

        // The change is made in the same reloaded tree that sigElement belongs to. A new load of
        // that element therefore sees total 1250.00, its reference digest no longer matches, and
        // verify throws.
        reloaded.getElementsByTagName("total").item(0).setTextContent("1250.00");
        XadesCoSignature tampered = new XadesCoSignatureFactory().loadSignature(sigElement);
        assertThrows(XadesSignatureException.class, () -> tampered.verify(XadesTestPki.SIGNER));
    }

    @Test
    void detachedSignatureOverAnExternalFile(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("note.xml");
        Files.write(file, "<note>meet at noon</note>".getBytes(StandardCharsets.UTF_8));
        String uri = file.toUri().toString();
        ExternalSignedDataFactory data = new ExternalSignedDataFactory(uri);
        data.setMimeType("text/xml");
        XadesCoSignatureFactory factory = new XadesCoSignatureFactory();
        factory.setSignerCertificatePath(XadesTestPki.PATH);
        factory.addSignedData(data.generateSignedData());
        byte[] xml = write(factory.generateSignature(XadesTestPki.SIGNER_KEYS.getPrivate(), XadesTestPki.RSA_SHA1));

        XadesCoSignature loaded = reload(xml);
        loaded.verify(XadesTestPki.SIGNER);
        assertEquals(uri, ((UndeterminedSignedData) loaded.getSignedDataAt(0)).getReferenceURI());
        assertEquals("text/xml", loaded.getSignedProperties().getDataObjectFormatAt(0).getMimeType());
    }

    @Test
    void referencedDataIsSignedWithItsPresetDigest(@TempDir Path dir) throws Exception {
        // The file is written only after signing: the digest given is what gets signed
        Path file = dir.resolve("report.txt");
        byte[] report = "quarterly report".getBytes(StandardCharsets.UTF_8);
        // The digest is taken over the same bytes that are written to the file after signing.
        // After reload, getReferenceDigestValue must return it unchanged.
        byte[] digest = java.security.MessageDigest.getInstance("SHA-1").digest(report);
        ReferencedSignedDataFactory data = new ReferencedSignedDataFactory();
        data.setReferenceURI(file.toUri().toString());
        data.setReferenceDigestValue(digest);
        data.setMimeType("text/plain");
        XadesCoSignatureFactory factory = new XadesCoSignatureFactory();
        factory.setSignerCertificatePath(XadesTestPki.PATH);
        factory.addSignedData(data.generateSignedData());
        byte[] xml = write(factory.generateSignature(XadesTestPki.SIGNER_KEYS.getPrivate(), XadesTestPki.RSA_SHA1));
        Files.write(file, report);

        XadesCoSignature loaded = reload(xml);
        loaded.verify(XadesTestPki.SIGNER);
        assertArrayEquals(digest, ((UndeterminedSignedData) loaded.getSignedDataAt(0)).getReferenceDigestValue());
        assertEquals("text/plain", loaded.getSignedProperties().getDataObjectFormatAt(0).getMimeType());
    }

    @Test
    void counterSignatureIsAttachedAndVerifiesOnTheReloadedSignature() throws Exception {
        XadesCoSignature signature = XadesTestPki.objectSignature("S1");
        // System.gc is only a request to the JVM, so repeating it makes clearing of weak
        // references more likely, though not certain.
        for (int i = 0; i < 3; i++) {
            System.gc(); // the SignatureValue Id must still resolve once weak references are cleared
        }
        XadesCounterSignatureFactory factory = new XadesCounterSignatureFactory();
        factory.setSignatureToBeCounterSigned(signature);
        // The counter-signer is the CA, with its own private key and a one-certificate path.
        // Below, verify checks the outer signature with SIGNER and the counter-signature with CA.
        factory.setSignerCertificatePath(new java.security.cert.X509Certificate[] {XadesTestPki.CA});
        XadesSignature counter = factory.generateSignature(XadesTestPki.CA_KEYS.getPrivate(), XadesTestPki.RSA_SHA1);
        // generateSignature has already attached the counter-signature to the target's unsigned
        // properties, before anything is written.
        assertEquals(1, signature.getUnsignedProperties().getCounterSignatureCount());

        XadesCoSignature loaded = reload(write(signature));
        loaded.verify(XadesTestPki.SIGNER);
        XadesCounterSignature loadedCounter = loaded.getUnsignedProperties().getCounterSignatureAt(0);
        loadedCounter.verify(XadesTestPki.CA);
        assertArrayEquals(counter.getSignatureValue(), loadedCounter.getSignatureValue());
        // The single reference points at the SignatureValue, whose id S1-SIG is derived from the
        // signature id S1.
        assertEquals("#S1-SIG", loadedCounter.getXAdESSignature().getSignedInfo().item(0).getURI());
    }

    @Test
    void counterSignatureOverASerializedSignatureValue() throws Exception {
        XadesCoSignature signature = XadesTestPki.objectSignature("S1");
        // Here the target is passed as canonical XML text of the SignatureValue element, not as a
        // signature object. The reference still resolves to #S1-SIG, the id taken from that text.
        byte[] value = Canonicalizer.getInstance(EXC_C14N)
                .canonicalizeSubtree(signature.getXAdESSignature().getSignatureValue().getElement());
        XadesCounterSignatureFactory factory = new XadesCounterSignatureFactory();
        factory.setSignatureToBeCounterSigned(new String(value, StandardCharsets.UTF_8));
        factory.setSignerCertificatePath(XadesTestPki.PATH);
        XadesCounterSignature counter = (XadesCounterSignature) factory.generateSignature(XadesTestPki.SIGNER_KEYS.getPrivate(), XadesTestPki.RSA_SHA1);
        assertEquals("#S1-SIG", counter.getXAdESSignature().getSignedInfo().item(0).getURI());
        assertNotNull(counter.getSignatureValue());
    }

    @Test
    void counterSignatureFactoryReusedGivesFreshReferenceIdsAndSwitchesSource() throws Exception {
        XadesCoSignature signature = XadesTestPki.objectSignature("S1");
        XadesCounterSignatureFactory factory = new XadesCounterSignatureFactory();
        factory.setSignatureToBeCounterSigned(signature);
        factory.setSignerCertificatePath(XadesTestPki.PATH);
        // Two calls on one factory yield two counter-signatures. Each reference id is built as the
        // counter-signature id plus -REF-0, so the two reference ids differ.
        XadesCounterSignature first = (XadesCounterSignature) factory.generateSignature(XadesTestPki.SIGNER_KEYS.getPrivate(), XadesTestPki.RSA_SHA1);
        XadesCounterSignature second = (XadesCounterSignature) factory.generateSignature(XadesTestPki.SIGNER_KEYS.getPrivate(), XadesTestPki.RSA_SHA1);
        String secondRefId = second.getXAdESSignature().getSignedInfo().item(0).getId();
        assertEquals(second.getXAdESSignature().getId() + "-REF-0", secondRefId);
        assertNotEquals(first.getXAdESSignature().getSignedInfo().item(0).getId(), secondRefId);

        byte[] value = Canonicalizer.getInstance(EXC_C14N)
                .canonicalizeSubtree(signature.getXAdESSignature().getSignatureValue().getElement());
        XadesCounterSignatureFactory switching = new XadesCounterSignatureFactory();
        switching.setSignatureToBeCounterSigned(new String(value, StandardCharsets.UTF_8));
        switching.setSignerCertificatePath(XadesTestPki.PATH);
        switching.generateSignature(XadesTestPki.SIGNER_KEYS.getPrivate(), XadesTestPki.RSA_SHA1);
        // Switching the target from text back to the object must make the next counter-signature
        // point at S1-SIG and attach to the object.
        switching.setSignatureToBeCounterSigned(signature);
        XadesCounterSignature third = (XadesCounterSignature) switching.generateSignature(XadesTestPki.SIGNER_KEYS.getPrivate(), XadesTestPki.RSA_SHA1);
        assertEquals("#S1-SIG", third.getXAdESSignature().getSignedInfo().item(0).getURI());
        // The count is three: first, second and third. The counter-signature generated from the
        // serialized text is not attached to the object.
        assertEquals(3, signature.getUnsignedProperties().getCounterSignatureCount());
    }

    @Test
    void signatureTimeStampIncludesTheSignatureValue() throws Exception {
        XadesCoSignature signature = XadesTestPki.objectSignature("S1");
        // The token covers the raw SignatureValue bytes. generate records the SignatureValue id
        // and the canonicalization method alongside it.
        byte[] token = XadesTestPki.timeStampToken(signature.getSignatureValue());
        XadesSignatureTimeStamp timeStamp = new XadesSignatureTimeStampFactory().generate(signature, token, EXC_C14N);
        // Adding it to the unsigned properties before writing is what puts the time stamp into the
        // serialized signature that reload reads.
        signature.getUnsignedProperties().addSignatureTimeStamp(timeStamp);

        XadesCoSignature loaded = reload(write(signature));
        loaded.verify(XadesTestPki.SIGNER);
        XadesSignatureTimeStamp read = loaded.getUnsignedProperties().getSignatureTimeStampAt(0);
        assertArrayEquals(token, read.getTimeStampToken());
        assertEquals("S1-SIG", read.getSignatureValueId());
        // The asserted id S1-SignatureTimeStamp-1 shows the first signature time stamp is numbered
        // 1, not 0.
        assertEquals("S1-SignatureTimeStamp-1", read.getId());
        assertEquals(EXC_C14N, read.getCanonicalizationMethod());
    }
}
