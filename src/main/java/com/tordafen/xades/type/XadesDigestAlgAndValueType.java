/*
 * Stores a digest algorithm URI and the digest bytes, taken either from the caller or from a
 * parsed DigestAlgAndValueType. toElementProxy forwards both values to the abstract
 * newElementInstance, so each subclass decides only which element type is created while the values
 * stay shared.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.type.DigestAlgAndValueType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

public abstract class XadesDigestAlgAndValueType implements XMLElementEncodable {

  private String messageDigestAlgorithm;
  /**
   * The array passed in is stored as is, and getDigestValue returns that same array. Changes made
   * through either reference alter what later encodings receive.
   */
  private byte[] digestValue;

  public XadesDigestAlgAndValueType(String messageDigestAlgorithm, byte[] digestValue) {
    this.messageDigestAlgorithm = messageDigestAlgorithm;
    this.digestValue = digestValue;
  }

  protected XadesDigestAlgAndValueType(DigestAlgAndValueType digestAlgAndValue)
      throws XMLSecurityException {
    // Only the algorithm URI string is kept from the parsed algorithm object, and it is what gets
    // handed back to newElementInstance when encoding.
    this.messageDigestAlgorithm =
        digestAlgAndValue.getMessageDigestAlgorithm().getAlgorithmURI();

    this.digestValue = digestAlgAndValue.getDigestValue();
  }

  public String getMessageDigestAlgorithm() {
    return this.messageDigestAlgorithm;
  }

  public byte[] getDigestValue() {
    return this.digestValue;
  }

  protected abstract DigestAlgAndValueType newElementInstance(
      Document document,
      String namespace,
      String prefix,
      String messageDigestAlgorithm,
      byte[] digestValue)
      throws XMLSignatureException;

  @Override
  public ElementProxy toElementProxy(
      Document document,
      String namespace,
      String prefix)
      throws XMLSecurityException {
    // No checks are made here. Null algorithm or digest values are passed straight to the subclass
    // hook.
    return newElementInstance(
        document,
        namespace,
        prefix,
        this.messageDigestAlgorithm,
        this.digestValue);
  }
}
