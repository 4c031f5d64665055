package com.tordafen.xades.internal.utils;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.Constants;
import org.apache.xml.security.utils.ElementProxy;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Base class for XAdES element wrappers. It keeps the namespace and prefix so that every child it
 * creates uses the same ones as the wrapped element.
 */
public abstract class XAdESElementProxy extends ElementProxy {

    /**
     * The XAdES name space used.
     */
    private String _namespace;
    /**
     * The XAdES prefix used.
     */
    private String _prefix;
    /**
     * Constructor XAdESElementProxy
     *
     * @param doc
     * @param namespace
     * @param prefix
     */
    public XAdESElementProxy(Document doc, String namespace, String prefix) {

        if (doc == null) {
            // A null document is rejected before any state is set.
            throw new RuntimeException("Document is null");
        }

        this._doc = doc;

        this._namespace = namespace;
        this._prefix = prefix;

        // getBaseLocalName runs here, inside the superclass constructor, before subclass fields
        // are initialised. Overrides must not depend on those fields.
        this._constructionElement =
                this.createElementForFamilyLocal(this._doc,
                getBaseLocalName());
    }

    /**
     * Constructor XAdESElementProxy
     *
     * @param element
     * @param baseURI
     * @throws XMLSecurityException
     */
    public XAdESElementProxy(Element element, String baseURI)
            throws XMLSecurityException {
        // A null element is rejected before any state is set.
        if (element == null) {
            throw new XMLSecurityException("ElementProxy.nullElement");
        }

        this._doc = element.getOwnerDocument();
        this._constructionElement = element;
        this._baseURI = baseURI;

        // Namespace and prefix are taken from the parsed element, so children added later match
        // the existing markup.
        this._namespace = element.getNamespaceURI();
        this._prefix = element.getPrefix();
    }

    /**
     * Método createElementForFamilyLocal
     *
     * @param doc
     * @param localName
     * @return _element
     */
    protected Element createElementForFamilyLocal(Document doc,
            String localName) {
        Element _element = null;

        // With no namespace, the element is created without a prefix and without any xmlns
        // declaration.
        if (this._namespace == null) {
            _element = doc.createElementNS(null, localName);
        } else {
            // A null or empty prefix makes the namespace the default one, declared with a plain
            // xmlns attribute.
            if ((this._prefix == null) || (this._prefix.length() == 0)) {
                _element = doc.createElementNS(this._namespace, localName);
                // The declaration is set as an explicit attribute so that it is present in the
                // tree itself. DOM createElementNS does not add it.
                _element.setAttributeNS(Constants.NamespaceSpecNS, "xmlns",
                        this._namespace);
            } else {
                // For example, prefix "xades" and local name "SigningTime" give the tag
                // "xades:SigningTime", declared with xmlns:xades.
                StringBuffer sb = new StringBuffer(this._prefix);

                sb.append(':');
                sb.append(localName);

                String tagName = sb.toString();

                _element = doc.createElementNS(this._namespace, tagName);
                _element.setAttributeNS(Constants.NamespaceSpecNS,
                        "xmlns:" + this._prefix, this._namespace);
            }
        }

        return _element;
    }

    /**
     * Method addTextElement
     *
     * @param text
     * @param localname
     */
    public void addTextElement(String text, String localname) {

        // Create text in family
        Element contentElement = createElementForFamilyLocal(this._doc,
                localname);
        // Each child is built through createElementForFamilyLocal, so it repeats the namespace
        // declaration of its parent.
        Text textElem = this._doc.createTextNode(text);

        contentElement.appendChild(textElem);
        this._constructionElement.appendChild(contentElement);
        // A line break follows each appended child.
        XMLUtils.addReturnToElement(this._constructionElement);
    }

    /**
     * Method addTextElement
     *
     * @param text
     * @param namespace
     * @param localname
     */
    public void addTextElement(String text, String namespace,
            String localname) {

        // Create text in non-xades family
        Element contentElement =
                ElementProxy.createElementForFamily(this._doc, namespace, localname);
        // The namespace is passed straight through, so the child can belong to a namespace other
        // than XAdES.
        Text textElem = this._doc.createTextNode(text);

        contentElement.appendChild(textElem);
        this._constructionElement.appendChild(contentElement);
        XMLUtils.addReturnToElement(this._constructionElement);
    }

    /**
     * Métdo getTextFromChildElement
     *
     * @param localname
     * @param namespace
     * @return
     *    el texto desde el nodo textNode
     */
    public String getTextFromChildElement(String localname, String namespace) {
        return getTextFromChildElement(localname, namespace, 0);
    }

    /**
     * Método getTextFromChildElement
     *
     * @param localname
     * @param namespace
     * @param index
     *    index of the element in the sequence of elements in the same namespace
     * @return
     *    el texto desde el nodo textNode
     */
    public String getTextFromChildElement(String localname, String namespace, int index) {
        // The index is zero-based and counts only children with this namespace and local name.
        Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), namespace, localname, index);

        if (element == null) {
            return null;
        }

        String text = null;
        // The first child of the matched element is expected to be a Text node. Only that first
        // node's data is returned.
        Text textNode = (Text) element.getFirstChild();

        if (textNode == null) {
            // An element with no children yields null, the same result as when the element itself
            // is absent.
            return null;
        }

        text = textNode.getData();

        return text;
    }

    /**
     * Método  getBaseNamespace
     */
    public String getBaseNamespace() {
        return this._namespace;
    }
}
