package com.tordafen.xades.internal.signature.unsignedproperties;

import com.tordafen.xades.internal.type.XAdESTimeStampType_1_1_1;
import com.tordafen.xades.internal.type.impl.EncapsulatedTimeStamp;
import com.tordafen.xades.internal.type.impl.XMLTimeStamp;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the XAdES UnsignedSignatureProperties element.
 * <p>
 * This element is a timestamp of the signature value, in the XAdES 1.1.1 form.
 */
public class SignatureTimeStamp_1_1_1 extends XAdESTimeStampType_1_1_1 implements ISignatureTimeStamp
{
    /**
     * The constructor create a SignatureTimeStamp element holding an encapsulated timestamp. 
     *
     * @param doc
     * @param Prefix
     * @param encTimestamp
     */
    public SignatureTimeStamp_1_1_1(Document doc, String Prefix, EncapsulatedTimeStamp encTimestamp)
    {
        // Unlike SignatureTimeStamp, there is no namespace argument. Only the prefix and an
        // encapsulated timestamp are passed to XAdESTimeStampType_1_1_1.
        super(doc, Prefix, encTimestamp);
    }
    
    /**
     * The constructor create a SignatureTimeStamp element holding an XML timestamp. 
     *
     * @param doc
     * @param Prefix
     * @param xmltimestamp
     */
    public SignatureTimeStamp_1_1_1(Document doc, String Prefix, XMLTimeStamp xmltimestamp)
    {
        // Same as the encapsulated form, but holding an XML timestamp. The choice of constructor
        // decides which timestamp form the element carries.
        super(doc, Prefix, xmltimestamp);
    }

    
    /**
     * The constructor reads the <code>SignatureTimeStamp</code> elements into a representation structure.
     * 
     * @param element SignatureTimeStamp node to read in.
     * @param BaseURI
     * @throws XMLSecurityException
     */
    public SignatureTimeStamp_1_1_1(Element element, String BaseURI) throws XMLSecurityException
    {
        // The existing element is parsed by XAdESTimeStampType_1_1_1, whichever timestamp form it
        // holds.
        super(element, BaseURI);
    }

    /**
     * Returns the Base local name of the element.
     * <p>
     * SignatureTimeStamp
     * @return the Base local name of the element.
     */
    @Override
    public String getBaseLocalName()
    {
        // This is the same local name as SignatureTimeStamp. Callers that accept either form
        // should work through ISignatureTimeStamp.
        return "SignatureTimeStamp";
    }
}
