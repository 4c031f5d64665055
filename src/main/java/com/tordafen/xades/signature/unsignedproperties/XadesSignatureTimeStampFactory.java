/*
 * Builds the values for a new signature time stamp on a given signature. The id is made from the
 * signature's id and the count of signature time stamps that already exist. The 1.1.1 form is used
 * when the signature is XAdES 1.1.1, and the time stamp points at the signature value's id. The
 * result is built only in memory and is not added to the signature here.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.XadesException;
import com.tordafen.xades.internal.signature.XAdESSignature;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.signature.XadesAbstractSignature;
import com.tordafen.xades.signature.XadesSignature;

public class XadesSignatureTimeStampFactory
{
    public XadesSignatureTimeStamp generate(XadesSignature signature, byte[] timeStampToken, String c14nMethod) throws XadesException
    {
        // The signature is cast to XadesAbstractSignature, so any other implementation throws
        // ClassCastException.
        XAdESSignature xadesSignature = ((XadesAbstractSignature)signature).getXAdESSignature();
        
        // Id of signature time stamp is based on the count of existing signature time stamps
        int sigTSCount = signature.getUnsignedProperties().getSignatureTimeStampCount() + 1;
        String sigId = xadesSignature.getId();
        // For example, signature id "S1" with two existing signature time stamps gives
        // "S1-SignatureTimeStamp-3". Two calls made before either time stamp is added produce the
        // same id.
        String id = sigId + "-SignatureTimeStamp-" + sigTSCount;
        
        boolean isXades_1_1_1 = xadesSignature.getXadesVersion() == XAdESConstants.XAdESVersion_1_1_1;
        return new XadesSignatureTimeStamp(isXades_1_1_1, timeStampToken, id, c14nMethod, xadesSignature.getSignatureValue().getId());
    }
}
