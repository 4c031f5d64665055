/*
 * Gives the digest algorithm/value holder its plain DigestAlgAndValue form, alongside the
 * certificate-specific XadesCertDigest. Its factory accepts a parsed DigestAlgAndValue, and its
 * newElementInstance hook makes the inherited toElementProxy emit that element type. The base
 * class stores the algorithm URI and digest bytes and performs the encoding itself.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.internal.type.DigestAlgAndValueType;
import com.tordafen.xades.internal.type.impl.DigestAlgAndValue;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

public class XadesDigestAlgAndValue extends XadesDigestAlgAndValueType {

  /**
   * Null and existing instances are returned unchanged. A parsed DigestAlgAndValue is wrapped, and
   * any other type throws IllegalArgumentException.
   */
  public static XadesDigestAlgAndValue getInstance(Object obj) throws XMLSecurityException {
    if ((obj == null) || (obj instanceof XadesDigestAlgAndValue)) {
      return (XadesDigestAlgAndValue) obj;
    } else if (obj instanceof DigestAlgAndValue) {
      return new XadesDigestAlgAndValue((DigestAlgAndValue) obj);
    }

    throw new IllegalArgumentException("Unknown object in factory.");
  }

  public XadesDigestAlgAndValue(String messageDigestAlgorithm, byte[] digestValue) {
    super(messageDigestAlgorithm, digestValue);
  }

  private XadesDigestAlgAndValue(DigestAlgAndValue digestAlgAndValue) throws XMLSecurityException {
    super(digestAlgAndValue);
  }

  /**
   * Called from the inherited toElementProxy with the stored algorithm URI and digest bytes; it
   * only chooses DigestAlgAndValue as the element type.
   */
  @Override
  protected DigestAlgAndValueType newElementInstance(
      Document document,
      String namespace,
      String prefix,
      String messageDigestAlgorithm,
      byte[] digestValue)
      throws XMLSignatureException {
    return new DigestAlgAndValue(
        document, namespace, prefix, messageDigestAlgorithm, digestValue);
  }
}
