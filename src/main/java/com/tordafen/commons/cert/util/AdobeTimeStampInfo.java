/*
 * Models a three-field ASN.1 sequence: an integer version, a GeneralName location and an optional
 * boolean that defaults to false. An instance is built either by parsing a sequence or from given
 * values, and toASN1Object encodes it back as a DER sequence. getInstance returns null or an
 * existing instance unchanged, wraps a sequence, and rejects any other type. The boolean is
 * written only when true, so parsing and then encoding keeps DER's rule of leaving out default
 * values.
 */
package com.tordafen.commons.cert.util;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.GeneralName;

public class AdobeTimeStampInfo 
    extends ASN1Encodable 
{
    /**
     * Object identifier constants for callers; no method of this class reads them.
     */
    public static final DERObjectIdentifier AdobeTimeStamp = new DERObjectIdentifier("1.2.840.113583.1.1.9.1");    
    public static final DERObjectIdentifier AdobeArchivalRevInfo = new DERObjectIdentifier("1.2.840.113583.1.1.9.2");

    private DERInteger version;
    private GeneralName location;
    private DERBoolean requiresAuth;
    
    public static AdobeTimeStampInfo getInstance(
        Object  obj)
    {
        // Null is returned as null rather than rejected, and an existing instance is returned as
        // the same object.
        if (obj == null || obj instanceof AdobeTimeStampInfo)
        {
            return (AdobeTimeStampInfo)obj;
        }
        else if (obj instanceof ASN1Sequence)
        {
            return new AdobeTimeStampInfo(ASN1Sequence.getInstance(obj));
        }
        else 
        {
            throw new IllegalArgumentException("unknown object in getInstance");
        }
    }
    
    public AdobeTimeStampInfo(
        ASN1Sequence        seq)
    {
        Enumeration         e = seq.getObjects();
        
        // Elements are read strictly by position: version first, then location, so both must be
        // present in that order.
        this.version = DERInteger.getInstance(e.nextElement());
        this.location = GeneralName.getInstance(e.nextElement());
        // A missing third element means the default was left out, so requiresAuth is never null
        // after parsing.
        if (e.hasMoreElements())
        {
            this.requiresAuth = DERBoolean.getInstance(e.nextElement());
        }
        else
        {
            this.requiresAuth = new DERBoolean(false);
        }
    }
    
    public AdobeTimeStampInfo(
        DERInteger           version,
        GeneralName          location)
    {
        // Uses the same false default as parsing a two-element sequence.
        this(version, location, new DERBoolean(false));
    }

    public AdobeTimeStampInfo(
        DERInteger          version,
        GeneralName         location,
        DERBoolean          requiresAuth)
    {
        this.version = version;
        this.location = location;
        this.requiresAuth = requiresAuth;
    }        

    public DERInteger getVersion()
    {
        return this.version;
    }
    
    public GeneralName getLocation()
    {
        return this.location;
    }
    
    public DERBoolean getRequiresAuth()
    {
        return this.requiresAuth;
    }

    /**
     * <pre>
     * AdobeTimeStampInfo ::= SEQUENCE {
     *                        version INTEGER,
     *                        revocationInfoArchivalLocation GeneralName,
     *                        timeStampAuthenticationNeeded BOOLEAN DEFAULT FALSE
     *                   }
     * </pre>
     * 
     * @return the basic ASN1Object.
     */
    public DERObject toASN1Object()
    {
        ASN1EncodableVector  seq = new ASN1EncodableVector();
        
        seq.add(this.version);
        seq.add(this.location);
        // DER leaves out a field equal to its DEFAULT, so a false or null flag is skipped; for
        // example, a version, a location and false encode as a two-element sequence.
        if (this.requiresAuth != null && this.requiresAuth.isTrue())
        {
            seq.add(this.requiresAuth);
        }
        return new DERSequence(seq);
    }
}
