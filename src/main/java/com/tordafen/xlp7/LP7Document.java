/*
 * Wraps a DOM document, its base URI and an optional appellation signature that is the root of a
 * tree of LP7 signatures. The static block registers Bouncy Castle, and each constructor
 * initialises Apache XML Security and points its algorithm mapping at that provider. verify walks
 * the tree depth-first. It checks each signature, rejects duplicate indexes and places index 0 on
 * the appellation signature and index 1 on an original signature. It then requires the indexes to
 * be exactly 0..n-1. write emits the document in canonical form, comments included.
 */
package com.tordafen.xlp7;

import com.tordafen.xlp7.content.SignedContent;
import com.tordafen.xlp7.exceptions.LP7Exception;
import com.tordafen.xlp7.exceptions.LP7SignatureException;
import com.tordafen.xlp7.signature.LP7AppellationSignature;
import com.tordafen.xlp7.signature.LP7OriginalSignature;
import com.tordafen.xlp7.signature.LP7Signature;
import com.tordafen.xlp7.signature.LP7SignatureNode;
import com.tordafen.xlp7.xml.signature.XLP7Signature;

import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Provider;
import java.security.Security;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.xml.security.Init;
import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LP7Document {

    /**
     * A single Bouncy Castle provider shared by all instances; its name is what JCEMapper is told
     * to use.
     */
    private static Provider jceProvider = new BouncyCastleProvider();

    private Document document;
    private String baseURI;
    private LP7AppellationSignature appellationSignature;

    static {
        // Registered once at class load, so the provider is available before any constructor sets
        // it as the JCEMapper provider id.
        Security.addProvider(jceProvider);
    }

    LP7Document(Document document, String baseURI)
        throws LP7Exception {

        this(document, baseURI, null);
    }

    LP7Document(Document document, String baseURI, Element appellationSignatureElement)
        throws LP7Exception {

        // XML Security must be initialised before an XLP7Signature is built from the element
        // below.
        Init.init();
        JCEMapper.setProviderId(jceProvider.getName());

        this.document = document;
        this.baseURI = baseURI;

        // A null element, as for an empty new document, leaves the appellation signature null
        // until setAppellationSignature is called.
        if (appellationSignatureElement != null) {
            try {
                XLP7Signature xlp7Signature = new XLP7Signature(appellationSignatureElement, baseURI);
                this.appellationSignature = new LP7AppellationSignature(this, xlp7Signature);
            } catch (XMLSecurityException e) {
                throw new LP7Exception("Cannot construct XLP7Signature.", e);
            }
        }
    }

    public Document getDocument() {
        return this.document;
    }

    public String getBaseURI() {
        return this.baseURI;
    }

    public LP7AppellationSignature getAppellationSignature() {
        return this.appellationSignature;
    }

    public void setAppellationSignature(LP7AppellationSignature appellationSignature) {
        // The signature element is appended to the document node itself. DOM allows only one
        // document element, so this fits a document with no root yet, such as the one
        // createInstance builds.
        this.appellationSignature = appellationSignature;
        document.appendChild(appellationSignature.getXLP7Signature().getElement());
    }

    public SignedContent[] getSignedContent() {
        // Delegates to the appellation signature, so one must be set.
        return appellationSignature.getSignedContents();
    }

    public int getSignatureCount() {
        // Returns zero with no appellation signature; otherwise it counts the whole signature
        // tree.
        return this.appellationSignature == null ? 0 : signatureCount(this.appellationSignature);
    }

    /**
     * Counts this node plus all descendants. A root with two children, one of which has a child of
     * its own, gives 1 + 1 + (1 + 1) = 4.
     */
    private int signatureCount(LP7SignatureNode signature) {

        int nbSignatures = 1;
        for (int index = 0; index < signature.getSignatureChildCount(); index++) {
            nbSignatures += signatureCount(signature.getSignatureChildAt(index));
        }

        return nbSignatures;
    }

    public void verify() throws LP7Exception {

        if (this.appellationSignature == null) {
            throw new IllegalArgumentException(
                    "The document must contain an Appellation Signature.");
        }

        // Collects the BigInteger index of every signature visited; verifySignature fills it.
        Set signatureIndexes = new HashSet();
        verifySignature(this.appellationSignature, signatureIndexes);

        // Signature indexes must form the contiguous range 0..n-1
        for (int index = 0; index < signatureIndexes.size(); index++) {
            // Duplicates are already rejected during traversal, so the set size n equals the
            // signature count. Finding each of 0..n-1 therefore proves the full range: indexes {0,
            // 1, 3} give n = 3 and fail at 2.
            if (!signatureIndexes.contains(BigInteger.valueOf(index))) {
                throw new LP7SignatureException(
                        new StringBuffer()
                            .append("Signature index ").append(index)
                            .append(" is not present in the LP7 document.")
                            .toString());
            }
        }
    }

    /**
     * Pre-order: the parent is verified and its index recorded before its children are visited.
     */
    private void verifySignature(LP7Signature lp7Signature, Set signatureIndexes)
            throws LP7Exception {

        // Prints a trace line with the signature id to standard output for each signature visited.
        System.out.println("");
        System.out.println("-------------------------------------------------");
        System.out.println(
                new StringBuffer()
                    .append("Verify ")
                    .append(lp7Signature.getXLP7Signature().getId())
                    .toString());

        // A failing cryptographic check throws here, before the index is recorded or any child is
        // visited.
        lp7Signature.verify();

        BigInteger signatureIndex = lp7Signature.getSignatureIndex();
        // Set.add returns false when an equal BigInteger is already present, which marks a
        // duplicate index.
        if (!signatureIndexes.add(signatureIndex)) {
            throw new LP7SignatureException(
                    new StringBuffer()
                        .append("Signature index ").append(signatureIndex)
                        .append(" is already present in another LP7 signature.")
                        .toString());
        }

        // Only 0 and 1 have a required signature type; any other index is accepted here, and the
        // range check in verify covers it.
        if (signatureIndex.equals(BigInteger.ZERO)) {
            if (!(lp7Signature instanceof LP7AppellationSignature)) {
                throw new LP7SignatureException(
                        "Only the appellation signature can contain the zero signature index value.");
            }
        } else if (signatureIndex.equals(BigInteger.ONE)) {
            if (!(lp7Signature instanceof LP7OriginalSignature)) {
                throw new LP7SignatureException(
                        "Only an original signature can contain the one signature index value.");
            }
        }

        Iterator iterator = lp7Signature.childrenSignatures().iterator();
        while (iterator.hasNext()) {
            LP7Signature childLp7Signature = (LP7Signature)iterator.next();
            verifySignature(childLp7Signature, signatureIndexes);
        }
    }

    public void write(OutputStream outputStream) {
        // Writes the canonical form with comments kept.
        XMLUtils.outputDOMc14nWithComments(document, outputStream);
    }
}
