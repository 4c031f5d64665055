package com.tordafen.clp7.document;

import com.tordafen.clp7.CLP7Properties;
import com.tordafen.clp7.CLP7Provider;
import com.tordafen.clp7.content.CLP7SignedData;
import com.tordafen.clp7.content.CSCHandler;
import com.tordafen.clp7.signature.CLP7AppellationSignature;
import com.tordafen.clp7.signature.CLP7IndependentSignature;
import com.tordafen.clp7.signature.CLP7Signature;
import com.tordafen.clp7.utils.CLP7SignatureUtils;
import com.tordafen.commons.cert.CertUtil;
import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.document.LP7Document;
import com.tordafen.lp7.document.LP7DocumentFactorySpi;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CertStore;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.bouncycastle.cms.CMSSignedDataParser;
import org.bouncycastle.cms.CMSTypedStream;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;

/**
 * <p>Implementation of the LP7DocumentFactorySpi for CLP7. Provides methods for loading
 * LP7Document objects from an InputStream.</p>
 */
public class CLP7DocumentFactory extends LP7DocumentFactorySpi
{
    /**
     * Used both for the input buffer and for the copy loop that reads the signed content.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * Creates a new LP7 document.
     *
     * @return a new empty LP7Document.
     * @throws LP7Exception.
     */
    public LP7Document engineCreateDocument()
        throws LP7Exception
    {
        return new CLP7Document();
    }

    /**
     * Loads an LP7Document from an InputStream. If the InputStream doesn't contain a CLP7
     * document, then an LP7Exception is thrown.
     *
     * @param inputStream the InputStream to load the LP7Document from.
     * @param estimatedContentLength an estimation of the signed content length. 
     * @return a LP7Document loaded from the InputStream.
     * @throws LP7Exception if the InputStream doesn't contain a CLP7 document, or if any
     *                                  error is encountered while loading the document.
     */
    public LP7Document engineLoadDocument(final InputStream inputStream, long estimatedContentLength)
        throws LP7Exception
    {
        // Any failure other than LP7Exception is wrapped as "Cannot load the CLP7 document". This
        // includes a signer without a matching certificate and an independent signature rejected
        // by addIndependentSignature.
        try
        {
            CLP7Document document = new CLP7Document();
            CMSSignedDataParser parser = new CMSSignedDataParser(new BufferedInputStream(inputStream, BUFFER_SIZE));
            CMSTypedStream cmsTypedStream = parser.getSignedContent();

            CLP7SignedData signedData;

            // A null content stream means the document is detached. The content is then
            // represented by the digest map taken from the factory properties.
            if (cmsTypedStream == null)
            {
                // Detached content: the signed data is built from the digest map given in the factory properties.
                Map digestValueMap = (Map)properties.get(CLP7Properties.DOCUMENT_FACTORY_DETACHED_SIGNED_DATA_DIGEST_MAP);
                signedData = new CLP7SignedData(digestValueMap);
                document.setSignedContent(signedData);
            }
            else
            {
                // Cache the encapsulated content through a CSCHandler sized from the estimated length.
                CSCHandler cscHandler = CSCHandler.getInstance(estimatedContentLength);
    
                // Stream the signed content into the CSC handler.
                OutputStream cscOutputStream = cscHandler.getOutputStream();
                InputStream signedContentInputStream = cmsTypedStream.getContentStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                int len = 0;
                // The parser streams its input, so the signed content must be read to the end
                // before certificates and signer infos are requested below.
                while ((len = signedContentInputStream.read(buffer, 0, BUFFER_SIZE)) != -1)
                {
                    cscOutputStream.write(buffer, 0, len);
                }
                cscOutputStream.flush();
                
                // Construct the SignedData object.
                signedData = new CLP7SignedData(cscHandler);
                document.setSignedContent(signedData);
            }

            // Used so that signedData is initialised from the first signer only, and so that a
            // second appellation signature can be detected.
            boolean signedDataInitialized = false;
            boolean containsAppellationSignature = false;

            CertStore certStore = parser.getCertificatesAndCRLs(
                "Collection", CLP7Provider.bouncyCastleProvider.getName());

            SignerInformationStore signerInfoStore = parser.getSignerInfos();
            Collection signers = signerInfoStore.getSigners();

            Iterator it = signers.iterator();
            while (it.hasNext())
            {
                SignerInformation signerInformation = (SignerInformation)it.next();

                // The first certificate matching the signer identifier is used. If there is none,
                // next() throws and loading fails.
                Collection certCollection = certStore.getCertificates(signerInformation.getSID());
                Iterator certIt = certCollection.iterator();
                X509Certificate signerCertificate =
                    (X509Certificate)certIt.next();

                // A null selector returns every certificate in the store, which serves as the pool
                // for path building.
                certCollection = certStore.getCertificates(null);
                X509Certificate[] certificates = (X509Certificate[])certCollection.toArray(
                    new X509Certificate[certCollection.size()]);

                X509Certificate[] signerCertificatePath =
                    CertUtil.buildCertificatePath(signerCertificate, certificates);

                CLP7Signature signature;
                if (CLP7SignatureUtils.isAppellationSignature(signerInformation))
                {
                    // At most one appellation signature is allowed per document.
                    if (containsAppellationSignature)
                    {
                        throw new LP7Exception("CLP7 document contain multiple appellation signatures");
                    }

                    signature = new CLP7AppellationSignature(signerInformation.toSignerInfo(),
                                    certStore, signerCertificatePath, signedData);
                    document.setAppellationSignature((CLP7AppellationSignature)signature);
                    containsAppellationSignature = true;
                }
                else
                {
                    signature = new CLP7IndependentSignature(signerInformation.toSignerInfo(),
                                    certStore, signerCertificatePath, signedData);
                    document.addIndependentSignature((CLP7IndependentSignature)signature);
                }

                // Only the first signature, in signer store order, initialises signedData.
                if (!signedDataInitialized)
                {
                    CLP7SignatureUtils.initSignedData(signedData, signature);
                    signedDataInitialized = true;
                }
            }
            
            return document;
        }
        catch (LP7Exception exception)
        {
            // Rethrown unchanged so that its message is not wrapped.
            throw exception;
        }
        catch (Exception exception)
        {
            throw new LP7Exception("Cannot load the CLP7 document", exception);
        }
    }
}
