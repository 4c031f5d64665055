/*
 * Drives the CLP7 provider through the lp7 engine factories the way library callers do. Tests
 * build signed data, add appellation, independent and counter-signatures to a document, write it
 * to a temporary file, load it back and validate it. A CA and a signer certificate are made once
 * in setUp and shared by all tests, and the static helpers wrap the repeated factory steps. The
 * tests cover attached and detached content and signed attributes. They also cover an HTTP
 * time-stamp from a local TimeStampServer, where proof of creation is allowed, the digest kept
 * after release, tampered content and a wrong trust anchor.
 */
package com.tordafen.clp7;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordafen.clp7.document.CLP7Document;
import com.tordafen.clp7.signature.signedattrs.location.CLP7SignatureProductionPlace;
import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;
import com.tordafen.commons.cert.TestPki;
import com.tordafen.lp7.content.LP7SignedData;
import com.tordafen.lp7.content.LP7SignedDataFactory;
import com.tordafen.lp7.document.LP7Document;
import com.tordafen.lp7.document.LP7DocumentFactory;
import com.tordafen.lp7.document.LP7DocumentValidator;
import com.tordafen.lp7.document.LP7DocumentValidatorException;
import com.tordafen.lp7.document.LP7DocumentValidatorParameters;
import com.tordafen.lp7.document.LP7DocumentValidatorResult;
import com.tordafen.lp7.signature.LP7AppellationSignature;
import com.tordafen.lp7.signature.LP7AppellationSignatureFactory;
import com.tordafen.lp7.signature.LP7CounterSignable;
import com.tordafen.lp7.signature.LP7CounterSignature;
import com.tordafen.lp7.signature.LP7CounterSignatureFactory;
import com.tordafen.lp7.signature.LP7IndependentSignature;
import com.tordafen.lp7.signature.LP7IndependentSignatureFactory;
import com.tordafen.lp7.signature.LP7SignatureException;
import com.tordafen.lp7.signature.LP7SignatureValidator;
import com.tordafen.lp7.signature.LP7SignatureValidatorException;
import com.tordafen.lp7.signature.LP7SignatureValidatorFailure;
import com.tordafen.lp7.signature.LP7SignatureValidatorParameters;
import com.tordafen.lp7.signature.LP7SignedAttributes;
import com.tordafen.lp7.signature.signedattributes.cti.LP7CommitmentTypeId;
import com.tordafen.lp7.signature.signedattributes.cti.LP7CommitmentTypeIndication;
import com.tordafen.lp7.signature.signedattributes.cti.LP7CommitmentTypeIndicationFactory;
import com.tordafen.lp7.signature.signedattributes.location.LP7SignatureProductionPlaceFactory;
import com.tordafen.lp7.signature.signedattributes.policy.LP7SigPolicyQualifierFactory;
import com.tordafen.lp7.signature.signedattributes.policy.LP7SignaturePolicy;
import com.tordafen.lp7.signature.signedattributes.policy.LP7SignaturePolicyFactory;
import com.tordafen.lp7.signature.signedattributes.role.LP7SignerRoleFactory;
import com.tordafen.lp7.signature.unsignedattributes.LP7SignatureTimeStampFactory;
import com.tordafen.lp7.signature.unsignedattributes.LP7TimeStampRequestParameters;
import com.tordafen.lp7.signature.unsignedattributes.LP7TimeStampRequestorHTTP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.CertPathValidatorException;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TimeStampServer;

/** CLP7 jobs run through the lp7 engines, as a caller of the library does. */
class CLP7EnginesTest {

    /**
     * Provider name passed to every getInstance call in this class.
     */
    static final String P = "CLP7";
    static KeyPair caKeys;
    static X509Certificate ca;
    static KeyPair signerKeys;
    /**
     * Signer certificate followed by the CA, the chain given to every signature factory here.
     */
    static X509Certificate[] signerPath;

    @TempDir
    Path dir;

    @BeforeAll
    static void setUp() throws Exception {
        // The provider is registered before any engine is looked up by the name in P.
        Security.addProvider(new CLP7Provider());
        caKeys = TestPki.keyPair();
        ca = TestPki.selfSigned("CN=Test CA", caKeys);
        signerKeys = TestPki.keyPair();
        // The signer certificate is issued by the test CA with digital signature and
        // non-repudiation key usage, and the path ends at the self-signed CA.
        signerPath = new X509Certificate[] {TestPki.certificate("CN=Signer", signerKeys.getPublic(),
                "CN=Test CA", caKeys.getPrivate(), KeyUsage.digitalSignature | KeyUsage.nonRepudiation), ca};
    }

    /**
     * Trusts only the given anchor; revocation is turned off because the test PKI publishes no CRL
     * or OCSP data for the signer, and PKIX validation with revocation on would fail for lack of
     * it.
     */
    static LP7SignatureValidatorParameters pkix(X509Certificate anchor) throws Exception {
        PKIXParameters pkix = new PKIXParameters(Collections.singleton(new TrustAnchor(anchor, null)));
        pkix.setRevocationEnabled(false);
        LP7SignatureValidatorParameters params = new LP7SignatureValidatorParameters();
        params.setPkixParameters(pkix);
        return params;
    }

    /**
     * Generates attached signed data from the given bytes with a text MIME type, the file name
     * hello.txt and a SHA-256 digest; the encoding value is stored as given and the length is
     * taken from the array.
     */
    static LP7SignedData signedData(byte[] content, int encoding) throws Exception {
        LP7SignedDataFactory factory = LP7SignedDataFactory.getInstance(P);
        factory.setMimeType("text/plain");
        factory.setEncoding(encoding);
        factory.setFileName("hello.txt");
        factory.setDigestAlgorithm(LP7MessageDigestAlgorithm.SHA256);
        return factory.generate(new ByteArrayInputStream(content), content.length);
    }

    /**
     * Signs the data as an independent signature with the shared signer path, the current time and
     * SHA-256.
     */
    static LP7IndependentSignature independent(LP7SignedData data) throws Exception {
        LP7IndependentSignatureFactory factory = LP7IndependentSignatureFactory.getInstance(P);
        factory.setSignedData(data);
        factory.setSignerCertificatePath(signerPath);
        factory.setSigningTime(new Date());
        return (LP7IndependentSignature) factory.generateSignature(signerKeys.getPrivate(), null,
                LP7MessageDigestAlgorithm.SHA256);
    }

    /**
     * Creates a SHA-1 counter-signature over parent and attaches it to parent before returning it,
     * so the returned signature can itself be counter-signed.
     */
    static LP7CounterSignature counter(LP7CounterSignable parent) throws Exception {
        LP7CounterSignatureFactory factory = LP7CounterSignatureFactory.getInstance(P);
        factory.setCounterSignedSignature(parent);
        factory.setSignerCertificatePath(signerPath);
        LP7CounterSignature cs = (LP7CounterSignature) factory.generateSignature(signerKeys.getPrivate(), null,
                LP7MessageDigestAlgorithm.SHA1);
        parent.addCounterSignature(cs);
        return cs;
    }

    /**
     * Always writes doc.clp7 in this test's temporary directory, so a second call in the same test
     * overwrites the first file.
     */
    File write(LP7Document document) throws Exception {
        File file = dir.resolve("doc.clp7").toFile();
        try (OutputStream out = new FileOutputStream(file)) {
            document.write(out);
        }
        return file;
    }

    /**
     * Loads with the file's length as the size; the detached digest map is set only when one is
     * given, for content the file does not hold.
     */
    static LP7Document load(File file, Map<String, byte[]> detachedDigests) throws Exception {
        LP7DocumentFactory factory = LP7DocumentFactory.getInstance(P);
        if (detachedDigests != null) {
            factory.setProperty(CLP7Properties.DOCUMENT_FACTORY_DETACHED_SIGNED_DATA_DIGEST_MAP, detachedDigests);
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return factory.loadDocument(in, file.length());
        }
    }

    /** Attached base64 content, appellation + independent + counter + counter-of-counter: written, reloaded, valid. */
    @Test
    void attachedDocumentRoundTripValidates() throws Exception {
        // The factory is given the base64 text of plain, yet writing the reloaded content below
        // yields plain itself.
        byte[] plain = "Hello, CLP7".getBytes(StandardCharsets.UTF_8);
        LP7SignedData data = signedData(Base64.getEncoder().encode(plain), 1);
        LP7Document document = LP7DocumentFactory.getInstance(P).createDocument();
        document.setSignedContent(data);

        // The appellation signature signs the same signed data as the independent signature.
        LP7AppellationSignatureFactory af = LP7AppellationSignatureFactory.getInstance(P);
        af.setSignedData(data);
        af.setSignerCertificatePath(signerPath);
        document.setAppellationSignature((LP7AppellationSignature) af.generateSignature(signerKeys.getPrivate(), null,
                LP7MessageDigestAlgorithm.SHA256));
        LP7IndependentSignature independent = independent(data);
        document.addIndependentSignature(independent);
        // Counter-signs the independent signature, then counter-signs that counter-signature,
        // giving two levels below it.
        counter(counter((LP7CounterSignable) independent));

        File file = write(document);
        assertTrue(CLP7Document.isCLP7File(file));
        LP7Document loaded = load(file, null);

        LP7AppellationSignature appellation = loaded.getAppellationSignature();
        // No commitment type or policy was set on the appellation factory, yet the reloaded
        // signature reports proof of creation and an implied policy.
        assertTrue(appellation.getSignedAttributes().getCommitmentTypeIndication().getCommitmentTypeIndentifier().isProofOfCreation());
        assertTrue(appellation.getSignedAttributes().getSignaturePolicy().isImplied());
        assertEquals(1, loaded.getIndependentSignatureCount());
        // The reloaded independent signature is counter-signable, and its chain of
        // counter-signatures is checked one level at a time.
        LP7CounterSignable reloaded = (LP7CounterSignable) loaded.getIndependentSignatureAt(0);
        assertEquals(1, reloaded.getCounterSignatureCount());
        assertEquals(1, reloaded.getCounterSignatureAt(0).getCounterSignatureCount());
        LP7SignedData content = loaded.getSignedContent();
        assertEquals("hello.txt", content.getFileName());
        assertEquals(1, content.getEncoding());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        content.write(out);
        assertArrayEquals(plain, out.toByteArray());

        LP7DocumentValidatorResult result = LP7DocumentValidator.getInstance(P)
                .validate(loaded, new LP7DocumentValidatorParameters(pkix(ca)), false);
        // Four outputs, one for each signature: the appellation, the independent signature and its
        // two counter-signatures.
        assertEquals(4, result.getOutputs().size());
        try (FileInputStream in = new FileInputStream(file)) {
            // The appellation factory can also read the file directly and return the appellation
            // signature alone, with the same signature value as the full load.
            LP7AppellationSignature alone = (LP7AppellationSignature) af.loadSignature(in);
            assertArrayEquals(appellation.getSignatureValue(), alone.getSignatureValue());
            // The content loaded with the lone signature is released once the comparison is done.
            alone.getSignedContent().release();
        }
    }

    /** Detached content with policy (OID, hash, qualifiers), role, location and commitment type. */
    @Test
    void detachedDocumentKeepsSignedAttributesAndValidates() throws Exception {
        byte[] content = "detached content".getBytes(StandardCharsets.UTF_8);
        // The content stays outside the document; only its SHA-256 digest, under the identifier
        // content-1, goes into the signed data, so containsData is false.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(content);
        LP7SignedDataFactory sdf = LP7SignedDataFactory.getInstance(P);
        sdf.setDigestAlgorithm(LP7MessageDigestAlgorithm.SHA256);
        LP7SignedData data = sdf.generate("content-1", digest);
        assertFalse(data.containsData());

        byte[] policyDocument = "The signature policy".getBytes(StandardCharsets.UTF_8);
        LP7SignaturePolicyFactory pf = LP7SignaturePolicyFactory.getInstance(P);
        // The policy hash is computed with SHA-256 over policyDocument read from the stream, and
        // validation later checks it against the policy bytes it is given.
        pf.setPolicyOID("1.3.6.1.4.1.22542.9.1");
        pf.setMessageDigestAlgorithm(LP7MessageDigestAlgorithm.SHA256);
        pf.setSigPolicyInputStream(new ByteArrayInputStream(policyDocument));
        // Two qualifiers are added, a URI and a user notice, each built by a fresh factory
        // instance.
        LP7SigPolicyQualifierFactory qf = LP7SigPolicyQualifierFactory.getInstance(P);
        qf.setSPuri("http://127.0.0.1/policy.pdf");
        pf.addSigPolicyQualifier(qf.generate());
        qf = LP7SigPolicyQualifierFactory.getInstance(P);
        qf.setSPUserNotice("Signed under the test policy");
        pf.addSigPolicyQualifier(qf.generate());
        LP7SignerRoleFactory rf = LP7SignerRoleFactory.getInstance(P);
        rf.addClaimedRole("Director");
        rf.addClaimedRole("Auditor");
        LP7SignatureProductionPlaceFactory lf = LP7SignatureProductionPlaceFactory.getInstance(P);
        lf.setCountryName("FR");
        lf.setLocalityName("Paris");
        lf.setPostalAddress(new String[] {"1 rue de la Paix", "75002"});
        LP7CommitmentTypeIndicationFactory cf = LP7CommitmentTypeIndicationFactory.getInstance(P);
        // A commitment type other than proof of creation, as the check after reload confirms;
        // proof of creation would be refused on an independent signature, as a later test shows.
        cf.setCommitmentTypeId("1.2.840.113549.1.9.16.6.5");

        LP7IndependentSignatureFactory factory = LP7IndependentSignatureFactory.getInstance(P);
        factory.setSignedData(data);
        factory.setSignerCertificatePath(signerPath);
        // Milliseconds are dropped, for example 12345 becomes 12000, so the time read back after
        // reload can equal this value exactly.
        Date signingTime = new Date(System.currentTimeMillis() / 1000 * 1000);
        factory.setSigningTime(signingTime);
        factory.setSignaturePolicy(pf.generate());
        factory.setSignerRole(rf.generate());
        factory.setSignatureProductionPlace(lf.generate());
        factory.setCommitmentTypeIndication(cf.generate());
        LP7Document document = LP7DocumentFactory.getInstance(P).createDocument();
        document.setSignedContent(data);
        document.addIndependentSignature((LP7IndependentSignature) factory.generateSignature(signerKeys.getPrivate(),
                null, LP7MessageDigestAlgorithm.SHA256));

        // The content is not in the file, so its SHA-256 digest is supplied to the loader under
        // the algorithm name SHA256.
        LP7Document loaded = load(write(document), Map.of("SHA256", digest));
        assertFalse(loaded.getSignedContent().containsData());
        LP7SignedAttributes attributes = loaded.getIndependentSignatureAt(0).getSignedAttributes();
        assertEquals(signingTime, attributes.getSigningTime());
        LP7SignaturePolicy policy = attributes.getSignaturePolicy();
        assertEquals("1.3.6.1.4.1.22542.9.1", policy.getPolicyOID());
        assertEquals("SHA256", policy.getPolicyHash().getMessageDigestAlgorithm().getAlgorithmName());
        assertNotNull(policy.getPolicyQualifiers());
        assertEquals(2, attributes.getSignerRole().getClaimedRoles().getClaimedRoleCount());
        // Claimed roles keep their order: Auditor, added second, is at index 1.
        assertEquals("Auditor", attributes.getSignerRole().getClaimedRoles().getClaimedRoleAt(1));
        // The location is read through the CLP7 class to reach the signer location fields.
        assertEquals("Paris", ((CLP7SignatureProductionPlace) attributes.getSignatureProductionPlace())
                .getSignerLocation().getLocalityName().getString());
        assertFalse(attributes.getCommitmentTypeIndication().getCommitmentTypeIndentifier().isProofOfCreation());
        // No appellation signature was added, so the reloaded document has none.
        assertNull(loaded.getAppellationSignature());

        LP7SignatureValidatorParameters params = pkix(ca);
        // Validation with the policy bytes used at signing passes; with other bytes the policy
        // hash no longer matches and validation throws.
        params.setSignaturePolicy(policyDocument);
        LP7SignatureValidator validator = LP7SignatureValidator.getInstance(P);
        assertNotNull(validator.validate(loaded.getIndependentSignatureAt(0), params).getCertPathValidatorResult());
        params.setSignaturePolicy("Another policy".getBytes(StandardCharsets.UTF_8));
        assertThrows(LP7SignatureValidatorException.class, () -> validator.validate(loaded.getIndependentSignatureAt(0), params));
    }

    /** A signature time-stamped over HTTP by the stand-in TSA, written, reloaded and validated with its time-stamp. */
    @Test
    void timeStampedSignatureValidates() throws Exception {
        // The local TimeStampServer runs for this test only and is stopped in the finally block.
        TimeStampServer tsa = new TimeStampServer(0, -1);
        tsa.start();
        try {
            LP7SignedData data = signedData("time-stamped".getBytes(StandardCharsets.UTF_8), 0);
            LP7IndependentSignature signature = independent(data);
            LP7SignatureTimeStampFactory factory = LP7SignatureTimeStampFactory.getInstance(P);
            factory.setSignature(signature);
            LP7TimeStampRequestParameters request = new LP7TimeStampRequestParameters();
            // The request carries a nonce taken from nanoTime and asks for a SHA-256 message
            // imprint.
            request.setNonce(BigInteger.valueOf(System.nanoTime()));
            request.setMessageImprintHashAlgorithm(LP7MessageDigestAlgorithm.SHA256.getAlgorithmOID());
            factory.setRequestParameters(request);
            factory.setTimeStampRequestor(new LP7TimeStampRequestorHTTP("http://127.0.0.1:" + tsa.getHttpPort() + "/tsa"));
            // The token is fetched over HTTP from the local server and added to the signature's
            // unsigned attributes before the document is built.
            signature.getUnsignedAttributes().addSignatureTimeStamp(factory.generate());
            LP7Document document = LP7DocumentFactory.getInstance(P).createDocument();
            document.setSignedContent(data);
            document.addIndependentSignature(signature);

            LP7IndependentSignature loaded = load(write(document), null).getIndependentSignatureAt(0);
            assertEquals(1, loaded.getUnsignedAttributes().getSignatureTimeStampCount());
            // The token's signer serial equals the server certificate's serial, so the reloaded
            // time-stamp is the one that server issued.
            assertEquals(tsa.getCertificate().getSerialNumber(),
                    loaded.getUnsignedAttributes().getSignatureTimeStampAt(0).getTimeStampToken().getSID().getSerialNumber());
            LP7SignatureValidatorParameters params = pkix(ca);
            params.setVerifyValidationDataEnabled(true);
            assertNotNull(LP7SignatureValidator.getInstance(P).validate(loaded, params));
        } finally {
            tsa.stop();
        }
    }

    /** Proof of creation belongs to the appellation signature: independent and counter signatures refuse it. */
    @Test
    void proofOfCreationIsRefusedOutsideAppellation() throws Exception {
        // The same proof-of-creation indication is tried on an independent signature and on a
        // counter-signature.
        LP7CommitmentTypeIndicationFactory cf = LP7CommitmentTypeIndicationFactory.getInstance(P);
        cf.setCommitmentTypeId(LP7CommitmentTypeId.PROOF_OF_CREATION);
        LP7CommitmentTypeIndication proofOfCreation = cf.generate();
        LP7SignedData data = signedData("x".getBytes(StandardCharsets.UTF_8), 0);
        LP7IndependentSignatureFactory factory = LP7IndependentSignatureFactory.getInstance(P);
        factory.setSignedData(data);
        factory.setSignerCertificatePath(signerPath);
        factory.setCommitmentTypeIndication(proofOfCreation);
        // Generating the independent signature succeeds; the refusal comes only when it is added
        // to a document.
        LP7IndependentSignature signature = (LP7IndependentSignature) factory.generateSignature(signerKeys.getPrivate(),
                null, LP7MessageDigestAlgorithm.SHA1);
        LP7Document document = LP7DocumentFactory.getInstance(P).createDocument();
        assertThrows(IllegalArgumentException.class, () -> document.addIndependentSignature(signature));

        LP7CounterSignatureFactory csf = LP7CounterSignatureFactory.getInstance(P);
        csf.setCounterSignedSignature((LP7CounterSignable) independent(data));
        csf.setSignerCertificatePath(signerPath);
        csf.setCommitmentTypeIndication(proofOfCreation);
        // For a counter-signature the refusal comes earlier, from generateSignature itself.
        assertThrows(LP7SignatureException.class, () -> csf.generateSignature(signerKeys.getPrivate(), null,
                LP7MessageDigestAlgorithm.SHA1));
    }

    /** The digest computed while the content is read is kept under the algorithm name. */
    @Test
    void signedDataKeepsDigestComputedWhileReading() throws Exception {
        byte[] content = "some content".getBytes(StandardCharsets.UTF_8);
        LP7SignedData data = signedData(content, 0);
        // The content is released before the digest is asked for, so the SHA-256 value has to come
        // from the digest kept while the content was read.
        data.release();
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(content), data.calculateDigest("SHA256"));
    }

    /** A changed byte of the content makes the validator refuse the signature. */
    @Test
    void tamperedDocumentIsRefused() throws Exception {
        LP7SignedData data = signedData("pay 100 EUR".getBytes(StandardCharsets.UTF_8), 0);
        LP7Document document = LP7DocumentFactory.getInstance(P).createDocument();
        document.setSignedContent(data);
        document.addIndependentSignature(independent(data));
        File file = write(document);
        byte[] bytes = Files.readAllBytes(file.toPath());
        // ISO-8859-1 maps each byte to exactly one char, so an index in this string equals the
        // byte offset in the file.
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("pay 100");
        // Offset 4 from the start of pay 100 is the digit 1, so the stored content becomes pay 900
        // EUR.
        bytes[at + 4] = '9';
        Files.write(file.toPath(), bytes);

        LP7Document loaded = load(file, null);
        LP7DocumentValidatorException e = assertThrows(LP7DocumentValidatorException.class, () ->
                LP7DocumentValidator.getInstance(P).validate(loaded, new LP7DocumentValidatorParameters(null), false));
        Object output = e.getOutputs().get(loaded.getIndependentSignatureAt(0));
        assertTrue(output instanceof LP7SignatureValidatorFailure);
    }

    /** A signer whose path does not lead to the trust anchor is refused. */
    @Test
    void pathNotReachingTrustAnchorIsRefused() throws Exception {
        LP7SignedData data = signedData("x".getBytes(StandardCharsets.UTF_8), 0);
        LP7IndependentSignature signature = independent(data);
        // An unrelated self-signed CA that did not issue the signer certificate.
        X509Certificate otherCa = TestPki.selfSigned("CN=Other CA", TestPki.keyPair());
        LP7SignatureValidator validator = LP7SignatureValidator.getInstance(P);
        // The same signature passes with the real CA as anchor and fails path validation with the
        // other one.
        assertNotNull(validator.validate(signature, pkix(ca)));
        assertThrows(CertPathValidatorException.class, () -> validator.validate(signature, pkix(otherCa)));
    }
}
