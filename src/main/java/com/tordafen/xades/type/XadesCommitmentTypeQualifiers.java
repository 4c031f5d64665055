/*
 * Keeps commitment type qualifiers as a flat list of raw DOM nodes and converts between that list
 * and a CommitmentTypeQualifiers element. Parsing flattens the text and element children of every
 * qualifier into the one list. Encoding wraps each list entry in its own CommitmentTypeQualifier
 * and appends them to a new container in list order. Callers can also add nodes directly before
 * encoding.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.type.impl.CommitmentTypeQualifier;
import com.tordafen.xades.internal.type.impl.CommitmentTypeQualifiers;

import java.util.ArrayList;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XadesCommitmentTypeQualifiers implements XMLElementEncodable {

  /**
   * Raw list of org.w3c.dom.Node entries; getCommitmentTypeQualifierAt casts each one back on
   * read.
   */
  private ArrayList commitmentTypeQualifiers;

  /**
   * Returns null or an existing instance unchanged and converts a parsed CommitmentTypeQualifiers.
   * Any other type raises IllegalArgumentException.
   */
  public static XadesCommitmentTypeQualifiers getInstance(Object obj)
      throws XMLSecurityException {
    if ((obj == null) || (obj instanceof XadesCommitmentTypeQualifiers)) {
      return (XadesCommitmentTypeQualifiers) obj;
    }

    if (obj instanceof CommitmentTypeQualifiers) {
      return new XadesCommitmentTypeQualifiers((CommitmentTypeQualifiers) obj);
    }

    throw new IllegalArgumentException("Unknown object in factory.");
  }

  public XadesCommitmentTypeQualifiers() {
    this.commitmentTypeQualifiers = new ArrayList();
  }

  private XadesCommitmentTypeQualifiers(CommitmentTypeQualifiers xmlCommitmentTypeQualifiers)
      throws XMLSecurityException {
    this.commitmentTypeQualifiers = new ArrayList();

    int len = xmlCommitmentTypeQualifiers.getLength();
    for (int i = 0; i < len; ++i) {
      CommitmentTypeQualifier xmlCommitmentTypeQualifier =
          xmlCommitmentTypeQualifiers.getCommitmentTypeQualifier(i);

      // Only text and element children are kept, and whitespace between elements counts as text. A
      // qualifier holding newline, element a, newline, element b, newline therefore adds five
      // entries. Children of all qualifiers end up in one list, so the boundary between qualifiers
      // is not kept.
      NodeList children = xmlCommitmentTypeQualifier.getElement().getChildNodes();
      for (int j = 0; j < children.getLength(); ++j) {
        Node child = children.item(j);
        if ((child.getNodeType() == Node.TEXT_NODE)
            || (child.getNodeType() == Node.ELEMENT_NODE)) {
          this.commitmentTypeQualifiers.add(child);
        }
      }
    }
  }

  public void addCommitmentTypeQualifier(Node commitmentTypeQualifier) {
    this.commitmentTypeQualifiers.add(commitmentTypeQualifier);
  }

  public int getCommitmentTypeQualifierCount() {
    return this.commitmentTypeQualifiers.size();
  }

  public Node getCommitmentTypeQualifierAt(int index) {
    return (Node) this.commitmentTypeQualifiers.get(index);
  }

  public ElementProxy toElementProxy(
      Document document,
      String namespace,
      String prefix)
      throws XMLSecurityException {
    CommitmentTypeQualifiers xmlCommitmentTypeQualifiers =
        new CommitmentTypeQualifiers(document, namespace, prefix);

    // Every entry becomes a separate qualifier element. The five entries from the parsing example
    // would be written as five CommitmentTypeQualifier elements, each holding one node, and an
    // empty list gives an empty container.
    for (int i = 0; i < this.commitmentTypeQualifiers.size(); ++i) {
      CommitmentTypeQualifier xmlCommitmentTypeQualifier =
          new CommitmentTypeQualifier(
              document,
              namespace,
              prefix,
              (Node) this.commitmentTypeQualifiers.get(i));

      xmlCommitmentTypeQualifiers.addCommitmentTypeQualifier(xmlCommitmentTypeQualifier);
    }

    return xmlCommitmentTypeQualifiers;
  }
}
