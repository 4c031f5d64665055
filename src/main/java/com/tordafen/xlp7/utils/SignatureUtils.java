/*
 * Static helpers that pull one properties container out of a XAdES or XLP7 signature and report
 * both a missing element and a lower-level XMLSignatureException as an LP7SignatureException, so
 * callers handle a single exception type. The two signed-side XAdES getters first go through
 * getXAdESSignedProperties. The unsigned XAdES getter instead creates any missing containers in
 * the signature's document. The XLP7 getters read from the signature's LP7Properties and fail when
 * the requested child is absent.
 */
package com.tordafen.xlp7.utils;

import com.tordafen.xades.internal.signature.QualifyingProperties;
import com.tordafen.xades.internal.signature.SignedDataObjectProperties;
import com.tordafen.xades.internal.signature.SignedProperties;
import com.tordafen.xades.internal.signature.SignedSignatureProperties;
import com.tordafen.xades.internal.signature.UnsignedProperties;
import com.tordafen.xades.internal.signature.UnsignedSignatureProperties;
import com.tordafen.xades.internal.signature.XAdESSignature;
import com.tordafen.xlp7.exceptions.LP7SignatureException;
import com.tordafen.xlp7.xml.signature.LP7Properties;
import com.tordafen.xlp7.xml.signature.XLP7Signature;

import org.apache.xml.security.signature.XMLSignatureException;

public class SignatureUtils
{
    /**
     * Returns the SignedProperties under the signature's QualifyingProperties; a missing element
     * throws instead of returning null, so callers can use the result directly.
     */
    public static SignedProperties getXAdESSignedProperties( XAdESSignature sig )
    throws
        LP7SignatureException
    {
        try
        {
            QualifyingProperties qp = sig.getQualifyingProperties();
            SignedProperties sp = qp.getSignedProperties();

            if ( sp == null ) {
                throw new LP7SignatureException("Signature doesn't contain XAdES SignedProperties.");
            }

            return sp;
        }
        catch ( XMLSignatureException ex ) {
            throw new LP7SignatureException( "Cannot extract XAdES SignedProperties.", ex );
        }
    }

    public static SignedSignatureProperties getXAdESSignedSignatureProperties( XAdESSignature sig )
    throws
        LP7SignatureException
    {
        try
        {
            // Reuses the SignedProperties lookup, so a signature without that container fails
            // there, before this method's own null check.
            SignedProperties sp = getXAdESSignedProperties(sig);
            SignedSignatureProperties ssp = sp.getSignedSignatureProperties();

            if ( ssp == null ) {
                throw new LP7SignatureException("Signature doesn't contain XAdES SignedSignatureProperties.");
            }

            return ssp;
        }
        catch ( XMLSignatureException ex
            )
        {
            throw new LP7SignatureException( "Cannot extract XAdES SignedSignatureProperties.", ex );
        }
    }

    public static SignedDataObjectProperties getXAdESSignedDataObjectProperties( XAdESSignature sig )
    throws
        LP7SignatureException
    {
        try
        {
            SignedProperties sp = getXAdESSignedProperties(sig);
            SignedDataObjectProperties sdop = sp.getSignedDataObjectProperties();

            if ( sdop == null ) {
                throw new LP7SignatureException("Signature doesn't contain XAdES SignedDataObjectProperties.");
            }

            return sdop;
        }
        catch ( XMLSignatureException ex
            )
        {
            throw new LP7SignatureException( "Cannot extract XAdES SignedDataObjectProperties.", ex );
        }
    }

    /**
     * Unlike the other getters this never reports absence: it returns the existing
     * UnsignedSignatureProperties or builds an empty one, so calling it can change the signature's
     * DOM.
     */
    public static UnsignedSignatureProperties getXAdESUnsignedSignatureProperties( XAdESSignature sig )
    throws
        LP7SignatureException
    {
        try
        {
            QualifyingProperties qp = sig.getQualifyingProperties();
            UnsignedProperties up = qp.getUnsignedProperties();

            // Stays null when UnsignedProperties has just been created, because a fresh container
            // has no children, and the check below then creates the child as well; a signature
            // with neither element gets both, UnsignedSignatureProperties nested in
            // UnsignedProperties nested in QualifyingProperties.
            UnsignedSignatureProperties usp = null;

            if ( up == null )
            {
                // New elements are built from the signature's own document so they can be appended
                // into its tree.
                up = new UnsignedProperties( sig.getDocument() );
                qp.addUnsignedProperties( up );
            }
            else
            {
                usp = up.getUnsignedSignatureProperties();
            }

            if ( usp == null )
            {
                usp = new UnsignedSignatureProperties( sig.getDocument() );
                up.addUnsignedSignatureProperties( usp );
            }

            return usp;
        }
        catch ( XMLSignatureException ex )
        {
            throw new LP7SignatureException( "Cannot extract XAdES UnsignedSignatureProperties.", ex );
        }
    }

    /**
     * Return type is fully qualified because the simple name SignedProperties is bound to the
     * imported XAdES class; reads the XLP7 element from the signature's LP7Properties and throws
     * when it is absent.
     */
    public static com.tordafen.xlp7.xml.signature.SignedProperties getLP7SignedProperties( XLP7Signature sig )
    throws
        LP7SignatureException
    {
        try
        {
            LP7Properties lp7p = sig.getLP7Properties();

            com.tordafen.xlp7.xml.signature.SignedProperties sp = lp7p.getSignedProperties();

            if ( sp == null ) {
                throw new LP7SignatureException("Signature doesn't contain XLP7 SignedProperties.");
            }

            return sp;
        }
        catch ( XMLSignatureException ex )
        {
            throw new LP7SignatureException( "Cannot extract XLP7 SignedProperties.", ex );
        }
    }
    
    /**
     * Same lookup for XLP7 UnsignedProperties; unlike the XAdES unsigned getter, nothing is
     * created when it is missing.
     */
    public static com.tordafen.xlp7.xml.signature.UnsignedProperties getLP7UnsignedProperties( XLP7Signature sig )
    throws
        LP7SignatureException
    {
        try
        {
            LP7Properties lp7p = sig.getLP7Properties();

            com.tordafen.xlp7.xml.signature.UnsignedProperties up = lp7p.getUnsignedProperties();

            if ( up == null ) {
                throw new LP7SignatureException("Signature doesn't contain XLP7 UnsignedProperties.");
            }

            return up;
        }
        catch ( XMLSignatureException ex )
        {
            throw new LP7SignatureException( "Cannot extract XLP7 UnsignedProperties.", ex );
        }
    }
}
