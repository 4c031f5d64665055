package com.tordafen.clp7.signature;

import com.tordafen.clp7.content.CLP7SignedData;
import com.tordafen.clp7.document.CLP7DocumentFactory;
import com.tordafen.clp7.signature.signedattrs.cti.CLP7CommitmentTypeId;
import com.tordafen.clp7.signature.signedattrs.cti.CLP7CommitmentTypeIndication;
import com.tordafen.clp7.signature.signedattrs.policy.CLP7SignaturePolicy;
import com.tordafen.clp7.utils.SignatureFactoryHelper;
import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;
import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.document.LP7Document;
import com.tordafen.lp7.signature.LP7AppellationSignature;
import com.tordafen.lp7.signature.LP7AppellationSignatureFactorySpi;
import com.tordafen.lp7.signature.LP7Signature;
import com.tordafen.lp7.signature.LP7SignatureException;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Provider;

import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * Generate and load appellation signatures.
 *
 * Signature version: CLP7
 *
 */

public class CLP7AppellationSignatureFactory extends LP7AppellationSignatureFactorySpi
{

    /**
     * Generate an appellation signature.<br>
     * This method should <b>never</b> be called by user code.
     *
     * @see CLP7AppellationSignatureFactory
     * @throws LP7SignatureException Generation error
     * @return The generated signature
     */
    protected LP7Signature engineGenerateSignature(PrivateKey signerPrivateKey,
                Provider signerProvider, LP7MessageDigestAlgorithm messageDigestAlgorithm)
                throws LP7SignatureException
    {
        // signedData is inherited from the factory SPI. It is checked before the try block, so
        // this message reaches the caller as is instead of being wrapped as "Cannot generate
        // appellation signature".
        if (signedData==null)
            throw new LP7SignatureException("Signed data must be specified");

        try
        {
            // Content of any other LP7SignedData type raises ClassCastException here, which the
            // catch block turns into an LP7SignatureException.
            CLP7SignedData contentToBeSigned = (CLP7SignedData)signedData;

            CLP7SignedAttributesFactory saFactory = new CLP7SignedAttributesFactory();

            // Create the authenticated attributes
            
            saFactory.addContentType(PKCSObjectIdentifiers.data);

            // add the messageDigest attribute
            byte[] hash = contentToBeSigned.calculateDigest(messageDigestAlgorithm.getAlgorithmName());
            // The digest uses the same algorithm passed to createSignerInfo below, so the
            // messageDigest attribute matches the digest algorithm recorded in the SignerInfo.
            saFactory.addMessageDigest(hash);

            // and set the signature version
            saFactory.addSignatureVersion( BigInteger.valueOf(2) );

            if (signingTime!=null)
                saFactory.addSigningTime(signingTime);

            // add the signing certificate
            saFactory.addSigningCertificateV2(signerCertificatePath,LP7MessageDigestAlgorithm.SHA256);

            // use a default signature policy when none is set
            if(signaturePolicy == null){
               // Unlike the independent and counter factories, an appellation signature never
               // omits these two attributes. A default CLP7SignaturePolicy is used when none is
               // set, and the commitment type below is always proof of creation, whatever cti was
               // set. CLP7CounterSignature rejects that commitment type.
               saFactory.addSignaturePolicyIdentifier(new CLP7SignaturePolicy());
            }else{
               saFactory.addSignaturePolicyIdentifier(signaturePolicy);
            }

            // add the (optional) signer location
            if (signatureProductionPlace!=null)
                saFactory.addSignerLocation(signatureProductionPlace);

            // add the (optional) signer role
            if (signerRole!=null)
                saFactory.addSignerRole(signerRole);

            // add a proof of creation commitment type indication
            saFactory.addCommitmentTypeIndication(new CLP7CommitmentTypeIndication(new CLP7CommitmentTypeId(CLP7CommitmentTypeId.PROOF_OF_CREATION)));

            saFactory.addContentHints(PKCSObjectIdentifiers.data,signedData.getMimeType(),signedData.getEncoding(),signedData.getFileName());

            // Every signed attribute must be added before this point, because getSignedAttributes
            // is read once here and the result is what gets signed.
            SignerInfo signerInfo = SignatureFactoryHelper.createSignerInfo(signerPrivateKey, signerProvider,
                                                                            signerCertificatePath, messageDigestAlgorithm, saFactory.getSignedAttributes());
            // No cert store and no document are attached. The result cannot be written until
            // setLP7Document gives it a CLP7Document.
            return new CLP7AppellationSignature(signerInfo,null,signerCertificatePath,contentToBeSigned);

        }
        catch (Exception e)
        {
            // Every failure becomes an LP7SignatureException with this message, including casts
            // and runtime errors.
            throw new LP7SignatureException("Cannot generate appellation signature", e);
        }
    }

    /**
     * Load an appellation signature.<br>
     * This method should <b>never</b> be called by user code.
     *
     * @see CLP7AppellationSignatureFactory
     * @throws LP7SignatureException Loading error
     * @return The loaded signature
     */
    protected LP7Signature engineLoadSignature(InputStream is)
                throws LP7SignatureException
    {
        LP7Document document;
        CLP7DocumentFactory docFactory;
        LP7AppellationSignature signature;

        try
        {
            // Load the file with a document factory
            docFactory = new CLP7DocumentFactory();
            document = docFactory.engineLoadDocument(is, 0L);

            // Return the appellation signature
            signature = document.getAppellationSignature();
            // The first catch below rethrows this exception unchanged. Only other LP7Exceptions
            // are wrapped as "Cannot load the CLP7 document".
            if (signature==null)
                throw new LP7SignatureException("The CLP7 document does not contain appellation signature");

            return signature;

        } catch (LP7SignatureException ae) { throw ae;
        } catch (LP7Exception ae) { throw new LP7SignatureException("Cannot load the CLP7 document",ae); }
    }

}
