package com.tordafen.xades.type;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.crl.CRLValues;
import com.tordafen.xades.internal.crl.EncapsulatedCRLValue;
import com.tordafen.xades.internal.ocsp.EncapsulatedOCSPValue;
import com.tordafen.xades.internal.ocsp.OCSPValues;
import com.tordafen.xades.internal.type.RevocationValuesType;
import com.tordafen.xades.internal.type.impl.OtherValue;
import com.tordafen.xades.internal.type.impl.OtherValues;
import com.tordafen.xades.type.crl.XadesEncapsulatedCRLValue;
import com.tordafen.xades.type.ocsp.XadesEncapsulatedOCSPValue;

import java.util.ArrayList;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds CRL, OCSP and other revocation values, each group in insertion order; toElementProxy
 * writes CRL values first, then OCSP, then other values.
 */
public abstract class XadesRevocationValuesType implements XMLElementEncodable {
    /**
     * Initialised here because the protected constructor never assigns it, while ocspValues and
     * otherValues are assigned in each constructor; a new constructor must assign those two before
     * any add or count method runs.
     */
    private ArrayList crlValues = new ArrayList(); //XadesEncapsulatedCRLValue
    private ArrayList ocspValues; //XadesEncapsulatedOCSPValue
    private ArrayList otherValues; //Node
    private String id;

    public XadesRevocationValuesType() {
        ocspValues = new ArrayList();
        otherValues = new ArrayList();
    }


    /**
     * Groups missing from the parsed element stay as empty lists.
     */
    protected XadesRevocationValuesType(RevocationValuesType revocationValuesType) throws XMLSecurityException {
        CRLValues xmlCRLValues = revocationValuesType.getCRLValues();
        if (xmlCRLValues != null) {
            int length = xmlCRLValues.getLength();
            for (int i = 0 ; i < length ; i++) {
                EncapsulatedCRLValue xmlCRLValue = xmlCRLValues.item(i);
                XadesEncapsulatedCRLValue crlValue = XadesEncapsulatedCRLValue.getInstance(xmlCRLValue);
                crlValues.add(crlValue);
            }
        }
        ocspValues = new ArrayList();
        OCSPValues xmlOCSPValues = revocationValuesType.getOCSPValues();
        if (xmlOCSPValues != null) {
            int length = xmlOCSPValues.getLength();
            for (int i = 0 ; i < length ; i++) {
                EncapsulatedOCSPValue xmlOCSPValue = xmlOCSPValues.item(i);
                XadesEncapsulatedOCSPValue ocspValue = XadesEncapsulatedOCSPValue.getInstance(xmlOCSPValue);
                ocspValues.add(ocspValue);
            }
        }
        otherValues = new ArrayList();
        OtherValues xmlOtherValues = revocationValuesType.getOtherValues();
        if (xmlOtherValues != null) {
        	int length = xmlOtherValues.getLength();
        	for (int i = 0; i < length; i++) {
        		OtherValue xmlOtherValue = xmlOtherValues.getOtherValue(i);
        		// Children of every OtherValue go into one flat list, so which OtherValue a node
        		// came from is lost.
        		NodeList childNodes = xmlOtherValue.getElement().getChildNodes();
        		for (int j = 0; j < childNodes.getLength();j++) {
        			Node nChild = childNodes.item(j);
        			// Only text and element children are kept; comments and processing
        			// instructions are dropped. Whitespace between child elements is a text node
        			// and is therefore kept as its own entry.
        			if (Node.TEXT_NODE == nChild.getNodeType() || Node.ELEMENT_NODE == nChild.getNodeType())
        				otherValues.add(nChild);
				}
        		
        	}
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Add a CRL value object to the collection.
     *
     * @param crlValue
     */
    public void addCRLValue(XadesEncapsulatedCRLValue crlValue) {
        crlValues.add(crlValue);
    }

    /**
     * Returns number of CRL values in the collection
     *
     * @return number of CRL values in the collection
     */
    public int getCRLValuesCount() {
        return crlValues.size();
    }

    /**
     * Returns the CRL value at the specified position.
     *
     * @param idx
     * @return the CRL value at the specified position.
     */
    public XadesEncapsulatedCRLValue getCRLValueAt(int idx) {
        // An index outside 0 to getCRLValuesCount() - 1 throws IndexOutOfBoundsException.
        return (XadesEncapsulatedCRLValue) crlValues.get(idx);
    }

    /**
     * Add a OCSP value object to the collection.
     *
     * @param ocspValue
     */
    public void addOCSPValue(XadesEncapsulatedOCSPValue ocspValue) {
        ocspValues.add(ocspValue);
    }

    /**
     * Returns number of OCSP values in the collection
     *
     * @return number of OCSP values in the collection
     */
    public int getOCSPValuesCount() {
        return ocspValues.size();
    }

    /**
     * Returns the OCSP value at the specified position.
     *
     * @param idx
     * @return the OCSP value at the specified position.
     */
    public XadesEncapsulatedOCSPValue getOCSPValueAt(int idx) {
        return (XadesEncapsulatedOCSPValue) ocspValues.get(idx);
    }
    
    /**
     * Add a xml node object to the collection.
     *
     * @param otherValue Xml node
     */
    public void addOtherValue(Node otherValue) {
    	// The node is stored as given and may belong to a different Document than the one passed
    	// to toElementProxy.
    	otherValues.add(otherValue);
    }

    /**
     * Returns number of Other values in the collection
     *
     * @return number of Other values in the collection
     */
    public int getOtherValuesCount() {
        return otherValues.size();
    }

    /**
     * Returns the xml node (first level child node) at the specified position
     * @param idx position
     * @return the xml node at the specified position.
     */
	public Node getOtherValueAt(int idx) {
		return (Node) otherValues.get(idx);
	}
    
	
    /**
     * Subclasses pick the concrete revocation values element; the groups are added to it
     * afterwards.
     */
    protected abstract RevocationValuesType newElementInstance(Document doc, String namespace, String prefix)
            throws XMLSignatureException;

    @Override
    public ElementProxy toElementProxy(Document doc, String namespace, String prefix)
            throws XMLSecurityException {
        RevocationValuesType revocationValuesType = newElementInstance(doc, namespace, prefix);
        // The Id is set even when null.
        revocationValuesType.setId(this.id);
        // An empty group is left out entirely rather than written as an empty container element.
        if (getCRLValuesCount() > 0) {
            CRLValues xmlCRLValues = new CRLValues(doc, namespace, prefix);
            for (int i = 0 ; i < getCRLValuesCount() ; i++) {
                XadesEncapsulatedCRLValue xadesCRLValue = getCRLValueAt(i);
                xmlCRLValues.addEncapsulatedCRLValue(
                        (EncapsulatedCRLValue) xadesCRLValue.toElementProxy(doc, namespace, prefix));
            }
            revocationValuesType.addCRLValues(xmlCRLValues);
        }
        if (getOCSPValuesCount() > 0) {
            OCSPValues xmlOCSPValues = new OCSPValues(doc, namespace, prefix);
            for (int i = 0 ; i < getOCSPValuesCount() ; i++) {
                XadesEncapsulatedOCSPValue xadesOCSPValue = getOCSPValueAt(i);
                xmlOCSPValues.addEncapsulatedOCSPValue(
                        (EncapsulatedOCSPValue) xadesOCSPValue.toElementProxy(doc, namespace, prefix));
            }
            revocationValuesType.addOCSPValues(xmlOCSPValues);
        }
        if (getOtherValuesCount() > 0) {
            OtherValues xmlOtherValues = new OtherValues(doc, namespace, prefix);
            for (int i = 0 ; i < getOtherValuesCount() ; i++) {
                // Each stored node gets its own OtherValue wrapper. A parsed OtherValue holding
                // two elements separated by whitespace gives three entries, so three OtherValue
                // elements are written.
                OtherValue ov = new OtherValue(doc, namespace, prefix, getOtherValueAt(i));
                xmlOtherValues.addOtherValue(ov);
            }
            revocationValuesType.addOtherValues(xmlOtherValues);
        }
        return revocationValuesType;
    }
}
