/*
 * Holds one signature time stamp as plain values: the style flag, the id, the canonicalization
 * URI, the token bytes and the id of the signature value it stamps. It converts these values to
 * and from two XML forms. getInstance reads a SignatureTimeStamp or a SignatureTimeStamp_1_1_1
 * through one of two private constructors, and each checks the element's shape and throws
 * IllegalArgumentException on a mismatch. The public constructor takes the values directly.
 * toElementProxy builds a new element from the fields, and isXades_1_1_1 decides the form, so a
 * value that was read is written back in the same form.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.signature.unsignedproperties.SignatureTimeStamp;
import com.tordafen.xades.internal.signature.unsignedproperties.SignatureTimeStamp_1_1_1;
import com.tordafen.xades.internal.type.impl.EncapsulatedTimeStamp;
import com.tordafen.xades.internal.type.impl.HashDataInfo;
import com.tordafen.xades.internal.type.impl.Include;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.transforms.Transform;
import org.apache.xml.security.transforms.TransformationException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

/**
 * Wrapper class representing a SignatureTimeStamp incapsulated in a {@link XadesSignature}
 *
 */
public class XadesSignatureTimeStamp implements XMLElementEncodable
{
    /**
     * XAdES 1.1.1 style represented by this {@link XadesSignatureTimeStamp}
     */
    private boolean isXades_1_1_1;
    
    /**
     * Id contained in the {@link SignatureTimeStamp} or {@link SignatureTimeStamp_1_1_1}
     */
    private String id;
    
    /**
     * Canonicalization method contained in {@link SignatureTimeStamp} or {@link SignatureTimeStamp_1_1_1}
     */
    private String c14nAlgorithm;
    
    /**
     * The token that contains the signature time stamp
     */
    private byte[] timeStampToken;
    
    /**
     * The id of the signature value to time stamp
     */
    private String signatureValueId;
    
    /**
     * Get a {@link XadesSignatureTimeStamp} instance from {@link Object}
     * @param object
     * @return
     * @throws XMLSecurityException 
     */
    public static XadesSignatureTimeStamp getInstance(Object object) throws XMLSecurityException
    {
        // Null passes through as null, and an existing instance is returned unchanged.
        if (object == null || object instanceof XadesSignatureTimeStamp)
        {
            return (XadesSignatureTimeStamp) object;
        }
        if (object instanceof SignatureTimeStamp)
        {
            return new XadesSignatureTimeStamp((SignatureTimeStamp)object);
        }
        
        // The 1.1.1 form is checked after the plain form, and an object that is neither is
        // rejected below.
        if (object instanceof SignatureTimeStamp_1_1_1)
        {
            return new XadesSignatureTimeStamp((SignatureTimeStamp_1_1_1)object);
        }
        
        throw new IllegalArgumentException("Unknown object in factory.");
    }
    
    /**
     * Create a {@link XadesSignatureTimeStamp} instance from an internal element
     * @param signatureTimeStamp
     * @throws XMLSignatureException
     */
    private XadesSignatureTimeStamp(SignatureTimeStamp signatureTimeStamp) throws XMLSignatureException
    {
        // In the plain form the count check below accepts exactly one EncapsulatedTimeStamp, so a
        // count of 0 or 2 both throw.
        this.isXades_1_1_1 = false;
        // There should be only one Encapsulated Time Stamp
        if (signatureTimeStamp.getEncapsulatedTimeStampLength() != 1)
        {
            throw new IllegalArgumentException("Signature Time Stamp properties must contain at least one encapsulated time stamp");
        }
        
        EncapsulatedTimeStamp timeStamp = signatureTimeStamp.getEncapsulatedTimeStamp(0);
        // The token is the value of that single encapsulated time stamp. The id and
        // canonicalization URI are copied from the element as they are.
        this.timeStampToken = timeStamp.getValue();
        this.id = signatureTimeStamp.getId();
        this.c14nAlgorithm = signatureTimeStamp.getCanonicalizationMethodURI();
        
        // Make sure the there is no more than one Include elements or no Include element at all
        if (signatureTimeStamp.getIncludeLength() == 0)
        {
            // With no Include, signatureValueId is null, and toElementProxy then writes no Include
            // back.
            this.signatureValueId = null;
        }
        else if (signatureTimeStamp.getIncludeLength() == 1)
        {
            Include include = signatureTimeStamp.getInclude(0);
            String includeUri = include.getURI();
            // Only a same-document reference is accepted. A URI of "#sv1" passes, while a null URI
            // or one without a leading '#' throws.
            if (includeUri == null || !includeUri.startsWith("#"))
            {
                throw new IllegalArgumentException("Signature Time Stamp does not contain URI pointed to the signature value");
            }
            
            // The leading '#' is dropped, so "#sv1" is stored as "sv1", and toElementProxy adds
            // the '#' back when writing.
            this.signatureValueId = includeUri.substring(1);
        }
        else
        {
            // Two or more Include elements fall through to here and are rejected.
            throw new IllegalArgumentException("Signature Time Stamp must contain zero or one Include element");
        }
    }
    
    /**
     * Create a {@link XadesSignatureTimeStamp} instance from an internal element
     * @param xadesSignatureTimeStamp_1_1_1
     * @throws XMLSignatureException
     * @throws TransformationException
     */
    private XadesSignatureTimeStamp(SignatureTimeStamp_1_1_1 xadesSignatureTimeStamp_1_1_1) throws XMLSignatureException, TransformationException
    {
        this.isXades_1_1_1 = true;
        
        // The 1.1.1 form holds a single EncapsulatedTimeStamp and gives no id, so the id field
        // stays null for values read this way.
        EncapsulatedTimeStamp timeStamp = xadesSignatureTimeStamp_1_1_1.getEncapsulatedTimeStamp();
        if (timeStamp == null)
        {
            throw new IllegalArgumentException("Signature Time Stamp properties must contain an encapsulated time stamp");
        }
        this.timeStampToken = timeStamp.getValue();
        
        // Exactly one HashDataInfo is required, and its URI names the signature value that is
        // time-stamped.
        if (xadesSignatureTimeStamp_1_1_1.getHashDataInfoLength() != 1)
        {
            throw new IllegalArgumentException("Signature Time Stamp must contain at least one HashDataInfo element");
        }
        
        HashDataInfo hashDataInfo = xadesSignatureTimeStamp_1_1_1.getHashDataInfo(0);
        String datainfoUri = hashDataInfo.getUri();
        if (datainfoUri == null || !datainfoUri.startsWith("#"))
        {
            throw new IllegalArgumentException("Signature Time Stamp does not contain URI pointed to the signature value");
        }
        
        // The '#' is stripped just as in the plain form, so both forms store a bare id.
        signatureValueId = datainfoUri.substring(1);
        
        // Getting the c14n method
        Transform[] transforms = hashDataInfo.getTransforms();
        // In this form the canonicalization algorithm is read from the only Transform inside
        // HashDataInfo, and no transforms or more than one throws.
        if (transforms == null || transforms.length != 1)
        {
            throw new IllegalArgumentException("Signature Time Stamp must contain at least one Transform element in the HashDataInfo");
        }
        
        this.c14nAlgorithm = transforms[0].getURI();
    }
    
    /**
     * Used when building a new time stamp. No checks happen here, so the values are taken as given
     * and only used later by toElementProxy.
     */
    public XadesSignatureTimeStamp(boolean isXades_1_1_1, byte[] timeStampToken, String id, String c14nAlgorithm, String signatureValueId)
    {
        this.isXades_1_1_1 = isXades_1_1_1;
        this.timeStampToken = timeStampToken;
        this.id = id;
        this.c14nAlgorithm = c14nAlgorithm;
        this.signatureValueId = signatureValueId;
    }
    
    /**
     * The XAdES 1.1.1 style of this signature time stamp
     * @return
     */
    public boolean isXades_1_1_1()
    {
        return isXades_1_1_1;
    }
    
    public byte[] getTimeStampToken()
    {
        return timeStampToken;
    }
    
    public String getId()
    {
        return id;
    }
    
    public String getCanonicalizationMethod()
    {
        return c14nAlgorithm;
    }
    
    public String getSignatureValueId()
    {
        return signatureValueId;
    }
    
    /**
     * Each call builds new element objects in the given document, and the fields themselves are
     * never changed.
     */
    public ElementProxy toElementProxy(Document document, String xadesNamespace, String prefix) throws XMLSecurityException
    {
        EncapsulatedTimeStamp encapTimeStamp = new EncapsulatedTimeStamp(document, xadesNamespace, prefix, timeStampToken);
        
        String uri = null;
        // A null or blank id produces no reference. For example "sv1" gives "#sv1", while "  "
        // leaves uri null.
        if (signatureValueId != null && signatureValueId.trim().length() > 0)
        {
            uri = "#" + signatureValueId;
        }
        
        ElementProxy objectToEncode = null;
        if (isXades_1_1_1)
        {
            // Creating a signature time stamp with XAdES 1.1.1 style
            SignatureTimeStamp_1_1_1 signatureTimeStamp_1_1_1 = new SignatureTimeStamp_1_1_1(document, prefix, encapTimeStamp);
            // The canonicalization URI is written as the only Transform of HashDataInfo, which is
            // where the 1.1.1 constructor reads it back from transforms[0].
            Transform transform = new Transform(document, c14nAlgorithm, null);
            // The uri here may be null when signatureValueId was null or blank.
            HashDataInfo hashDataInfo = new HashDataInfo(document, xadesNamespace, prefix, uri, new Transform[] {transform});
            signatureTimeStamp_1_1_1.addHashDataInfo(hashDataInfo);
            objectToEncode = signatureTimeStamp_1_1_1;
        }
        else
        {
            // Creating SignatureTimeStamp
            SignatureTimeStamp signatureTimeStamp = new SignatureTimeStamp(document, xadesNamespace, prefix, c14nAlgorithm);
            signatureTimeStamp.addEncapsulatedTimeStamp(encapTimeStamp);
            // The Include is added only when a reference exists, which matches the plain reader's
            // acceptance of zero Includes.
            if (uri != null)
            {
                Include include = new Include(document, xadesNamespace, prefix, uri);
                signatureTimeStamp.addInclude(include);
            }
            
            // Setting the signature time stamp's id
            signatureTimeStamp.setId(this.id);
            // The id is set only in this plain branch, in keeping with the 1.1.1 reader, which
            // never reads an id.
            objectToEncode = signatureTimeStamp;
        }
        
        return objectToEncode;
    }
}
