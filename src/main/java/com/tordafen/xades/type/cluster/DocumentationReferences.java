/*
 * Holds a list of DocumentationReference text children in the XAdES namespace. Each string added
 * becomes one child element through the base-class text helper. item(i) returns the text of the
 * i-th such child (0-based), and getLength supplies the count.
 */
package com.tordafen.xades.type.cluster;

import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocumentationReferences extends XAdESElementProxy {

    static Log log = LogFactory.getLog(DocumentationReferences.class.getName());

    public DocumentationReferences(Document doc) {
        super(doc);
    }

    public DocumentationReferences( Element element, String BaseURI ) throws XMLSecurityException {
        super( element, BaseURI );
    }

     		
    public int getLength() {

        return length("http://uri.etsi.org/01903/v1.3.2#", "DocumentationReference");

    }

     		
    public String item(int i) {

        return getTextFromChildElement("DocumentationReference", "http://uri.etsi.org/01903/v1.3.2#", i);

    }

     		
    public void addDocumentationReference(String documentationReference) {

        // Checks neither _state nor null here; both are left to the base-class helper.
        addTextElement(documentationReference, "DocumentationReference");

    }

    public String getBaseLocalName() {
        return "DocumentationReferences";
    }

}
