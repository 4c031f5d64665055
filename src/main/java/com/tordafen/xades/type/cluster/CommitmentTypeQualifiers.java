/*
 * Holds a list of CommitmentTypeQualifier children in the XAdES namespace, each wrapping arbitrary
 * caller-supplied content. addCommitmentTypeQualifier builds a new wrapper element around the
 * given node and appends it. item(i) returns the i-th wrapper element itself (0-based) rather than
 * its content, and getLength supplies a count to go with it.
 */
package com.tordafen.xades.type.cluster;

import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CommitmentTypeQualifiers extends XAdESElementProxy {

    static Log log = LogFactory.getLog(CommitmentTypeQualifiers.class.getName());

    public CommitmentTypeQualifiers(Document doc) {
        super(doc);
    }

    public CommitmentTypeQualifiers( Element element, String BaseURI ) throws XMLSecurityException {
        super( element, BaseURI );
    }

     		
    public int getLength() {

        return length("http://uri.etsi.org/01903/v1.3.2#", "CommitmentTypeQualifier");

    }

     		
    public Element item(int i) {

        // Returns the wrapper element, or null when there are fewer than i + 1 direct
        // CommitmentTypeQualifier children.
        return XMLUtils.selectNode(_constructionElement.getFirstChild(), "http://uri.etsi.org/01903/v1.3.2#", "CommitmentTypeQualifier", i);

    }

     		
    public Node addCommitmentTypeQualifier(Node commitmentTypeQualifier) {

        Node result = null;
        

        if (_state == 0) {

            // wrap the given node in a new CommitmentTypeQualifier element
            Element e = _doc.createElementNS("http://uri.etsi.org/01903/v1.3.2#", "CommitmentTypeQualifier");
            // DOM appendChild moves the node if it already has a parent, and raises
            // WRONG_DOCUMENT_ERR if the node belongs to a document other than _doc.
            result = e.appendChild(commitmentTypeQualifier);
            _constructionElement.appendChild(e);
            
            XMLUtils.addReturnToElement(_constructionElement);
            
        }

        // The node that was appended, or null when _state is not 0 and nothing was added.
        return result;
        
    }

    public String getBaseLocalName() {
        return "CommitmentTypeQualifiers";
    }

}
