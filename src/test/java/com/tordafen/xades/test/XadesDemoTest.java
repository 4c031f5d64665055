/*
 * Runs the CreateSignature and then the VerifySignature demo, each in a child JVM, in a shared
 * temporary folder that holds the demo keystore, and checks the verifier's printed report. A
 * second test copies the signature with its signed text changed and expects the verifier to call
 * it invalid.
 */
package com.tordafen.xades.test;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XadesDemoTest {

    @TempDir
    static Path dir;

    static String report;

    @BeforeAll
    static void createAndVerify() throws Exception {
        DemoJvm.makeKeystore(dir);
        String created = DemoJvm.java(dir, List.of(), CreateSignature.class.getName());
        // The verifier only runs once creation has printed "Finished signing". The child's output
        // is the failure message.
        assertTrue(created.contains("Finished signing"), created);
        report = DemoJvm.java(dir, List.of(), VerifySignature.class.getName());
    }

    @Test
    void createdSignatureVerifiesAndListsItsProperties() {
        assertTrue(report.contains("is valid (good)"), report);
        assertTrue(report.contains("SigningCertificate is valid"), report);
        // (?s) lets .* cross line breaks, and at least one word character must follow "Signing
        // Time: ".
        assertTrue(report.matches("(?s).*Signing Time: \\w+.*"), report);
        assertTrue(report.contains("Signature Policy Implied"), report);
        assertTrue(report.contains("City: Lausanne"), report);
        assertTrue(report.contains("CountryName: CH"), report);
        assertTrue(report.contains("Sales Director"), report);
        assertTrue(report.contains("MimeType: text/plain"), report);
    }

    @Test
    void changedSignedTextIsReportedInvalid(@TempDir Path other) throws Exception {
        // The edited copy goes to a separate folder under the same file name, so the original
        // signature.xml stays intact.
        String xml = Files.readString(dir.resolve("signature.xml"), StandardCharsets.UTF_8);
        assertTrue(xml.contains("A text in a box"));
        Files.writeString(other.resolve("signature.xml"), xml.replace("A text in a box", "A text in a bag"),
                StandardCharsets.UTF_8);
        String changed = DemoJvm.java(other, List.of(), VerifySignature.class.getName());
        assertTrue(changed.contains("invalid !!!!! (bad)"), changed);
    }
}
