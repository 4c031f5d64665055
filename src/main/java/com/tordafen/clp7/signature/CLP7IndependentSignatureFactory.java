package com.tordafen.clp7.signature;

import com.tordafen.clp7.content.CLP7SignedData;
import com.tordafen.clp7.document.CLP7DocumentFactory;
import com.tordafen.clp7.utils.SignatureFactoryHelper;
import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;
import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.document.LP7Document;
import com.tordafen.lp7.signature.LP7IndependentSignatureFactorySpi;
import com.tordafen.lp7.signature.LP7Signature;
import com.tordafen.lp7.signature.LP7SignatureException;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Provider;
import java.util.Collection;

import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * Generate and load independent signatures
 *
 * Signature version: CLP7
 *
 */

public class CLP7IndependentSignatureFactory extends LP7IndependentSignatureFactorySpi
{

    /**
     * Generate an independent signature.<br>
     * This method should <b>never</b> be called by user code.
     *
     * @see CLP7IndependentSignatureFactory
     * @throws LP7SignatureException Generation error
     * @return The generated signature
     */
    protected LP7Signature engineGenerateSignature(PrivateKey signerPrivateKey,
                Provider signerProvider, LP7MessageDigestAlgorithm messageDigestAlgorithm)
                throws LP7SignatureException
    {
        // Checked before the try block, so this message is not wrapped as "Cannot generate the
        // signature".
        if (signedData==null)
            throw new LP7SignatureException("Signed data must be specified");

        try
        {
            // Content of any other LP7SignedData type raises ClassCastException, which is wrapped
            // below.
            CLP7SignedData contentToBeSigned = (CLP7SignedData)signedData;

            CLP7SignedAttributesFactory saFactory = new CLP7SignedAttributesFactory();

            // Create the authenticated attributes
            
            saFactory.addContentType(PKCSObjectIdentifiers.data);

            // add the messageDigest attribute
            byte[] hash = contentToBeSigned.calculateDigest(messageDigestAlgorithm.getAlgorithmName());
            // The digest uses the same algorithm later passed to createSignerInfo, so the
            // attribute matches the SignerInfo digest algorithm.
            saFactory.addMessageDigest(hash);

            // and set the signature version
            saFactory.addSignatureVersion( BigInteger.valueOf(2) );

            if (signingTime!=null)
                saFactory.addSigningTime(signingTime);

            // add the signing certificate
            saFactory.addSigningCertificateV2(signerCertificatePath,LP7MessageDigestAlgorithm.SHA256);

            // add the (optional) signature policy
            if (signaturePolicy!=null)
                saFactory.addSignaturePolicyIdentifier(signaturePolicy);

            // add the (optional) signer location
            if (signatureProductionPlace!=null)
                saFactory.addSignerLocation(signatureProductionPlace);

            // add the (optional) signer role
            if (signerRole!=null)
                saFactory.addSignerRole(signerRole);

            // add the commitment type indication
            if (cti!=null)
                saFactory.addCommitmentTypeIndication(cti);

            // Unlike appellation signatures, the policy and commitment type above are present only
            // when set, and any cti is accepted here, including proof of creation.
            saFactory.addContentHints(PKCSObjectIdentifiers.data,signedData.getMimeType(),signedData.getEncoding(),signedData.getFileName());

            // All signed attributes must already be added: they are read once here and signed.
            SignerInfo signerInfo = SignatureFactoryHelper.createSignerInfo(signerPrivateKey, signerProvider,
                                                                            signerCertificatePath, messageDigestAlgorithm, saFactory.getSignedAttributes());
            // Returned without a cert store or document. It must be given a CLP7Document before it
            // can be written.
            return new CLP7IndependentSignature(signerInfo,null,signerCertificatePath,contentToBeSigned);

        }
        catch (Exception e)
        {
            // Every failure becomes an LP7SignatureException with this message, including casts
            // and runtime errors.
            throw new LP7SignatureException("Cannot generate the signature", e);
        }
    }

    /**
     * Load an independent signature.<br>
     * This method should <b>never</b> be called by user code.
     *
     * @see CLP7IndependentSignatureFactory
     * @throws LP7SignatureException Loading error
     * @return The loaded signature
     */
    protected LP7Signature engineLoadSignature(InputStream is) throws LP7SignatureException {
        LP7Document document;
        CLP7DocumentFactory docFactory;
        Collection signatures;

        try {
            // Load the file with a document factory
            docFactory = new CLP7DocumentFactory();
            document = docFactory.engineLoadDocument(is, 0L);

            // Return the first independent signature
            signatures = document.getIndependentSignatures();
            // An empty collection is reported as LP7SignatureException and rethrown unchanged by
            // the first catch.
            if (signatures.size()==0)
                throw new LP7SignatureException("The CLP7 document does not contain independent signature");

            // Only the first signature in the collection's iteration order is returned. Any other
            // independent signatures in the document are ignored.
            return (LP7Signature)signatures.iterator().next();

        } catch (LP7SignatureException ae) { throw ae;
        } catch (LP7Exception ae) { throw new LP7SignatureException("Cannot load the CLP7 document",ae); }

    }

}
