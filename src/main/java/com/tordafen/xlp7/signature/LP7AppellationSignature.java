/*
 * Reads an appellation signature out of an LP7 document and checks its all-data-objects
 * time-stamps. The public constructor walks the SignedInfo references in order. A reference to a
 * ds:Object becomes enveloped content built from the text of its first element, and any other
 * reference that is not signed properties becomes detached content. Each content then picks up its
 * format data and file details, matched by "#" plus the reference id. The constructor rejects a
 * signature whose first commitment type is not ProofOfCreation, then decodes each encapsulated
 * time-stamp token. verify() runs the base checks, then compares each token's imprint with a
 * digest of the same concatenated reference data.
 */
package com.tordafen.xlp7.signature;

import com.tordafen.xades.internal.signature.SignedDataObjectProperties;
import com.tordafen.xades.internal.signature.signedproperties.AllDataObjectsTimeStamp;
import com.tordafen.xades.internal.signature.signedproperties.CommitmentTypeIndication;
import com.tordafen.xades.internal.signature.signedproperties.DataObjectFormat;
import com.tordafen.xades.internal.type.impl.EncapsulatedTimeStamp;
import com.tordafen.xlp7.LP7Crypto;
import com.tordafen.xlp7.LP7Document;
import com.tordafen.xlp7.content.DetachedSignedContent;
import com.tordafen.xlp7.content.EnvelopedSignedContent;
import com.tordafen.xlp7.content.SignedContent;
import com.tordafen.xlp7.exceptions.LP7Exception;
import com.tordafen.xlp7.exceptions.LP7SignatureException;
import com.tordafen.xlp7.exceptions.LP7TimeStampException;
import com.tordafen.xlp7.exceptions.LP7TimeStampValidationException;
import com.tordafen.xlp7.timestamp.TimeStampToken;
import com.tordafen.xlp7.utils.SignatureUtils;
import com.tordafen.xlp7.xml.signature.XLP7Signature;
import com.tordafen.xlp7.xml.signature.signedproperties.AppellationSignatureElement;
import com.tordafen.xlp7.xml.signature.signedproperties.OriginalNumber;
import com.tordafen.xlp7.xml.signature.signedproperties.SignedContentInformation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.XMLUtils;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XLP7 appellation signature.
 */
public class LP7AppellationSignature extends LP7AbstractSignature
{
    /**
     * Holds the contents in SignedInfo order, one per reference that yielded content; the parsing
     * constructor never leaves it null.
     */
    private SignedContent[] signedContents;

    /**
     * Holds TimeStampToken objects; verify() iterates over this collection, so it must hold only
     * that type.
     */
    protected Collection allDataObjetsTimeStamps;

    /**
     * Construct the signature with the similar signature, but with a signed content
     * from the appellation signature.
     *
     * @param lp7Document LP7 document that contains the signature
     * @param xlp7Signature signature
     * @param signedContents signed content that is really signed
     * @throws LP7SignatureException
     */
    LP7AppellationSignature(LP7Document lp7Document, XLP7Signature xlp7Signature,
                            SignedContent[] signedContents, Collection allDataObjetsTimeStamps)
            throws LP7SignatureException
    {
        super(lp7Document, xlp7Signature, null, true);
        // Nothing is parsed here: the contents and tokens are stored exactly as the caller passed
        // them.
        this.signedContents = signedContents;
        this.allDataObjetsTimeStamps = allDataObjetsTimeStamps;
    }
  
    /**
	 * XLP7 appellation signature constructor.
	 *
	 * @param lp7Document LP7 document that contains the signature
	 * @param xlp7Signature signature
	 */
    public LP7AppellationSignature(LP7Document lp7Document, XLP7Signature xlp7Signature) throws LP7SignatureException
    {
        // The fields xlp7Signature, lp7SignedProperties and xadesSignedDataObjectProperties used
        // below are inherited, so the super call must come first.
        super(lp7Document, xlp7Signature, null, false);

        // Get data objects properties
        SignedDataObjectProperties signedDataObjectProperties = SignatureUtils.getXAdESSignedDataObjectProperties(this.xlp7Signature);

        try
        {
            // Extract the signed contents
            ArrayList al = new ArrayList();
            SignedInfo si = xlp7Signature.getSignedInfo();
            // The array built here keeps the order of the references in SignedInfo.
            for(int i = 0; i < si.getLength() ; i++)
            {
                SignedContent signedContent = null;

                // Retrieve the signed resource from the reference
                Reference ref = si.item(i);
                // The referenced bytes are reparsed and the text of the first element node becomes
                // the content. If no element node is found, signedContent stays null and the
                // reference is skipped.
                if (ref.typeIsReferenceToObject())
                {
                    try
                    {
                        XMLSignatureInput res = new XMLSignatureInput(ref.getReferencedBytes());
                        Set nodes = res.getNodeSet();
						Iterator itNodes = nodes.iterator();
						while (itNodes.hasNext())
						{
							Node n = (Node) itNodes.next();
							if (n.getNodeType() == Node.ELEMENT_NODE)
							{
								// Store the single element
								String content = XMLUtils.getFullTextChildrenFromElement((Element) n);
								signedContent = new EnvelopedSignedContent(content);
								break;
							}
						}
                    }
                    catch (Exception e)
                    {
                        // Any failure here, such as unreadable referenced bytes, is wrapped, so
                        // construction fails rather than dropping the content.
                        throw new LP7SignatureException("Cannot get envelopped signed content.", e);
                    }
                }
                else if (!"http://uri.etsi.org/01903/v1.3.2#SignedProperties".equals(ref.getType()) &&
                         !"http://www.lex-persona.com/xlp7/v1.0#SignedProperties".equals(ref.getType()))
                {
                    signedContent = new DetachedSignedContent(ref.getURI());
                }

                if (signedContent != null)
                {
                    // Get the description from the ObjectFormat
                    int dataObjectFormatLen = signedDataObjectProperties.getDataObjectFormatLength();
                    for (int j = 0; j < dataObjectFormatLen; j++)
                    {
                        DataObjectFormat dof = signedDataObjectProperties.getDataObjectFormat(j);
                        // A reference with id "R1" matches a DataObjectFormat whose
                        // ObjectReference is "#R1". If several formats match, each one overwrites
                        // the last, so the last match wins.
                        String objectReference = new StringBuffer().append("#").append(ref.getId()).toString();

                        if (objectReference.equals(dof.getObjectReferenceAttribute()))
                        {
                            // Get the description
                            signedContent.setDescription(dof.getDescription());

                            // Get the mimetype
                            signedContent.setMimeType(dof.getMimeType());

                            // Get the encoding
                            signedContent.setEncoding(dof.getEncoding());
                        }
                    }

                    // Get the additional informations from the XLP7 extension
                    AppellationSignatureElement e = (AppellationSignatureElement)lp7SignedProperties.getXLP7SignatureElement();
                    // The cast assumes the XLP7 extension is an AppellationSignatureElement; any
                    // other type throws ClassCastException.
                    for (int j = 0; j < e.getSignedContentInformationLength(); j++)
                    {
                        SignedContentInformation sinfo = e.getSignedContentInformation(j);
                        String objectReference = new StringBuffer().append("#").append(ref.getId()).toString();

                        // Only the first object reference of each SignedContentInformation is
                        // compared.
                        if (objectReference.equals(sinfo.getObjectReference(0)))
                        {
                            signedContent.setFileName(sinfo.getFileName());
                            signedContent.setFileExtension(sinfo.getExtension());
                            try
                            {
                                // A date string that cannot be parsed aborts construction instead
                                // of leaving the date unset.
                                signedContent.setFileLastDateModified(sinfo.getLastDateModified());
                            }
                            catch (ParseException e1)
                            {
                                throw new LP7SignatureException("Invalid file Last date modified format.", e1);
                            }
                        }
                    }

                    al.add(signedContent);
                }
            }

            // If no reference yields content, this is an empty array, not null.
            this.signedContents = (SignedContent[])al.toArray(new SignedContent[al.size()]);
        }
        catch (XMLSecurityException e)
        {
            throw new LP7SignatureException("Cannot process signed content.", e);
        }

        // Get the commitment type indication
        try
        {
            // Get the commitment type indication
            if (signedDataObjectProperties.getCommitmentTypeIndicationLength() == 0)
            {
                throw new LP7SignatureException("Appellation signature must contain a commitment type indication.");
            }

            CommitmentTypeIndication ptc = signedDataObjectProperties.getCommitmentTypeIndication(0);
            if (!"http://uri.etsi.org/01903/v1.3.2#ProofOfCreation".equals(
                    ptc.getCommitmentTypeId().getIdentifier().getIdentifier()))
            {
                throw new LP7SignatureException("Appellation signature must be Proof of Creation.");
            }
        }
        catch (XMLSecurityException e)
        {
            throw new LP7SignatureException("Cannot process commitment type indication.", e);
        }

        // Extract all data objects time-stamps
        this.allDataObjetsTimeStamps = new ArrayList();
        try
        {
        	// Extract all data objects time-stamp
            int adotsLen = xadesSignedDataObjectProperties.getAllDataObjectsTimeStampLength();
            for (int i = 0; i < adotsLen; i++)
            {
                AllDataObjectsTimeStamp adots = xadesSignedDataObjectProperties.getAllDataObjectsTimeStamp(i);
                // Entries without an encapsulated token are skipped, and only the first
                // encapsulated token of each entry is read.
                if (adots.getEncapsulatedTimeStampLength() > 0)
				{
					EncapsulatedTimeStamp ets = adots.getEncapsulatedTimeStamp(0);
					// The encapsulated value is decoded as ASN.1 into a CMS ContentInfo and
					// wrapped as a token with the JCE provider id.
					ASN1InputStream in = new ASN1InputStream(ets.getValue());
                    ContentInfo contentInfo = ContentInfo.getInstance(in.readObject());
					TimeStampToken adotsToken = new TimeStampToken(contentInfo, JCEMapper.getProviderId());
					this.allDataObjetsTimeStamps.add(adotsToken);
				}
            }
        }
        catch (XMLSecurityException e)
        {
            throw new LP7SignatureException("Cannot extract all data objects time-stamps from the signature.", e);
        }
        catch (IOException e)
        {
            throw new LP7SignatureException("Cannot read an all data objects time-stamp of the signature.", e);
        }
		catch (LP7Exception e)
		{
            throw new LP7SignatureException("Cannot get an all data objects time-stamp of the signature.", e);
		}
    }
  
    /**
     * Returns the stored collection itself rather than a copy.
     */
    public Collection getAllDataObjectsTimeStamps()
	{
		return this.allDataObjetsTimeStamps;
	}

    /**
	 * Returns the original number of the signed content in the signature.
	 * @return Returns the original number of the signed content in the signature.
	 * @throws LP7SignatureException
	 */
    public byte[] getOriginalNumber() throws LP7SignatureException
	{
    	try
		{
			// Reads the original number from the same XLP7 extension element as the constructor,
			// with the same cast assumption.
			AppellationSignatureElement e = (AppellationSignatureElement)lp7SignedProperties.getXLP7SignatureElement();
			OriginalNumber originalNumber = e.getOriginalNumber();
			return originalNumber.getOriginalNumberValue();
		}
		catch (XMLSecurityException e)
		{
            throw new LP7SignatureException("Cannot get the Original Number.", e);
		}
	}

    /**
     * Returns the signed contents signed in the signature. If no contents
     * contained, an empty array is returned.
     *
     * @return Returns the signed contents signed in the signature.
     */
    public SignedContent[] getSignedContents()
    {
        // Returns the field array directly, so changes a caller makes to it also affect this
        // signature.
        return this.signedContents;
    }

    /**
	 * Verify the signature and its all data objects time-stamps.
	 *
     * @throws LP7Exception Exception during the verification of the signature.
	 */
	public void verify() throws LP7Exception
	{
		// Base verification runs first; if it throws, no time-stamp is checked.
		super.verify();
        String provider = JCEMapper.getProviderId();

        try
        {
            // Write resolved data into a buffer
            ByteArrayOutputStream bufferedResolvedData = new ByteArrayOutputStream();
            SignedInfo si = xlp7Signature.getSignedInfo();
            // Concatenates the transformed bytes of every non-signed-properties reference in
            // SignedInfo order. For example, references resolving to "ab" and "cd" give "abcd".
            // The order must match the one used when the time-stamp was requested, or every
            // imprint check fails.
            for(int i = 0; i < si.getLength() ; i++)
            {
                Reference ref = si.item(i);

                // Do not put the signed properties in the cumulated data objects digest
                if (!"http://uri.etsi.org/01903/v1.3.2#SignedProperties".equals(ref.getType()) &&
                    !"http://www.lex-persona.com/xlp7/v1.0#SignedProperties".equals(ref.getType()))
                {
                    bufferedResolvedData.write(ref.getContentsAfterTransformation().getBytes());
                }
            }
            // Despite its name, this holds the raw concatenated data; it is digested below, once
            // per algorithm.
            byte[] adotsInputDigest = bufferedResolvedData.toByteArray();

			// For each all data objects time-stamp, check if the token corresponds
			// to the all data object time-stamped
            Hashtable ht = new Hashtable();
            Iterator it = allDataObjetsTimeStamps.iterator();
            while (it.hasNext())
            {
                // Verify the time-stamp
                TimeStampToken adotsToken = (TimeStampToken)it.next();
                // Each token's own verification happens before its imprint is compared; a failure
                // there stops the whole loop.
                adotsToken.verify();

				// Check if the token corresponds to the signature signed data
				String digestAlgorithmName = LP7Crypto.getDigestAlgorithmName(adotsToken.getTimeStampInfo().getMessageImprintAlgOID());
				byte[] digestValue = (byte[])ht.get(digestAlgorithmName);
                if (digestValue == null)
                {
					MessageDigest digest;
					// Without a configured provider id, the default JCA provider lookup is used.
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
                // Compares the token imprint with the recomputed digest. The first mismatch
                // throws, so every token must match.
                if (!MessageDigest.isEqual(adotsToken.getTimeStampInfo().getMessageImprintDigest(), digestValue))
				{
		            throw new LP7TimeStampValidationException("Token doesn't correspond to the all data objects.");
		        }
            }
        }
		catch (NoSuchProviderException e)
		{
			throw new LP7TimeStampException("Cannot find provider.", e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new LP7TimeStampException("Cannot find algorithm.", e);
		}
		catch (XMLSecurityException e)
		{
			// XML security errors raised while resolving or transforming reference data land here.
			throw new LP7TimeStampException("Cannot canonicalize the signature value.", e);
		}
        catch (IOException e)
        {
            throw new LP7TimeStampException(e.getMessage(), e);
        }
    }

    /**
     * Visitor pattern.
     *
     * @param visitor Visitor
     */
    public void visit(LP7Visitor visitor)
    {
        // Double dispatch: the visitor gets the concrete appellation type.
        visitor.caseLP7AppellationSignature(this);
    }
}
