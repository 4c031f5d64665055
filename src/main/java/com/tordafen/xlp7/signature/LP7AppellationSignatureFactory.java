package com.tordafen.xlp7.signature;

import com.tordafen.xades.internal.signature.SignedDataObjectProperties;
import com.tordafen.xades.internal.signature.signedproperties.AllDataObjectsTimeStamp;
import com.tordafen.xades.internal.signature.signedproperties.CommitmentTypeIndication;
import com.tordafen.xades.internal.signature.signedproperties.DataObjectFormat;
import com.tordafen.xades.internal.type.impl.CommitmentTypeId;
import com.tordafen.xades.internal.type.impl.EncapsulatedTimeStamp;
import com.tordafen.xades.internal.type.impl.Identifier;
import com.tordafen.xades.internal.type.impl.Include;
import com.tordafen.xlp7.LP7Crypto;
import com.tordafen.xlp7.LP7Document;
import com.tordafen.xlp7.LP7TimeStampProtocolParams;
import com.tordafen.xlp7.content.DetachedSignedContent;
import com.tordafen.xlp7.content.EnvelopedSignedContent;
import com.tordafen.xlp7.content.SignedContent;
import com.tordafen.xlp7.exceptions.LP7Exception;
import com.tordafen.xlp7.exceptions.LP7SignatureException;
import com.tordafen.xlp7.exceptions.LP7TimeStampValidationException;
import com.tordafen.xlp7.timestamp.TimeStampProtocolEngine;
import com.tordafen.xlp7.timestamp.TimeStampToken;
import com.tordafen.xlp7.xml.signature.XLP7Signature;
import com.tordafen.xlp7.xml.signature.signedproperties.AppellationSignatureElement;
import com.tordafen.xlp7.xml.signature.signedproperties.OriginalNumber;
import com.tordafen.xlp7.xml.signature.signedproperties.SignedContentInformation;
import com.tordafen.xlp7.xml.signature.signedproperties.XLP7SignatureElement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.ObjectContainer;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.transforms.TransformationException;
import org.apache.xml.security.transforms.Transforms;
import org.w3c.dom.Document;

/**
 * XLP7 appellation signature factory.
 */
public class LP7AppellationSignatureFactory extends LP7SignatureFactory
{
    /**
     * Contents are kept in the order they were added. That order decides the reference order and
     * the "D<n>" object ids.
     */
    private ArrayList signedContents;
	/**
	 * Each entry produces one AllDataObjectsTimeStamp, requested from a TSA during
	 * getSignedDataObjectProperties.
	 */
	private	ArrayList allDataObjectsTimeStampParams;
    /**
     * This list is filled only by getSignedDataObjectProperties. getXLP7SignatureElement copies
     * whatever it holds when it is called.
     */
    private ArrayList signedContentInformations;
	/**
	 * This stays null until getSignedDataObjectProperties runs, and is then handed to the built
	 * signature.
	 */
	private Collection allDataObjectsTimeStampToken;
    /**
     * XLP7 appellation signature factory constructor.
     *
     * @param lp7Document LP7 document that will contain the signature
     * @param signatureMethodURI signature algorithm
     */
    public LP7AppellationSignatureFactory(LP7Document lp7Document, String signatureMethodURI)
    {
        super(lp7Document, signatureMethodURI);
        this.signedContents = new ArrayList();
		this.allDataObjectsTimeStampParams = new ArrayList();
		this.signedContentInformations = new ArrayList();
    }

    /**
     * Add a signed content in the signature. 
     *
     * @param signedContent signed content
     */                             
    public void addSignedContent(SignedContent signedContent)
    {
        // Nothing is checked here. Adding the same content twice produces two references.
        this.signedContents.add(signedContent);
    }

	/**
	 * Add an AllDataObjectsTimeStamp to be processed for future added data objects.
	 * @param params parameters of the time-stamp (algorithm, TSA URL, etc.)
	 */
	public void addAllDataObjectsTimeStamp(LP7TimeStampProtocolParams params)
	{
		// The time-stamps cover every data reference present when the properties are built, not
		// only contents added after this call.
		this.allDataObjectsTimeStampParams.add(params);
	}

    /**
     * Return the ETSI signed data object properties to add in the signature
     * for each signed content that has to be signed.
     *
     * @return ETSI signed data object properties
     * @throws com.tordafen.xlp7.exceptions.LP7SignatureException Exception during signature building
     */
    protected SignedDataObjectProperties getSignedDataObjectProperties(XLP7Signature xlp7Signature) throws LP7SignatureException
    {
        Document doc = this.lp7Document.getDocument();
        SignedDataObjectProperties signedDataObjectProperties =	new SignedDataObjectProperties(doc);
        this.signedContentInformations.clear();

        // The counter advances only for enveloped contents. Enveloped, detached, enveloped gives
        // ids D0 and D1.
        int objectIndex = 0;
        Iterator it = this.signedContents.iterator();
        while (it.hasNext())
        {
            SignedContent signedContent = (SignedContent)it.next();

            // Set the transformations to be applied on the content
            Transforms transforms = null;
            String[] transformsAlgortihms = signedContent.getTransformsAlgortihm();
            // A null or empty algorithm list gives a reference without any Transforms.
            if (transformsAlgortihms != null && transformsAlgortihms.length > 0)
            {
                transforms = new Transforms(doc);
                for (int i = 0; i < transformsAlgortihms.length; i++)
                {
                    try
                    {
                        transforms.addTransform(transformsAlgortihms[i]);
                    }
                    catch (TransformationException e)
                    {
                        throw new LP7SignatureException(
                                new StringBuffer().append("Cannot apply the ")
                                        .append(transformsAlgortihms[i])
                                        .append("transform on the signed content.").toString(), e);
                    }
                }
            }

            // Create the reference
            String uri = null, type = null;
            // Enveloped text goes into a ds:Object with Id "D<n>" and is referenced as "#D<n>"
            // with the Object type. Other content types keep a null uri and type.
            if (signedContent instanceof EnvelopedSignedContent)
            {
                uri = new StringBuffer().append("#D").append(objectIndex).toString();
                type = "http://www.w3.org/2000/09/xmldsig#Object";

                // Create the object
                String content = ((EnvelopedSignedContent)signedContent).getContent();

                // Add the object in the signature.
                ObjectContainer object = new ObjectContainer(doc);
                object.setId(new StringBuffer().append("D").append(objectIndex).toString());
                object.appendChild(doc.createTextNode(content));
                try
                {
                    xlp7Signature.appendObject(object);
                    // The counter is bumped only after the object was appended, so a failure never
                    // skips an id.
                    objectIndex++;
                }
                catch (XMLSignatureException e)
                {
                    throw new LP7SignatureException("Cannot add the signed content object.", e);
                }
            }
            else if (signedContent instanceof DetachedSignedContent)
            {
                uri = ((DetachedSignedContent)signedContent).getURI();
            }

            // Create the reference for the signed content 
            String referenceId;
            try
            {
                // The returned id is the one that DataObjectFormat and SignedContentInformation
                // point to as "#" plus the id. LP7AppellationSignature matches them back the same
                // way.
                referenceId = addReference(uri, transforms, signedContent.getMessageDigestAlgorithm(), type);
            }
            catch (XMLSignatureException e)
            {
                throw new LP7SignatureException("Cannot add a reference to the signed content.", e);
            }

            // Create the data object format for the signed content
            DataObjectFormat objectFormat = new DataObjectFormat(doc,
                new StringBuffer().append("#").append(referenceId).toString(), signedContent.getDescription(),
                null, signedContent.getMimeType(), signedContent.getEncoding());

            // Add the object format in the signature
            signedDataObjectProperties.addDataObjectFormat(objectFormat);

            // Add the content information in the XLP7 element (for file name, extension and last date modified)
            String fileName = signedContent.getFileName();
            String extension = signedContent.getFileExtension();
            Date fileLastDateModified = signedContent.getFileLastDateModified();
            // An information entry is written only if at least one of the three values is set. The
            // others may still be null.
            if (fileName != null || extension != null || fileLastDateModified != null)
            {
                SignedContentInformation sci = new SignedContentInformation(this.lp7Document.getDocument(),
                        new String[] {new StringBuffer().append("#").append(referenceId).toString()});
                sci.addFileName(fileName);
                sci.addExtension(extension);
                sci.addLastDateModified(fileLastDateModified);
                signedContentInformations.add(sci);
            }
        }

        // Add the proof of creation type
        CommitmentTypeId commitmentTypeId = new CommitmentTypeId(doc,
            new Identifier(doc, "http://uri.etsi.org/01903/v1.3.2#ProofOfCreation"));
        // Always ProofOfCreation. LP7AppellationSignature rejects a signature whose first
        // indication is anything else.
        signedDataObjectProperties.addCommitmentTypeIndication(new CommitmentTypeIndication(doc, commitmentTypeId));

		// Add the all data objects time-stamp
        try
		{
			// Reset on each call, so only the tokens of the last build are kept.
			this.allDataObjectsTimeStampToken = new ArrayList();

			// Collect the data of the signed references to be digested
            ByteArrayOutputStream bufferedResolvedData = new ByteArrayOutputStream();
			ArrayList includes = new ArrayList();
            SignedInfo si = xlp7Signature.getSignedInfo();
            // The same filter and order as LP7AppellationSignature.verify must be used, or the
            // stored tokens will not verify later.
            for(int i = 0; i < si.getLength() ; i++)
            {
                Reference ref = si.item(i);

				// Do not put the signed properties in the cumulated data objects digest
				if (!"http://uri.etsi.org/01903/v1.3.2#SignedProperties".equals(ref.getType()) &&
					!"http://www.lex-persona.com/xlp7/v1.0#SignedProperties".equals(ref.getType()))
				{
					// Each data reference is listed as an Include pointing to "#" plus its Id.
					// Every time-stamp gets the same list.
					includes.add(new StringBuffer().append("#").append(ref.getId()).toString());

	                // Write the resolved data into a buffer
					bufferedResolvedData.write(ref.getContentsAfterTransformation().getBytes());
				}
            }
			// Raw concatenation of the transformed data. Each params entry digests it with its own
			// algorithm.
			byte[] adotsInputDigest = bufferedResolvedData.toByteArray();

            // For each params, get the data and time-stamp
			String provider = JCEMapper.getProviderId();
			// Cache per algorithm name, so params sharing an algorithm hash the buffer once.
			Hashtable ht = new Hashtable();
			for (int i = 0; i < allDataObjectsTimeStampParams.size(); i++)
			{
				// Get the digest value
				LP7TimeStampProtocolParams params = (LP7TimeStampProtocolParams)allDataObjectsTimeStampParams.get(i);
				String digestAlgorithmName = LP7Crypto.getDigestAlgorithmName(params.getDigestAlgorithmOID());
				byte[] digestValue = (byte[])ht.get(digestAlgorithmName);
				if (digestValue == null)
				{
					MessageDigest digest;
					if (provider == null)
					{
						digest = MessageDigest.getInstance(digestAlgorithmName);
					}
					else
					{
						digest = MessageDigest.getInstance(digestAlgorithmName, provider);
					}
					digestValue = digest.digest(adotsInputDigest);
					ht.put(digestAlgorithmName, digestValue);
				}

				// Get the token
				TimeStampToken adotsToken = TimeStampProtocolEngine.requestTimeStampToken(params, digestValue, provider);
                // The token is checked right away, so a bad TSA response fails the build instead
                // of being embedded.
                adotsToken.verify();

				// Check if the token corresponds to the signature signed data
				if (!MessageDigest.isEqual(adotsToken.getTimeStampInfo().getMessageImprintDigest(), digestValue))
				{
		            throw new LP7TimeStampValidationException("Token doesn't correspond to the all data objects timestamped.");
		        }

				// Create the all data objects time-stamp
				AllDataObjectsTimeStamp adots = new AllDataObjectsTimeStamp(xlp7Signature.getDocument());
				// A signature Id "S1" and the second params give "S1-AllDataObjectsTimeStamp-2".
				// The index is 1-based.
				adots.setId(new StringBuffer().append(xlp7Signature.getId())
                    .append("-AllDataObjectsTimeStamp-").append(i + 1).toString());
				for (int j = 0; j < includes.size(); j++)
				{
					adots.addInclude(new Include(xlp7Signature.getDocument(), (String)includes.get(j), Boolean.TRUE));
				}
				// The DER ContentInfo is stored. This is what the parsing constructor reads back
				// through ASN1InputStream.
				EncapsulatedTimeStamp ets = new EncapsulatedTimeStamp(xlp7Signature.getDocument(), adotsToken.getContentInfo().getEncoded());
				adots.addEncapsulatedTimeStamp(ets);

				// Add signed data object property
				signedDataObjectProperties.addAllDataObjectsTimeStamp(adots);
				// Tokens are kept in the same order as the params and the written elements.
				allDataObjectsTimeStampToken.add(adotsToken);
			}
		}
		catch (NoSuchProviderException e)
		{
			throw new LP7SignatureException("Cannot find provider.", e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new LP7SignatureException("Cannot find algorithm.", e);
		}
        catch (IOException e)
        {
            throw new LP7SignatureException(e.getMessage(), e);
        }
        catch (XMLSecurityException e)
        {
            throw new LP7SignatureException(e.getMessage(), e);
        }
        catch (LP7Exception e)
        {
            throw new LP7SignatureException("Cannot get time-stamp token.", e);
        }

        return signedDataObjectProperties;
    }

	/**
	 * Returns the number of the similar signature.
	 *
	 * @return BigInteger.ZERO
	 * @see com.tordafen.xlp7.signature.LP7SignatureFactory#getSignatureIndex()
	 */
	protected BigInteger getSignatureIndex()
	{
		// Always zero for an appellation signature.
		return BigInteger.ZERO;
	}

	/**
	 * Returns an object containing an element representing the specific components
	 * of the LP7 signature to be added in document.
	 * @return appellation signature element
	 * @throws LP7SignatureException
	 */
    protected XLP7SignatureElement getXLP7SignatureElement() throws LP7SignatureException
    {
        OriginalNumber originalNumber;
        try
        {
            // Generate a random number (20 bytes)
            byte[] on = new byte[20];
            // Asks for the SHA1PRNG algorithm by name. If it is unavailable, the signature cannot
            // be built.
            SecureRandom r = SecureRandom.getInstance("SHA1PRNG");
            // Each call draws 20 new random bytes, so every built signature gets its own original
            // number.
            r.nextBytes(on);

            // Create the XLP7 element in the signature
            originalNumber = new OriginalNumber(this.lp7Document.getDocument(), on);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new LP7SignatureException("Cannot create the original number.", e);
        }
        AppellationSignatureElement appellationSignatureElement =
            new AppellationSignatureElement(this.lp7Document.getDocument(), originalNumber);
        // Carries the file name, extension and date entries collected while the references were
        // built.
        for (int i = 0; i < signedContentInformations.size(); i++)
        {
            appellationSignatureElement.addSignedContentInformation((SignedContentInformation)signedContentInformations.get(i));
        }
		return appellationSignatureElement;
    }

    /**
     * Build the new LP7 appellation signature.
     *
     * @param xlp7Signature XAdES signature
     * @return New appellation signature
     */
    protected LP7Signature buildSignature(XLP7Signature xlp7Signature) throws LP7SignatureException
    {
        // An empty content list throws an unchecked IllegalArgumentException, not an
        // LP7SignatureException.
        if (this.signedContents.size() == 0)
        {
            throw new IllegalArgumentException("Appellation signature must sign at least one content.");
        }

        // The array keeps the order in which the contents were added.
        SignedContent[] sc = new SignedContent[this.signedContents.size()];
        for (int i = 0; i < this.signedContents.size(); i++)
        {
            sc[i] = (SignedContent)this.signedContents.get(i);
        }

		// The package constructor is used, so the signature takes these contents and tokens as
		// given instead of parsing them.
		LP7AppellationSignature s = new LP7AppellationSignature(this.lp7Document, xlp7Signature, sc,
			allDataObjectsTimeStampToken);
		// The new signature is registered on the document as its appellation signature before it
		// is returned.
		this.lp7Document.setAppellationSignature(s);

        return s;
    }
}
