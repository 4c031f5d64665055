package com.tordafen.clp7.signature;

import com.tordafen.clp7.CLP7Provider;
import com.tordafen.clp7.utils.SignatureFactoryHelper;
import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;
import com.tordafen.lp7.signature.LP7CounterSignatureFactorySpi;
import com.tordafen.lp7.signature.LP7Signature;
import com.tordafen.lp7.signature.LP7SignatureException;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;

import org.bouncycastle.asn1.cms.SignerInfo;

/**
 * Generate CLP7 counter signatures.<br>
 *
 * Loading counter signatures from streams is not supported by this factory.
 *
 * Signature version: CLP7
 *
 */

public class CLP7CounterSignatureFactory extends LP7CounterSignatureFactorySpi
{
    // ------------------------------------------------------------------------
    // Métodos de LP7SignatureFactorySpi
    // ------------------------------------------------------------------------

    /**
     * Internal forward method.<P>
     *
     * This method handles a counter signature generation.
     * <BR>User code should <B>NEVER</B> make a direct call to this method.
     *
     * @see CLP7CounterSignatureFactory
     * @throws LP7SignatureException Generation error
     */
    protected LP7Signature engineGenerateSignature(PrivateKey signerPrivateKey,
                Provider signerProvider, LP7MessageDigestAlgorithm messageDigestAlgorithm)
                throws LP7SignatureException
    {
        LP7Signature lp7Sig;
        byte[] sigValueToBeCounterSigned;

        try {
            
            // get the signature value to be counter signed
            lp7Sig = (LP7Signature)signatureCounterSigned;
            // signatureCounterSigned is inherited from the factory SPI. If it is null or not an
            // LP7Signature, the exception is wrapped by the catch block below.
            sigValueToBeCounterSigned = lp7Sig.getSignatureValue();

            // No contentType or contentHints attribute is added, unlike the content factories:
            // what is signed is the parent's signature value, not encapsulated content.
            CLP7SignedAttributesFactory saFactory = new CLP7SignedAttributesFactory();

            // calculate the messageDigest of the signature
            MessageDigest messageDigest = MessageDigest.getInstance(
                    messageDigestAlgorithm.getAlgorithmName(),
                    CLP7Provider.bouncyCastleProvider);
            // The digest covers the raw signature value bytes of the parent, as a CMS
            // countersignature does. It is always computed with the Bouncy Castle provider,
            // whatever signerProvider was given.
            byte[] hash = messageDigest.digest(sigValueToBeCounterSigned);
            
            // add the messageDigest attribute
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


            SignerInfo signerInfo = SignatureFactoryHelper.createSignerInfo(signerPrivateKey, signerProvider,
                                                                            signerCertificatePath, messageDigestAlgorithm, saFactory.getSignedAttributes());
            // The parent is only referenced here. This method does not add the new signature to
            // the parent's counter signatures. A proof-of-creation cti makes this constructor
            // throw IllegalArgumentException, which the catch block wraps.
            return new CLP7CounterSignature(signerInfo,null,signerCertificatePath,signatureCounterSigned);

        } catch (Exception ex) {
            // The cause's own message is reused, so it can be null for exceptions thrown without a
            // message.
            throw new LP7SignatureException(ex.getMessage(),ex);
        }
    }

    /**
     * Internal forward method.<P>
     *
     * Loading a counter signature is not supported by this factory: this
     * method always throws an UnsupportedOperationException.
     *
     * @see CLP7CounterSignatureFactory
     */
    protected LP7Signature engineLoadSignature(InputStream is) throws LP7SignatureException
    {
        // Unchecked, rather than the declared LP7SignatureException.
        throw new UnsupportedOperationException("Operation not implemented in this version");
    }

}
