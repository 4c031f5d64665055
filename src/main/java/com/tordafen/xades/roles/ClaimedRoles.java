package com.tordafen.xades.roles;

import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML Schema <br>
 * <pre>
 * {@code
 * <complexType name='ClaimedRolesListType'>
 * 	   <sequence>
 * 		  <element name='ClaimedRole' type='xades:AnyType' maxOccurs='unbounded'/>
 * 	   </sequence>
 * </complexType>
 *  <p>
 *  }
 * <pre>
 * {@code
 * <complexType name='AnyType'>
 * </complexType>
 * }
 * <p>
 * The following elements are defined to define the role: - ClaimedRole OR -
 * CertifiedRole AND - AttributeCertificateRefs AND - AttributeRevocationRefs
 * <p>
 * The clause ClaimedRole is represented as an "AnyType" which allows ANY
 * structure.
 * 
 */
public class ClaimedRoles extends XAdESElementProxy {
  
  static Log log = LogFactory.getLog(ClaimedRoles.class.getName());
	
  public ClaimedRoles(Document doc) {
    super(doc);
  }

  public ClaimedRoles(Element element, String baseURI) throws XMLSecurityException {
    super(element, baseURI);
  }
  
  public int getLength() {
    // Counts only ClaimedRole children in the XAdES 1.3.2 namespace.
    return length("http://uri.etsi.org/01903/v1.3.2#", "ClaimedRole");
  }

  /**
   * Returns null when index is past the last ClaimedRole. Matching by name skips the newline nodes
   * added after each role.
   */
  public Element item(int index) {
    return XMLUtils.selectNode(_constructionElement.getFirstChild(),
            "http://uri.etsi.org/01903/v1.3.2#", "ClaimedRole", index);
  }

  /**
   * Wraps the node in a new ClaimedRole element; only while the element is
   * being created.
   *
   * @param node
   * @return the appended node, or null if not in creation mode
   */
  public Node addClaimedRole(Node node) {
    // A proxy built from a parsed element refuses to add and returns null, leaving the tree
    // untouched.
    if (_state != 0)
      return null;
    Node result = null;
    // ClaimedRole is AnyType, so any node can be wrapped. It must belong to this Document, or DOM
    // rejects the append.
    Element element = _doc.createElementNS("http://uri.etsi.org/01903/v1.3.2#", "ClaimedRole");
    result = element.appendChild(node);
    // The wrapper is added at the end, so roles keep the order of the calls.
    _constructionElement.appendChild(element);
    XMLUtils.addReturnToElement(_constructionElement);
    return result;
  }

  @Override
  public String getBaseLocalName() {
    return "ClaimedRoles";
  }

}
