/*
 * Holds an ordered list of signature policy qualifiers and converts it to and from a
 * SigPolicyQualifiers element. Reading walks each SigPolicyQualifier wrapper and scans its child
 * nodes for SPURI and SPUserNotice elements in the wrapper's base namespace, wrapping each match
 * in its value class. Writing encodes each listed qualifier and places its element inside a new
 * SigPolicyQualifier wrapper, which is added to a new container. List order is kept in both
 * directions.
 */
package com.tordafen.xades.type.policy;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.policy.SigPolicyQualifier;
import com.tordafen.xades.internal.policy.SigPolicyQualifiers;
import com.tordafen.xades.internal.policy.qualifier.SPURI;
import com.tordafen.xades.internal.policy.qualifier.SPUserNotice;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XadesSigPolicyQualifiers implements XMLElementEncodable {

    /**
     * Entries come only from addQualifier and the reading constructor, and both add
     * XadesSigPolicyQualifier types, which the cast in getSigPolicyQualifier relies on.
     */
    private ArrayList qualifiers = new ArrayList();

    public static XadesSigPolicyQualifiers getInstance(Object obj) throws XMLSecurityException {
        if ((obj == null) || (obj instanceof XadesSigPolicyQualifiers)) {
            return (XadesSigPolicyQualifiers) obj;
        } else if (obj instanceof SigPolicyQualifiers) {
            return new XadesSigPolicyQualifiers((SigPolicyQualifiers) obj);
        }

        throw new IllegalArgumentException("Unknown object in factory.");
    }

    private XadesSigPolicyQualifiers(SigPolicyQualifiers sigPolicyQualifiers) throws XMLSecurityException {
        final int qualifiersCount = sigPolicyQualifiers.getLength();

        for (int i = 0; i < qualifiersCount; i++) {

            SigPolicyQualifier qualifier = sigPolicyQualifiers.getSigPolicyQualifier(i);
            NodeList qualifierChildren = qualifier.getElement().getChildNodes();

            // One wrapper can yield several qualifiers or none. For example, a wrapper holding an
            // SPURI element and a whitespace text node adds one entry, because the text node has
            // no namespace.
            for (int j = 0; j < qualifierChildren.getLength(); j++) {

                Node node = qualifierChildren.item(j);
                String baseNS = qualifier.getBaseNamespace();

                // Checking the namespace first keeps nodes without one away from the local-name
                // checks; children with any other name are ignored.
                if (baseNS.equals(node.getNamespaceURI())) {
                    if (node.getLocalName().equals("SPURI")) {
                        qualifiers.add(XadesSPURI.getInstance(new SPURI((Element) node, qualifier.getBaseURI())));
                    } else if (node.getLocalName().equals("SPUserNotice")) {
                        qualifiers.add(XadesSPUserNotice.getInstance(new SPUserNotice((Element) node, qualifier.getBaseURI())));
                    }
                }
            }
        }
    }

    public XadesSigPolicyQualifiers() {
    }

    public int getSigPolicyQualifierCount() {
        return qualifiers.size();
    }

    public XadesSigPolicyQualifier getSigPolicyQualifier(int i) {
        return (XadesSigPolicyQualifier) qualifiers.get(i);
    }

    /**
     * Returns the backing list itself, so changes made through it alter this object.
     */
    public Collection getSigPolicyQualifiers() {
        return qualifiers;
    }

    public void addQualifier(XadesSigPolicyQualifier qualifier) {
        qualifiers.add(qualifier);
    }

    public ElementProxy toElementProxy(Document doc, String baseNS, String prefix) throws XMLSecurityException {
        SigPolicyQualifiers sigPolicyQualifiers = new SigPolicyQualifiers(doc, baseNS, prefix);

        for (int i = 0; i < qualifiers.size(); i++) {
            // Each qualifier is encoded with the same document, namespace and prefix as the
            // container.
            SigPolicyQualifier sigPolicyQualifier = new SigPolicyQualifier(doc, baseNS, prefix,
                    getSigPolicyQualifier(i).toElementProxy(doc, baseNS, prefix).getElement());
            sigPolicyQualifiers.addQualifier(sigPolicyQualifier);
        }

        return sigPolicyQualifiers;
    }
}
