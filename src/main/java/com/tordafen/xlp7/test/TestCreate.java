/*
 * Builds a signed document at the path given in args[0] and writes it back to that same file. One
 * private key and certificate are loaded from a JKS key store and reused for every signature. The
 * code first makes an appellation signature over an enveloped text content that carries a
 * data-object timestamp. It then makes an original signature and two counter signatures, both of
 * which target that original. Each signature is made the same way: a factory bound to the shared
 * document is configured, generateSignature is called, and the result is signed. The original must
 * be generated before the counter-signature factories are built because they take it as an
 * argument, and the document is written only after every sign call.
 */
package com.tordafen.xlp7.test;

import com.tordafen.xlp7.LP7Crypto;
import com.tordafen.xlp7.LP7Document;
import com.tordafen.xlp7.LP7DocumentFactory;
import com.tordafen.xlp7.LP7SignatureProductionPlace;
import com.tordafen.xlp7.LP7TimeStampProtocolParams;
import com.tordafen.xlp7.content.EnvelopedSignedContent;
import com.tordafen.xlp7.signature.LP7AppellationSignature;
import com.tordafen.xlp7.signature.LP7AppellationSignatureFactory;
import com.tordafen.xlp7.signature.LP7CounterSignature;
import com.tordafen.xlp7.signature.LP7CounterSignatureFactory;
import com.tordafen.xlp7.signature.LP7OriginalSignature;
import com.tordafen.xlp7.signature.LP7OriginalSignatureFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is a demonstration class to create a XAdES signature.
 */
public class TestCreate {
    
    static Log log = LogFactory.getLog(TestCreate.class.getName());
    
    public static void main(String[] args) throws Exception {
        
           
        try{
           String keystoreType = "JKS";
           String keystoreFile = "data/org/apache/xml/security/samples/input/keystore.jks";
           String keystorePass = "xmlsecurity";
           String privateKeyAlias = "test";
           String privateKeyPass = "xmlsecurity";
           String certificateAlias = "test";

           KeyStore ks = KeyStore.getInstance(keystoreType);
           FileInputStream fis = new FileInputStream(keystoreFile);
           try {
               // The stream is closed in the finally block, so the file handle is released even
               // when load throws, for example on a wrong store password.
               ks.load(fis, keystorePass.toCharArray());
           } finally {
               fis.close();
           }
           // KeyStore.getKey and getCertificate return null for an unknown alias, and casting null
           // succeeds, so a missing alias only fails later inside sign.
           PrivateKey privateKey = (PrivateKey) ks.getKey(privateKeyAlias, privateKeyPass.toCharArray());
           X509Certificate cert = (X509Certificate) ks.getCertificate(certificateAlias);

           // TSP Parameters
           LP7TimeStampProtocolParams tspParams = new LP7TimeStampProtocolParams("http://tsa.example/tsa",LP7Crypto.DIGEST_SHA1);

           // Signature file
           File sigFile = new File(args[0]);

           // XAdES Document creation
           LP7Document xadesDoc = LP7DocumentFactory.createInstance(sigFile.toURL().toString());

           // Create an Appellation Signature
           LP7AppellationSignatureFactory asignf = new LP7AppellationSignatureFactory(
                                                         xadesDoc, "http://www.w3.org/2000/09/xmldsig#dsa-sha1");

           // Set the signature Production Place
           LP7SignatureProductionPlace loc0 = new LP7SignatureProductionPlace();
           loc0.setCity("PARIS");
           loc0.setCountryName("FRANCE");
           loc0.setPostalCode("75000");
           loc0.setStateOrProvince("15, rue de la Paix");
           asignf.setSignatureProductionPlace(loc0);

           // The signer path is a one-element array holding the same certificate that is also set
           // as the transaction certificate.
           asignf.setSignerCertificatePath(new X509Certificate[] { cert });
           asignf.setTransactionCertificate(cert);

           // Create the signed content to be included in the signature.
           String stringContent = "Bonjour Monsieur...";
           // The string is embedded in the signature. The setters add its metadata, an exclusive
           // canonicalization transform and a SHA-256 digest algorithm.
           EnvelopedSignedContent env = new EnvelopedSignedContent(stringContent);
           env.setMimeType("text/plain");
           env.setFileName("test");
           env.setFileExtension("txt");
           env.setFileLastDateModified(new Date(System.currentTimeMillis()));
           env.setTransformsAlgortihm(new String[] { "http://www.w3.org/2001/10/xml-exc-c14n#" });
           env.setMessageDigestAlgorithm("http://www.w3.org/2001/04/xmlenc#sha256");
           asignf.addSignedContent(env);

           // TSP token for signed content
           asignf.addAllDataObjectsTimeStamp(tspParams);
           
           // Generate-Sign Appellation
           LP7AppellationSignature aSig = (LP7AppellationSignature) asignf.generateSignature();
           // The same private key and the same one-certificate array are passed for both key
           // arguments, with DSA-SHA1 named as the signature algorithm to match the factory.
           aSig.sign(privateKey, null, new LP7TimeStampProtocolParams[] { tspParams }, privateKey,
                    null, new X509Certificate[] { cert }, "http://www.w3.org/2000/09/xmldsig#dsa-sha1");

           // Create the Original Signature
           LP7OriginalSignatureFactory osignf = new LP7OriginalSignatureFactory(xadesDoc, "http://www.w3.org/2000/09/xmldsig#dsa-sha1");

           // Signature Production Place
           loc0 = new LP7SignatureProductionPlace();
           loc0.setCity("PARIS");
           loc0.setCountryName("FRANCE");
           loc0.setPostalCode("75000");
           loc0.setStateOrProvince("15, rue de la Paix");
           osignf.setSignatureProductionPlace(loc0);

           osignf.setSignerCertificatePath(new X509Certificate[] { cert });
           osignf.setTransactionCertificate(cert);
           osignf.setSpecialMention("Read and approve");

           // Generate-Sign the Original Signature
           LP7OriginalSignature oSig = (LP7OriginalSignature) osignf.generateSignature();
           // The third argument is null here, so unlike the other three signatures no timestamp
           // parameters are passed for the original.
           oSig.sign(privateKey, null, null, privateKey, null,
                    new X509Certificate[] { cert }, "http://www.w3.org/2000/09/xmldsig#dsa-sha1");

           // Create the Counter Signature
           LP7CounterSignatureFactory csignf = new LP7CounterSignatureFactory(xadesDoc, "http://www.w3.org/2000/09/xmldsig#dsa-sha1", oSig);
           
           // Set the Signature Production Place
           LP7SignatureProductionPlace loc1 = new LP7SignatureProductionPlace();
           loc1.setCity("ORLEANS");
           loc1.setCountryName("FRANCE");
           loc1.setPostalCode("45000");
           loc1.setStateOrProvince("10, rue Jeanne d'Arc");
           csignf.setSignatureProductionPlace(loc1);

           csignf.setSignerCertificatePath(new X509Certificate[] { cert });
           csignf.setTransactionCertificate(cert);
           csignf.setSpecialMention("Conform");

           // Generate-Sign the first Counter Signature
           LP7CounterSignature cSig1 = (LP7CounterSignature) csignf.generateSignature();
           cSig1.sign(privateKey, null, new LP7TimeStampProtocolParams[] { tspParams }, privateKey,
                    null, new X509Certificate[] { cert }, "http://www.w3.org/2000/09/xmldsig#dsa-sha1");

           // Counter Signature 2
           csignf = new LP7CounterSignatureFactory(xadesDoc, "http://www.w3.org/2000/09/xmldsig#dsa-sha1", oSig);         // Signature Production Place
           loc1 = new LP7SignatureProductionPlace();
           loc1.setCity("TOULOUSE");
           loc1.setCountryName("FRANCE");
           loc1.setPostalCode("31000");
           loc1.setStateOrProvince("6, boulevard Arcole");
           csignf.setSignatureProductionPlace(loc1);

           csignf.setSignerCertificatePath(new X509Certificate[] { cert });
           csignf.setTransactionCertificate(cert);

           // Generate-Sign the second Counter Signature
           LP7CounterSignature cSig2 = (LP7CounterSignature) csignf.generateSignature();
           cSig2.sign(privateKey, null, new LP7TimeStampProtocolParams[] { tspParams }, privateKey,
                    null, new X509Certificate[] { cert }, "http://www.w3.org/2000/09/xmldsig#dsa-sha1");

           // Save the signature
           FileOutputStream fos = new FileOutputStream(sigFile);
           try {
               xadesDoc.write(fos);
           } finally {
               fos.close();
           }
           System.out.println("Wrote signature to " + sigFile.toURL().toString());
   
        }
        catch(Exception e){
            // Any failure, including a missing args[0], is printed here. The program then exits
            // with a failure status.
            e.printStackTrace();
            System.exit(1);
        }

    }

}
