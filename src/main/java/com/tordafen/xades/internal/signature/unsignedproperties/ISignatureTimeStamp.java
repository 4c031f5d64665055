package com.tordafen.xades.internal.signature.unsignedproperties;

import org.w3c.dom.Element;

/**
 * An interface for XAdES SignatureTimestamp elements
 */
public interface ISignatureTimeStamp
{
    /**
     * Return the XAdES SignatureTimestamp element
     * 
     * @return XAdES SignatureTimestamp element
     */
    public Element getElement();
}
