/*
 * Holds the XAdES SignedProperties contents as plain fields and lists, and converts them to and
 * from the internal SignedProperties element wrapper. getInstance decodes an existing element
 * through the private constructor, which reads the signed signature properties and then each data
 * object property list. The public constructor plus the setters and add methods build a new set of
 * properties for signing. toElementProxy then writes the current state into a fresh element tree
 * in a given document, so it should be called once all values are set.
 */
package com.tordafen.xades.signature;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.signature.SignedDataObjectProperties;
import com.tordafen.xades.internal.signature.SignedProperties;
import com.tordafen.xades.internal.signature.SignedSignatureProperties;
import com.tordafen.xades.internal.signature.signedproperties.AllDataObjectsTimeStamp;
import com.tordafen.xades.internal.signature.signedproperties.CommitmentTypeIndication;
import com.tordafen.xades.internal.signature.signedproperties.DataObjectFormat;
import com.tordafen.xades.internal.signature.signedproperties.IndividualDataObjectsTimeStamp;
import com.tordafen.xades.internal.signature.signedproperties.SignaturePolicyIdentifier;
import com.tordafen.xades.internal.signature.signedproperties.SignatureProductionPlace;
import com.tordafen.xades.internal.signature.signedproperties.SignerRole;
import com.tordafen.xades.internal.signature.signedproperties.SigningCertificate;
import com.tordafen.xades.internal.signature.signedproperties.SigningTime;
import com.tordafen.xades.signature.signedproperties.XadesAllDataObjectsTimeStamp;
import com.tordafen.xades.signature.signedproperties.XadesCommitmentTypeIndication;
import com.tordafen.xades.signature.signedproperties.XadesDataObjectFormat;
import com.tordafen.xades.signature.signedproperties.XadesIndividualDataObjectsTimeStamp;
import com.tordafen.xades.signature.signedproperties.XadesSignaturePolicyIdentifier;
import com.tordafen.xades.signature.signedproperties.XadesSignatureProductionPlace;
import com.tordafen.xades.signature.signedproperties.XadesSignerRole;
import com.tordafen.xades.signature.signedproperties.XadesSigningCertificate;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

/**
 * The XAdES SignedProperties element.
 */
public class XadesSignedProperties
  implements XMLElementEncodable
{
  /**
   * Get a XadesSignedProperties object from the specified object. 
   * 
   * @param obj either a SignedProperties object or an XadesSignedProperties 
   * object
   * @return the corresponding XadesSignedProperties object, or null if given 
   * object is null
   * @throws XMLSecurityException if the SignedProperties cannot be decoded
   * @throws IllegalArgumentException if the given object type is unknown
   */
  public static XadesSignedProperties getInstance(Object obj) throws XMLSecurityException
  {
    // A null argument yields null, and an existing XadesSignedProperties is returned as the same
    // instance, not copied.
    if ((obj == null) || (obj instanceof XadesSignedProperties)) {
      return (XadesSignedProperties)obj;
    }
    
    // An element wrapper is decoded into a new object through the private constructor.
    if (obj instanceof SignedProperties) {
      return new XadesSignedProperties((SignedProperties)obj);
    }
    
    // Any other type is rejected rather than returning null.
    throw new IllegalArgumentException("Unknown object in factory.");
  }
  
  
  /**
   * Construct an XAdES SignedProperties from a SignedProperties element.
   * 
   * @param signedProps the XML signature signed properties
   * @throws XMLSecurityException if Xades signed properties cannot be decoded
   */
  private XadesSignedProperties(SignedProperties signedProps) throws XMLSecurityException
  {
    // A null wrapper leaves the object with a null id, null single-valued properties and four
    // empty lists.
    if (signedProps == null) {
      return;
    }

    id = signedProps.getId();
    
    // When the element has no signed signature properties, the signing time, certificate, policy,
    // place and role all stay null.
    SignedSignatureProperties sigProps = signedProps.getSignedSignatureProperties();
    if (sigProps != null) {
      try {
        SigningTime time = sigProps.getSigningTime();
        if (time != null) {
          signingTime = time.getDate();
        }
      } catch (ParseException e) {
        // The date parse failure is rewrapped as an XMLSignatureException, so callers only deal
        // with the XMLSecurityException declared by this constructor and getInstance.
        throw new XMLSignatureException("Cannot get the XAdES SigningTime: " +
            e.getMessage(), e);
      }
      
      // Each child, which may be absent, is handed to its own class factory to be converted to the
      // Xades form.
      signingCertificate = XadesSigningCertificate.getInstance(
          sigProps.getSigningCertificate());
      signaturePolicyIdentifier = XadesSignaturePolicyIdentifier.getInstance(
          sigProps.getSignaturePolicyIdentifier());
      signatureProductionPlace = XadesSignatureProductionPlace.getInstance(
          sigProps.getSignatureProductionPlace());
      signerRole = XadesSignerRole.getInstance(
          sigProps.getSignerRole());
    }
    
    SignedDataObjectProperties dataObjectProps = signedProps.getSignedDataObjectProperties();
    if (dataObjectProps != null) {
      // Add all of the data object formats in the signed properties
      int count = dataObjectProps.getDataObjectFormatLength();
      // Items are read by index from 0 to count minus 1; because the add method drops nulls, a
      // null result from the factory is skipped and the stored count can end up smaller than
      // count.
      for (int i = 0; i < count; i++) {
        XadesDataObjectFormat dataObjectFmt =
          XadesDataObjectFormat.getInstance(dataObjectProps.getDataObjectFormat(i));
        addDataObjectFormat(dataObjectFmt);
      }

      // Add all of the commitment type indications in the signed properties
      count = dataObjectProps.getCommitmentTypeIndicationLength();
      for (int i = 0; i < count; i++) {
        XadesCommitmentTypeIndication indication =
          XadesCommitmentTypeIndication.getInstance(dataObjectProps.getCommitmentTypeIndication(i));
        addCommitmentTypeIndication(indication);
      }

      // Add all of the All Data Objects Time Stamps in the signed properties
      count = dataObjectProps.getAllDataObjectsTimeStampLength();
      for (int i = 0; i < count; i++) {
        XadesAllDataObjectsTimeStamp timeStamp =
          XadesAllDataObjectsTimeStamp.getInstance(dataObjectProps.getAllDataObjectsTimeStamp(i));
        addAllDataObjectsTimeStamp(timeStamp);
      }

      // Add all of the Individual Data Objects Time Stamp in the signed properties
      count = dataObjectProps.getIndividualDataObjectsTimeStampLength();
      for (int i = 0; i < count; i++) {
        XadesIndividualDataObjectsTimeStamp timeStamp =
          XadesIndividualDataObjectsTimeStamp.getInstance(dataObjectProps.getIndividualDataObjectsTimeStamp(i));
        addIndividualDataObjectsTimeStamp(timeStamp);
      }
    }
  }
  
  
  /**
   * Starts an empty set of properties for a new signature: only the id is set, the other fields
   * are null and the lists empty until the setters and add methods fill them.
   */
  public XadesSignedProperties(String id)
  {
    this.id = id;
  }
  
  
  public String getId()
  {
    return id;
  }


  public Date getSigningTime()
  {
    return signingTime;
  }


  public void setSigningTime(Date date)
  {
    signingTime = date;
  }


  public XadesSigningCertificate getSigningCertificate()
  {
    return signingCertificate;
  }


  public void setSigningCertificate(XadesSigningCertificate cert)
  {
    signingCertificate = cert;
  }


  public XadesSignaturePolicyIdentifier getSignaturePolicyIdentifier()
  {
    return signaturePolicyIdentifier;
  }


  public void setSignaturePolicyIdentifier(
    XadesSignaturePolicyIdentifier ident)
  {
    signaturePolicyIdentifier = ident;
  }


  public XadesSignatureProductionPlace getSignatureProductionPlace()
  {
    return signatureProductionPlace;
  }


  public void setSignatureProductionPlace(XadesSignatureProductionPlace place)
  {
    signatureProductionPlace = place;
  }


  public XadesSignerRole getSignerRole()
  {
    return signerRole;
  }
  

  public void setSignerRole(XadesSignerRole signRole)
  {
    signerRole = signRole;
  }


  /**
   * An index outside 0 to count minus 1 throws IndexOutOfBoundsException from the list, and the
   * cast assumes the list holds only formats.
   */
  public XadesDataObjectFormat getDataObjectFormatAt(int index)
  {
    return (XadesDataObjectFormat)dataObjectFormatList.get(index);
  }


  public int getDataObjectFormatCount()
  {
    return dataObjectFormatList.size();
  }


  /**
   * Returns the live backing list, so changes made through it affect this object and bypass the
   * null check in addDataObjectFormat.
   */
  public Collection getDataObjectFormats()
  {
    return dataObjectFormatList;
  }


  /**
   * Nulls are ignored and duplicates are kept, and insertion order is the order used by
   * toElementProxy.
   */
  public void addDataObjectFormat(XadesDataObjectFormat fmt)
  {
    if (fmt != null) {
      dataObjectFormatList.add(fmt);
    }
  }


  public XadesCommitmentTypeIndication getCommitmentTypeIndicationAt(int index)
  {
    // Same bounds and cast rules as getDataObjectFormatAt.
    return (XadesCommitmentTypeIndication)commitmentTypeIndicationList.get(index);
  }


  public int getCommitmentTypeIndicationCount()
  {
    return commitmentTypeIndicationList.size();
  }


  public Collection getCommitmentTypeIndications()
  {
    // Live list, as with getDataObjectFormats.
    return commitmentTypeIndicationList;
  }


  public void addCommitmentTypeIndication(XadesCommitmentTypeIndication ind)
  {
    if (ind != null) {
      commitmentTypeIndicationList.add(ind);
    }
  }

  public XadesAllDataObjectsTimeStamp getAllDataObjectsTimeStampAt(int index)
  {
    // Same bounds and cast rules as getDataObjectFormatAt.
    return (XadesAllDataObjectsTimeStamp)allDataObjectsTimeStampList.get(index);
  }


  public int getAllDataObjectsTimeStampCount()
  {
    return allDataObjectsTimeStampList.size();
  }


  public Collection getAllDataObjectsTimeStamps()
  {
    return allDataObjectsTimeStampList;
  }


  public void addAllDataObjectsTimeStamp(XadesAllDataObjectsTimeStamp stamp)
  {
    // Null stamps are dropped so every stored entry can be encoded without a null check.
    if (stamp != null) {
      allDataObjectsTimeStampList.add(stamp);
    }
  }


  public XadesIndividualDataObjectsTimeStamp getIndividualDataObjectsTimeStampAt(int index)
  {
    // Same bounds and cast rules as getDataObjectFormatAt.
    return (XadesIndividualDataObjectsTimeStamp)individualDataObjectsTimeStampList.get(index);
  }


  public int getIndividualDataObjectsTimeStampCount()
  {
    return individualDataObjectsTimeStampList.size();
  }


  public Collection getIndividualDataObjectsTimeStamps()
  {
    return individualDataObjectsTimeStampList;
  }


  public void addIndividualDataObjectsTimeStamp(XadesIndividualDataObjectsTimeStamp stamp)
  {
    // Null stamps are dropped, keeping the list free of nulls for encoding.
    if (stamp != null) {
      individualDataObjectsTimeStampList.add(stamp);
    }
  }



  /**
   * Creates new element objects in doc with the given namespace and prefix on every call; nothing
   * is cached, so repeated calls give separate trees.
   */
  public ElementProxy toElementProxy(Document doc, String nsUri, String prefix)
    throws XMLSecurityException
  {
    SignedProperties signedProps = new SignedProperties(doc, nsUri, prefix);
    signedProps.setId(id);
    
    // The signed signature properties element is always attached, even when every single-valued
    // field is null, in which case it has no children.
    SignedSignatureProperties sigProps =
      new SignedSignatureProperties(doc, nsUri, prefix);
    signedProps.setSignedSignatureProperties(sigProps);
    
    // Each optional child is created only when its field is set; a null field simply produces no
    // element.
    if (signingTime != null) {
      sigProps.addSigningTime(new SigningTime(doc, nsUri, prefix, signingTime));
    }
    if (signingCertificate != null) {
      // The cast relies on each property's toElementProxy returning the matching internal element
      // type; any other type would throw ClassCastException.
      sigProps.addSigningCertificate((SigningCertificate)
        signingCertificate.toElementProxy(doc, nsUri, prefix));
    }
    if (signaturePolicyIdentifier != null) {
      sigProps.addSignaturePolicyIdentifier((SignaturePolicyIdentifier)
        signaturePolicyIdentifier.toElementProxy(doc, nsUri, prefix));
    }
    if (signatureProductionPlace != null) {
      sigProps.addSignatureProductionPlace((SignatureProductionPlace)
        signatureProductionPlace.toElementProxy(doc, nsUri, prefix));
    }
    if (signerRole != null) {
      sigProps.addSignerRole((SignerRole)signerRole.toElementProxy(doc, nsUri, prefix));
    }
    
    // The data object properties element is built unconditionally but only attached further down
    // when it has content.
    SignedDataObjectProperties dataObjectProps =
      new SignedDataObjectProperties(doc, nsUri, prefix);
    // Walking by index through the getters keeps each list's insertion order in the encoded
    // output.
    for (int i = 0; i < getDataObjectFormatCount(); i++) {
      XadesDataObjectFormat fmt = getDataObjectFormatAt(i);
      dataObjectProps.addDataObjectFormat((DataObjectFormat)fmt.toElementProxy(doc, nsUri,
        prefix));
    }
    for (int i = 0; i < getCommitmentTypeIndicationCount(); i++) {
      XadesCommitmentTypeIndication ind = getCommitmentTypeIndicationAt(i);
      dataObjectProps.addCommitmentTypeIndication((CommitmentTypeIndication)ind.toElementProxy(
        doc, nsUri, prefix));
    }
    for (int i = 0; i < getAllDataObjectsTimeStampCount(); i++) {
      XadesAllDataObjectsTimeStamp stamp = getAllDataObjectsTimeStampAt(i);
      dataObjectProps.addAllDataObjectsTimeStamp((AllDataObjectsTimeStamp)stamp.toElementProxy(
        doc, nsUri, prefix));
    }
    for (int i = 0; i < getIndividualDataObjectsTimeStampCount(); i++) {
      XadesIndividualDataObjectsTimeStamp stamp = getIndividualDataObjectsTimeStampAt(i);
      dataObjectProps.addIndividualDataObjectsTimeStamp((IndividualDataObjectsTimeStamp)
        stamp.toElementProxy(doc, nsUri, prefix));
    }
    
    // Attached only if at least one list is non-empty; for example with zero formats and one
    // commitment indication it is attached holding just that indication, while with all four lists
    // empty it is built and discarded.
    if ((dataObjectFormatList.size() > 0) || (commitmentTypeIndicationList.size()
        > 0) || (allDataObjectsTimeStampList.size() > 0) ||
        (individualDataObjectsTimeStampList.size() > 0)) {
      signedProps.setSignedDataObjectProperties(dataObjectProps);
    }
    
    // The caller receives the SignedProperties element typed as its ElementProxy base.
    return signedProps;
  }


  /**
   * May be null when created with a null id or decoded from a null wrapper.
   */
  private String id;
  /**
   * Null means toElementProxy emits no SigningTime element.
   */
  private Date signingTime;
  private XadesSigningCertificate signingCertificate;
  private XadesSignaturePolicyIdentifier signaturePolicyIdentifier;
  private XadesSignatureProductionPlace signatureProductionPlace;
  private XadesSignerRole signerRole;

  /**
   * Raw lists that hold the Xades types only when filled through the add methods; the typed
   * getters cast on that assumption.
   */
  private ArrayList dataObjectFormatList = new ArrayList();
  private ArrayList commitmentTypeIndicationList = new ArrayList();
  private ArrayList allDataObjectsTimeStampList = new ArrayList();
  private ArrayList individualDataObjectsTimeStampList = new ArrayList();
}
