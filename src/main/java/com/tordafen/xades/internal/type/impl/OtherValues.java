package com.tordafen.xades.internal.type.impl;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wraps an OtherValues element whose children are OtherValue elements in this element's own
 * namespace.
 */
public class OtherValues extends XAdESElementProxy
{

	static Log log=LogFactory.getLog(OtherValues.class.getName());

    /**
     * Constructor OtherValues
     *
     * @param doc
     * @param namespace
     * @param prefix
     */
    public OtherValues(Document doc, String namespace, String prefix) {
        super(doc, namespace, prefix);
    }

    /**
     * Constructor OtherValues
     *
     * @param  element
     * @param  baseURI
     * @throws XMLSecurityException
     */
    public OtherValues(Element element, String baseURI)
        throws XMLSecurityException {
        super(element, baseURI);
    }

    /**
     * Method getLength
     *
     * @return the number of OtherValue children
     */
    public int getLength() {
        // Counts only OtherValue children in this element's namespace. Same-named children in
        // another namespace are not counted.
        return length(getBaseNamespace(), XAdESConstants._TAG_OTHER_VALUE);
    }

    /**
     * @param  index
     * @return the OtherValue at the given index, or null if there is none
     * @throws XMLSignatureException
     */
    public OtherValue getOtherValue(int index) throws XMLSecurityException {

        // The index is zero-based. An index at or past the count returns null rather than
        // throwing.
        try {
            Element e =
                XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                    getBaseNamespace(),
                                    XAdESConstants._TAG_OTHER_VALUE, index);

            return e == null ? null : new OtherValue(e, this._baseURI);
        } catch (XMLSecurityException ex) {
            // A failure while building the OtherValue wrapper is rethrown as an
            // XMLSignatureException, with the original exception kept as the cause.
            throw new XMLSignatureException("empty", ex);
        }
    }

    /**
     * Method addOtherValue
     *
     * @param  otherValue
     */
    public void addOtherValue(OtherValue otherValue) {

        // DOM requires the appended element to belong to this element's document. The new child is
        // placed after any existing ones.
        _constructionElement.appendChild(otherValue.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
    }

    /**
     * Method getBaseLocalName
     *
     * @return The base local name
     */
    public String getBaseLocalName() {
        return XAdESConstants._TAG_OTHER_VALUES;
    }
}
