/*
 * Represents a commitment-type identifier on top of XadesObjectIdentifierType. It can be created
 * from an identifier alone, from an identifier with a description and documentation references, or
 * from a parsed CommitmentTypeId element. Its newElementInstance is the hook through which a
 * CommitmentTypeId element is produced from the pieces passed in.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.internal.type.ObjectIdentifierType;
import com.tordafen.xades.internal.type.impl.CommitmentTypeId;
import com.tordafen.xades.internal.type.impl.DocumentationReferences;
import com.tordafen.xades.internal.type.impl.Identifier;

import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

public class XadesCommitmentTypeId extends XadesObjectIdentifierType {

  /**
   * Null and existing instances are returned as they are. A parsed CommitmentTypeId is wrapped,
   * and anything else throws IllegalArgumentException.
   */
  public static XadesCommitmentTypeId getInstance(Object obj)
      throws XMLSignatureException {
    if ((obj == null) || (obj instanceof XadesCommitmentTypeId)) {
      return (XadesCommitmentTypeId) obj;
    }

    if (obj instanceof CommitmentTypeId) {
      return new XadesCommitmentTypeId((CommitmentTypeId) obj);
    }

    throw new IllegalArgumentException("Unknown object in factory.");
  }

  private XadesCommitmentTypeId(CommitmentTypeId xmlCommitmentId)
      throws XMLSignatureException {
    super(xmlCommitmentId);
  }

  public XadesCommitmentTypeId(XadesIdentifier identifier) {
    super(identifier);
  }

  public XadesCommitmentTypeId(
      XadesIdentifier identifier,
      String description,
      String[] documentationReferences) {
    super(identifier, description, documentationReferences);
  }

  /**
   * Receives the identifier, description and documentation-reference elements as parameters and
   * only decides that the result is a CommitmentTypeId. The pieces are passed on unchanged to that
   * constructor.
   */
  protected ObjectIdentifierType newElementInstance(
      Document document,
      String namespace,
      String prefix,
      Identifier identifier,
      String description,
      DocumentationReferences docRefs) {
    return new CommitmentTypeId(
        document,
        namespace,
        prefix,
        identifier,
        description,
        docRefs);
  }
}
