package com.tordafen.clp7.document;

import com.tordafen.clp7.content.CLP7SignedData;
import com.tordafen.clp7.signature.CLP7AppellationSignature;
import com.tordafen.clp7.signature.CLP7IndependentSignature;
import com.tordafen.clp7.signature.CLP7Signature;
import com.tordafen.clp7.signature.CLP7SignedAttributes;
import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.content.LP7SignedData;
import com.tordafen.lp7.document.LP7Document;
import com.tordafen.lp7.signature.LP7AppellationSignature;
import com.tordafen.lp7.signature.LP7CounterSignable;
import com.tordafen.lp7.signature.LP7IndependentSignature;
import com.tordafen.lp7.signature.signedattributes.cti.LP7CommitmentTypeIndication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BEROctetStringGenerator;
import org.bouncycastle.asn1.BERSequenceGenerator;
import org.bouncycastle.asn1.BERSet;
import org.bouncycastle.asn1.BERTaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.cms.CMSSignedGenerator;

/**
 * <p>A {@code CLP7Document} holds a list of independent signatures and an optional
 * appellation signature.</p>
 */
public class CLP7Document
    implements LP7Document
{
    public static String MIME_TYPE = "application/clp7";

    private CLP7SignedData signedData;
    private CLP7AppellationSignature appellationSignature;

    /**
     * Returns true only when the first bytes of the file equal cmsTag byte for byte. No other part
     * of the file is read or parsed.
     */
    public static boolean isCLP7File(File file)
        throws IOException
    {
        // The comparison is an exact prefix match. A file that starts with the same structure but
        // uses a different length encoding is not recognised.
        byte[] cmsTag = {0x30, (byte) 0x80, 0x6, 0x9, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0xd, 0x1, 0x7, 0x2, (byte) 0xa0, (byte) 0x80, 0x30, (byte) 0x80, 0x2, 0x1, 0x1 };
        FileInputStream fis = null;
        try
        {
            byte[] buffer = new byte[cmsTag.length];
            fis = new FileInputStream(file);
            // A single read fills at most cmsTag.length bytes. Any bytes left unfilled stay zero
            // and take part in the comparison.
            fis.read(buffer, 0, buffer.length);
            return Arrays.equals(buffer, cmsTag);
        }
        finally
        {
            // A failure while closing is swallowed so that it cannot replace the result already
            // returned or an exception already thrown.
            try
            {
                if (fis != null)
                {
                    fis.close();
                }
            } catch (Exception exception) {}
        }
    }


    /**
     * Only addIndependentSignature adds to this list, so every entry is a CLP7IndependentSignature
     * unless a caller modifies the list returned by getIndependentSignatures.
     */
    private ArrayList independentSignatures = new ArrayList();

    /**
     * Returns whether new signatures can be added to this LP7Document.
     *
     * @return true if the LP7Document is signable, false otherwise.
     */
    public boolean isSignable()
    {
        // Always true; no state of the document prevents adding signatures.
        return true;
    }

    /**
     * Returns the LP7SignedData that this LP7Document contains.
     *
     * @return the LP7SignedData which this LP7Document holds.
     */
    public LP7SignedData getSignedContent()
    {
        return signedData;
    }

    /**
     * Sets the LP7SignedData for this LP7Document. The LP7SignedData is the
     * encapsulated content of the PKCS7 document. If we are loading an existing
     * document, then this method will be called by the LP7DocumentFactorySpi
     * implementation we are using to load the document with the appropriate
     * LP7SignedData instance. If we are creating a new document, then we should use
     * this method to set the LP7SignedData.
     *
     * @param signedData the LP7SignedData for this LP7Document.
     */
    public void setSignedContent(LP7SignedData signedData)
    {
        // Null is accepted and clears the content. Any other non-CLP7 type is rejected.
        if ((signedData != null) && (! (signedData instanceof CLP7SignedData)))
        {
            throw new IllegalArgumentException("Invalid LP7SignedData type");
        }
        this.signedData = (CLP7SignedData)signedData;
    }

    /**
     * Returns the appellation signature for this LP7Document. Only one appellation
     * signature is allowed per document.
     *
     * @return the LP7AppellationSignature for this LP7Document or null if
     * the document is unsigned or if only one or more independent
     * signatures are present.
     */
    public LP7AppellationSignature getAppellationSignature()
    {
        return appellationSignature;
    }

    /**
     * Sets the appellation signature for this LP7Document.
     *
     * @param signature the LP7AppellationSignature to set for this document.
     *
     * @see LP7AppellationSignature
     */
    public void setAppellationSignature(LP7AppellationSignature signature)
    {
        // A null signature also fails this instanceof test, so the appellation signature can be
        // replaced but never cleared.
        if (! (signature instanceof CLP7AppellationSignature))
        {
            throw new IllegalArgumentException("Invalid LP7AppellationSignature type.");
        }

        this.appellationSignature = (CLP7AppellationSignature)signature;
        // The signature keeps a back reference to this document.
        this.appellationSignature.setLP7Document(this);
    }
 
    /**
     * Returns all the independent signatures that are contained in this LP7Document.
     *
     * @return the LP7IndependentSignatures which this LP7Document holds.
     */
    public Collection getIndependentSignatures()
    {
        // Returns the backing list itself. Entries added through it skip the type and commitment
        // checks of addIndependentSignature and do not get their document set.
        return independentSignatures;
    }
    
    /**
     * Returns the LP7IndependentSignature of this LP7Document located at {@code index}.
     *
     * @return the LP7IndependentSignature of this LP7Document located at {@code index}.
     */
    public LP7IndependentSignature getIndependentSignatureAt(int index)
    {
        return (LP7IndependentSignature)this.independentSignatures.get(index);
    }

    /**
     * Returns the number of independent signatures that this LP7Document contains.
     *
     * @return the number of independent signatures that this LP7Document contains.
     */
    public int getIndependentSignatureCount()
    {
        return this.independentSignatures.size();
    }

    /**
     * Adds a new LP7IndependentSignature to this LP7Document. If we are loading a 
     * pre-existing signature, then this method should be called by the
     * LP7DocumentFactorySpi implementation we are using to load the document. 
     * If we are creating a new document, then we should use this method
     * to add a new signature.
     *
     * @param signature the LP7IndependentSignature to add to this LP7Document.
     */
    public void addIndependentSignature(LP7IndependentSignature signature)
    {
        if (! (signature instanceof CLP7IndependentSignature))
        {
            throw new IllegalArgumentException("Invalid LP7IndependentSignature type.");
        }
 
        CLP7IndependentSignature independentSig = (CLP7IndependentSignature)signature;
        // The cast assumes every CLP7 independent signature carries CLP7SignedAttributes; any
        // other attributes type raises ClassCastException. A null version counts as above 1 and
        // triggers the check below.
        BigInteger version = ((CLP7SignedAttributes)independentSig.getSignedAttributes()).getVersion();
        // Reject the proof of creation commitment type in independent signatures
        // unless the signed attributes declare version 1 or lower.
        if (version == null || version.intValue() > 1)
        {
            LP7CommitmentTypeIndication cti = 
                signature.getSignedAttributes().getCommitmentTypeIndication();
            if (cti != null && cti.getCommitmentTypeIndentifier().isProofOfCreation())
            {
                throw new IllegalArgumentException("Cannot add an independent signature with a "
                    +  "proof of creation commitment type.");
            }
        }
        // A rejected signature is neither added nor linked to this document.
        this.independentSignatures.add(signature);
        ((CLP7IndependentSignature)signature).setLP7Document(this);
    }
    
    /**
     * Writes all the contents of the LP7Document to a specified OutputStream. All of the
     * signatures contained in this LP7Document are written. The actual encapsulated content
     * is written as well.
     *
     * @param outputStream a stream where this LP7Document can be written.
     * @throws IOException if any error happens while writing to the output stream.
     * @throws LP7Exception if the document contains no signature or if any error happens while writing.
     */
    public void write(final OutputStream outputStream) 
        throws IOException, LP7Exception
    {
        // The appellation signature comes first, followed by the independent signatures in
        // insertion order.
        List signers = getLP7Signers();
        if (signers.size() == 0)
        {
            throw new LP7Exception("CLP7Document must contain at least one signature");
        }
        // Only this overload refuses an empty signer list.
        write(outputStream, signers, true);
    }

    /**
     * Writes all the contents of a list of specified LP7Signature to an OutputStream.
     *
     * @param outputStream an OutputStream.
     * @param signers a list of LP7Signature to be written to the OutputStream.
     * @param attachSignedDataIfAvailable whether to encapsulate the signed content when it is available.
     * @throws IOException if any processings with the OutputStream fails.
     * @throws LP7Exception if any processings with the OutputStream fails.
     */
    public void write(final OutputStream outputStream, final List signers, boolean attachSignedDataIfAvailable) throws IOException, LP7Exception
    {
        // The certificate paths of the signers and of all nested counter signers, each certificate
        // written once.
        List certs = getCertificatesFromSigners(signers, new HashSet());
        // This list is always empty here, so the crls field is never written.
        List crls = new ArrayList(); // TO DO: Include CRLs.

        // Outer ContentInfo: content type, then the SignedData inside an explicit [0] tag. Both
        // are streamed with indefinite lengths.
        BERSequenceGenerator sGen = new BERSequenceGenerator(outputStream);

        sGen.addObject(CMSObjectIdentifiers.signedData);

        BERSequenceGenerator sigGen = new BERSequenceGenerator( // signedData
                sGen.getRawOutputStream(), 0, true);

        // The version depends on the certificates, the CRLs and the signer info versions, so both
        // lists must be complete before anything is written.
        sigGen.addObject(calculateVersion(CMSSignedGenerator.DATA, // signedData[version]
            certs, crls, signers));

        ASN1EncodableVector digestAlgs = new ASN1EncodableVector(); // signedData[digestAlgorithms]
        // One digest algorithm per signer, in signer order. Duplicates are not removed in this
        // loop.
        Iterator it = signers.iterator();
        while (it.hasNext())
        {
            SignerInfo signer = ((CLP7Signature)it.next()).getSignerInfo();
            digestAlgs.add(signer.getDigestAlgorithm());
        }
        sigGen.getRawOutputStream().write(new DERSet(digestAlgs).getEncoded()); // signedData[digestAlgorithms]

        // Content is embedded only when requested, present, and actually holding data. Otherwise
        // the output is detached.
        if (attachSignedDataIfAvailable && signedData != null && signedData.containsData())
        {
            BERSequenceGenerator encapContentInfoGen = new BERSequenceGenerator( // signedData[encapContentInfo]
                sigGen.getRawOutputStream());
            encapContentInfoGen.addObject(new DERObjectIdentifier(CMSSignedGenerator.DATA));
            // The eContent is written as a streamed octet string inside an explicit [0] tag, so
            // the content never has to be held in memory.
            BEROctetStringGenerator octGen = new BEROctetStringGenerator(
                encapContentInfoGen.getRawOutputStream(), 0, true);
            OutputStream out = octGen.getOctetOutputStream();
            signedData.write(out, false);
            // Inner generators must be closed before their parents so that the end-of-contents
            // markers nest correctly.
            out.close();
            encapContentInfoGen.close();
        }
        else
        {
            // Detached form: the encapContentInfo carries only the content type and no eContent.
            sigGen.addObject(new ContentInfo( // signedData[encapContentInfo]
                CMSObjectIdentifiers.data, null).getDERObject());
        }

        // The certificates field is implicitly tagged [0] and is left out entirely when there are
        // no certificates.
        if (certs.size() > 0)
        {
            ASN1Set asn1Certs = createBerSetFromList(certs);
            sigGen.getRawOutputStream().write(new BERTaggedObject(false, 0, asn1Certs).getEncoded()); // signedData[certificates]
        }

        if (crls.size() > 0)
        {
            ASN1Set asn1Crls = createBerSetFromList(crls);
            sigGen.getRawOutputStream().write(new BERTaggedObject(false, 1, asn1Crls).getEncoded()); // signedData[crls]
        }

        // Signer infos follow the same order as the digest algorithms above.
        ASN1EncodableVector signerInfos = new ASN1EncodableVector(); // signedData[signerInfos]
        it = signers.iterator();
        while (it.hasNext())
        {
			SignerInfo signer = ((CLP7Signature)it.next()).getSignerInfo();
            signerInfos.add(signer);
        }
        sigGen.getRawOutputStream().write(new DERSet(signerInfos).getEncoded()); // signedData[signerInfos]

        // Close sigGen before sGen; reversing the order corrupts the nesting.
        sigGen.close();
        sGen.close();
    }

    private List getLP7Signers()
    {
        ArrayList signers = new ArrayList();
        if (this.appellationSignature != null)
        {
            signers.add(this.appellationSignature);
        }
        Iterator it = this.independentSignatures.iterator();
        while (it.hasNext())
        {
            signers.add(it.next());
        }
        return signers;
    }

    /**
     * The highest applicable rule wins. Any "other" certificate or CRL gives 5, then attribute
     * certificates v2 give 4, then v1 give 3. With data content, 3 is used if any signer info has
     * version 3, otherwise 1. Any other content type gives 3.
     */
    private DERInteger calculateVersion(String contentOid, List certs, List crls, List signers)
    {
        boolean otherCert = false;
        boolean otherCrl = false;
        boolean attrCertV1Found = false;
        boolean attrCertV2Found = false;

        if (certs != null)
        {
            Iterator it = certs.iterator();
            while (it.hasNext())
            {
                Object obj = it.next();
                if (obj instanceof ASN1TaggedObject)
                {
                    ASN1TaggedObject tagged = (ASN1TaggedObject)obj;
                    if (tagged.getTagNo() == 1)
                    {
                        attrCertV1Found = true;
                        continue;
                    }
                    else if (tagged.getTagNo() == 2)
                    {
                        attrCertV2Found = true;
                        continue;
                    }
                    else if (tagged.getTagNo() == 3)
                    {
                        otherCert = true;
                    }
                }
            }
        }

        if (otherCert)
        {
            return new DERInteger(5);
        }

        // Only reached when otherCert is false, because a true value has already returned 5.
        if (crls != null && !otherCert) // no need to check if otherCert is true
        {
            Iterator it = crls.iterator();
            while (it.hasNext())
            {
                Object obj = it.next();
                if (obj instanceof ASN1TaggedObject)
                {
                    otherCrl = true;
                }
            }
        }

        if (otherCrl)
        {
            return new DERInteger(5);
        }

        if (attrCertV2Found)
        {
            return new DERInteger(4);
        }

        if (attrCertV1Found)
        {
            return new DERInteger(3);
        }

        if (contentOid.equals(CMSSignedGenerator.DATA))
        {
            if (checkForVersion3(signers))
            {
                return new DERInteger(3);
            }
            else
            {
                return new DERInteger(1);
            }
        }

        return new DERInteger(3);
    }

    /**
     * True as soon as one signer info has version 3. An empty list gives false.
     */
    private boolean checkForVersion3(List signerInfos)
    {
        Iterator it = signerInfos.iterator();
        while (it.hasNext())
        {
            SignerInfo signerInfo = ((CLP7Signature)it.next()).getSignerInfo();
            if (signerInfo.getVersion().getValue().intValue() == 3)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Each element must be a DEREncodable, otherwise ClassCastException.
     */
    private ASN1Set createBerSetFromList(List derObjects)
    {
        ASN1EncodableVector v = new ASN1EncodableVector();
        Iterator it = derObjects.iterator();
        while (it.hasNext())
        {
            v.add((DEREncodable)it.next());
        }

        return new BERSet(v);
    }

    /**
     * Returns all the certificates contained in a list of signatures. This list contains the
     * certificate paths of the signers and of all the counter signers.
     *
     * @param signers a list of LP7Signature for which the certificates are retrieved.
     * @param certs a Set collecting the certificates without duplicates.
     * @return a List of X509CertificateStructure for all signers including counter signers certificates.
     * @throws LP7Exception if a certificate cannot be encoded.
     */
    private List getCertificatesFromSigners(final List signers, Set certs) throws IOException, LP7Exception
    {
        // The same set is shared through the recursion, so a certificate shared by several
        // signers, such as a common CA, appears once.
        try
        {
            Iterator it = signers.iterator();
            
            while (it.hasNext())
            {
                CLP7Signature signer = (CLP7Signature)it.next();
                X509Certificate[] signerCertificatePath = signer.getSignerCertificatePath();
                for (int index = 0; index < signerCertificatePath.length; index++)
                {
                	X509Certificate certificate = signerCertificatePath[index];
                	// Each certificate is re-parsed from its encoding into a Bouncy Castle
                	// structure so it can be written in the certificates set.
                	certs.add(X509CertificateStructure.getInstance(ASN1Object.fromByteArray(certificate.getEncoded())));
                }

                if (signer instanceof LP7CounterSignable)
                {
                    LP7CounterSignable counterSignable = (LP7CounterSignable)signer;
                    // The recursive call fills the shared set; its return value is not needed.
                    getCertificatesFromSigners(new ArrayList(counterSignable.getCounterSignatures()), certs);
                }
            }

            // Taken from a HashSet, so the certificate order is unspecified.
            return new ArrayList(certs);
        }
        catch (CertificateEncodingException exception)
        {
            throw new LP7Exception(exception.getMessage(), exception);
        }
    }
}
