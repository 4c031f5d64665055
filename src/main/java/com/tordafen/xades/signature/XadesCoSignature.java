/*
 * Builds a co-signature, either from parts already prepared by the caller or by parsing an
 * existing XAdESSignature. The parsing constructor walks each Reference in SignedInfo, skips the
 * one that points to the XAdES SignedProperties, and sorts the rest into object, external,
 * enveloped-signature or undetermined signed data. It attaches DataObjectFormat and
 * CommitmentTypeIndication values, found in the signed properties by matching the reference Id.
 * The resulting list, kept in SignedInfo order, backs getSignedDataCount and getSignedDataAt.
 */
package com.tordafen.xades.signature;

import com.tordafen.xades.content.AbstractSignedData;
import com.tordafen.xades.content.EnvelopedSignedData;
import com.tordafen.xades.content.EnvelopingSignedData;
import com.tordafen.xades.content.ExternalSignedData;
import com.tordafen.xades.content.SignedData;
import com.tordafen.xades.content.UndeterminedSignedData;
import com.tordafen.xades.internal.signature.XAdESSignature;
import com.tordafen.xades.signature.signedproperties.XadesCommitmentTypeIndication;
import com.tordafen.xades.signature.signedproperties.XadesDataObjectFormat;
import com.tordafen.xades.type.XadesTransforms;
import com.tordafen.xades.utils.DOMUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.ObjectContainer;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.transforms.Transforms;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Modela una cofirma.
 */
public class XadesCoSignature extends XadesAbstractSignature {
    /**
     * Holds one entry for each SignedInfo reference other than SignedProperties references, in
     * reference order; references that cannot be classified are stored as UndeterminedSignedData.
     */
    private ArrayList signedDataList;

    /**
     * Used when the caller already holds the signed data list, so no references are read back from
     * the signature.
     */
    XadesCoSignature(XAdESSignature signature, XadesSignedProperties signedProperties, X509Certificate[] certificatePath,
                   ArrayList signedDataList)
            throws XMLSecurityException {
        super(signature, signedProperties, certificatePath);
        this.signedDataList = signedDataList;
    }

    XadesCoSignature(XAdESSignature signature) throws XMLSecurityException, XadesSignatureException {
        // A null provider makes the superclass take the default X.509 CertificateFactory provider.
        this(signature, (String) null);
    }

    XadesCoSignature(XAdESSignature signature, String provider) throws XMLSecurityException, XadesSignatureException {
        // The superclass must finish first, because getDataObjectFormat and
        // getCommitmentTypeIndication read the signed properties it builds.
        super(signature, provider);
        this.signedDataList = new ArrayList();
        SignedInfo signedInfo = signature.getSignedInfo();
        for (int index = 0; index < signedInfo.getLength(); index++) {
            Reference reference = signedInfo.item(index);
            // Determina el tipo de contenido firmado
            String type = reference.getType();
            String uri = reference.getURI();
            AbstractSignedData signedData = null;
            // Comprueba si es la referencia a las SignedProperties
            boolean isXadesSignedPropertiesReference = (type != null && type.startsWith("http://uri.etsi.org/01903") && type.endsWith("#SignedProperties"));
            if (!isXadesSignedPropertiesReference) {
                // Comprueba si es contenido EnvelopedSignedData
                if ("http://www.w3.org/2000/09/xmldsig#Object".equals(type)) {
                    Document document;
                    try {
                        // The dereferenced bytes of an Object reference are parsed into a new
                        // Document, whose root becomes the element of an ObjectContainer; a parse
                        // failure aborts the whole construction.
                        document = DOMUtils.parse(new ByteArrayInputStream(reference.getReferencedBytes()));
                    } catch (Exception exception) {
                        throw new XadesSignatureException("Cannot parse the signed content", exception);
                    }
                    Element objectElement = document.getDocumentElement();
                    ObjectContainer objectContainer = new ObjectContainer(objectElement, signature.getBaseURI());
                    signedData = EnvelopedSignedData.getInstance(objectContainer);
                    // Lee las propiedades del objeto firmado si las hay
                    XadesDataObjectFormat dof = getDataObjectFormat(reference);
                    if (dof != null) {
                        ((EnvelopedSignedData) signedData).setMimeType(dof.getMimeType());
                        ((EnvelopedSignedData) signedData).setEncoding(dof.getEncoding());
                        ((EnvelopedSignedData) signedData).setDescription(dof.getDescription());
                    }
                } else if ("http://www.w3.org/2000/09/xmldsig#Manifest".equals(type)) {
                    // Las referencias a Manifest no se tratan como contenido firmado
                } else if (uri != null && uri.length() != 0 && !uri.startsWith("#")) {
                    // Only URIs starting with "http" become ExternalSignedData; any other external
                    // URI leaves signedData null and is stored as undetermined data.
                    if (uri.startsWith("http")) {
                        signedData = new ExternalSignedData(uri);
                        XadesDataObjectFormat dof = getDataObjectFormat(reference);
                        if (dof != null) {
                            ((ExternalSignedData) signedData).setMimeType(dof.getMimeType());
                            ((ExternalSignedData) signedData).setEncoding(dof.getEncoding());
                            ((ExternalSignedData) signedData).setDescription(dof.getDescription());
                        }
                    }
                } else {
                    // Reached for a null, empty or "#id" URI, which is treated as signed content
                    // only when an enveloped-signature transform is present.
                    boolean isEnvelopedSignature = false;
                    Transforms transforms = reference.getTransforms();
                    if (transforms != null) {
                        for (int j = 0; j < transforms.getLength(); j++) {
                            if ("http://www.w3.org/2000/09/xmldsig#enveloped-signature".equals(transforms.item(j).getURI())) {
                                isEnvelopedSignature = true;
                                break;
                            }
                        }
                    }
                    if (isEnvelopedSignature) {
                        // The signed content is the parent node of the Signature element; a "#id"
                        // URI also records the Id without the "#", while an empty URI sets no node
                        // Id.
                        signedData = new EnvelopingSignedData(signature.getElement().getParentNode());
                        if (uri != null && uri.startsWith("#")) {
                            ((EnvelopingSignedData) signedData).setSignedNodeId(uri.substring(1));
                        }
                    }
                }
                if (signedData != null) {
                    // The same lookup serves every classified kind of signed data, so a commitment
                    // that covers all objects is applied to each of them.
                    XadesCommitmentTypeIndication cti = getCommitmentTypeIndication(reference);
                    if (cti != null) {
                        // Only the identifier string of the commitment type is copied onto the
                        // signed data.
                        String identifier = cti.getCommitmentTypeId().getIdentifier().getIdentifier();
                        signedData.setCommitmentTypeIdentifier(identifier);
                    }
                    // Transforms are wrapped for every classified entry, whichever branch created
                    // it.
                    signedData.setTransforms(XadesTransforms.getInstance(reference.getTransforms()));
                    signedDataList.add(signedData);
                } else {
                    // Manifest references, non-http external URIs and same-document references
                    // without an enveloped-signature transform keep their raw Id, URI, type,
                    // digest and transforms here, so no reference is dropped from the list.
                    UndeterminedSignedData undeterminedSignedData = new UndeterminedSignedData();
                    undeterminedSignedData.setReferenceId(reference.getId());
                    undeterminedSignedData.setReferenceURI(reference.getURI());
                    undeterminedSignedData.setReferenceType(reference.getType());
                    undeterminedSignedData.setReferenceDigestAlgorithmURI(reference.getMessageDigestAlgorithm().getAlgorithmURI());
                    undeterminedSignedData.setReferenceDigestValue(reference.getDigestValue());
                    undeterminedSignedData.setReferenceTransforms(XadesTransforms.getInstance(reference.getTransforms()));
                    signedDataList.add(undeterminedSignedData);
                }
            }
        }
    }

    /**
     * Devuelve el numero de objetos firmados por la firma,
     */
    public int getSignedDataCount() {
        // Counts every non-SignedProperties reference, including the undetermined ones.
        return signedDataList.size();
    }

    /**
     * Devuelve el objeto firmado especificado.
     *
     * @param index indice del objeto firmado a consultar.
     */
    public SignedData getSignedDataAt(int index) {
        // Index 0 is the first non-SignedProperties reference in SignedInfo; an index outside the
        // list makes ArrayList throw IndexOutOfBoundsException.
        return (SignedData) signedDataList.get(index);
    }

    /**
     * Returns the first CommitmentTypeIndication, in signed properties order, that either covers
     * all signed data objects or lists this reference's Id; returns null when there is no match or
     * no signed properties.
     */
    private XadesCommitmentTypeIndication getCommitmentTypeIndication(Reference reference) {
        // Recupera SignedProperties
        if (getSignedProperties() == null) {
            return null;
        }
        // Recupera CommitmentTypeIndications
        int ctiCount = getSignedProperties().getCommitmentTypeIndicationCount();
        for (int index = 0; index < ctiCount; index++) {
            XadesCommitmentTypeIndication cti = getSignedProperties().getCommitmentTypeIndicationAt(index);
            // An all-objects indication wins before its object references are even checked.
            if (cti.isAllSignedDataObjects()) {
                return cti;
            }
            // Busca que objectReference referencea el dataReference
            for (int k = 0; k < cti.getObjectReferences().length; k++) {
                String objectRef = cti.getObjectReferences()[k];
                // substring(1) drops the leading "#", so "#ref-1" matches a Reference whose Id is
                // "ref-1"; a reference without an Id never matches.
                if (objectRef.substring(1).equals(reference.getId())) {
                    return cti;
                }
            }
        }
        return null;
    }

    /**
     * Works like getCommitmentTypeIndication, but has no all-objects case: the first
     * DataObjectFormat whose ObjectReference names this reference's Id wins.
     */
    private XadesDataObjectFormat getDataObjectFormat(Reference reference) {
        // Recupera SignedProperties
        if (getSignedProperties() == null) {
            return null;
        }
        // Recupera DOF's
        int dofCount = getSignedProperties().getDataObjectFormatCount();
        for (int index = 0; index < dofCount; index++) {
            XadesDataObjectFormat dof = getSignedProperties().getDataObjectFormatAt(index);
            // The "#" is dropped in the same way, so each DataObjectFormat can match only one
            // reference Id.
            if (dof.getObjectReference().substring(1).equals(reference.getId())) {
                return dof;
            }
        }
        return null;
    }
}
