package com.tordafen.xades.signature;

import com.tordafen.xades.content.EnvelopedSignedData;
import com.tordafen.xades.content.EnvelopingSignedData;
import com.tordafen.xades.content.ExternalSignedData;
import com.tordafen.xades.content.ReferencedSignedData;
import com.tordafen.xades.content.SignedData;
import com.tordafen.xades.internal.signature.XAdESSignature;
import com.tordafen.xades.signature.signedproperties.XadesCommitmentTypeIndication;
import com.tordafen.xades.signature.signedproperties.XadesDataObjectFormat;
import com.tordafen.xades.type.XadesCommitmentTypeId;
import com.tordafen.xades.type.XadesIdentifier;
import com.tordafen.xades.utils.DOMUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.ObjectContainer;
import org.apache.xml.security.transforms.Transforms;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * <p>
 * Factory for XAdES signatures over one or more signed data elements
 * (<code>SignedData</code>), and for loading existing ones.
 * </p>
 */
public class XadesCoSignatureFactory extends XadesAbstractSignatureFactory {
	/**
	 * Signed data in the order added; each entry becomes one ds:Reference, in this order.
	 */
	private ArrayList signedDataList;

	private boolean addSignatureContainerNamespaceOnlyIfNecessary = true;
	/**
	 * Keyed by namespace URI with the prefix as value, so adding the same URI again replaces its
	 * prefix.
	 */
	private Map signatureContainerNsMap = new HashMap();

	private String sigElementName;
	private String sigElementNamespace;

	/**
	 * <p>
	 * Construct a new <tt>XadesCoSignatureFactory</tt>.
	 * </p>
	 */
	public XadesCoSignatureFactory() {
		super();

		this.signedDataList = new ArrayList();
	}

	/**
	 * <p>
	 * Sets the namespaces to be added to the XML-Dsig Signature enveloped
	 * element of the signature to solve the problems that comes with when using
	 * non-inclusive canonicalization on the signed data (XPath Filter 1.0 or
	 * Enveloped signature transform) type of singatures.
	 * </p>
	 * <p>
	 * See <a href='http://www.w3.org/TR/xmldsig-filter2/#sec-Order'>XML-Signature
	 * XPath Filter 2.0, section 3.3</a> for an explanation of the problem.
	 * </p>
	 * <p>
	 * Multiple namespaces coulb be reapeatedly set, by calling this method
	 * several times.
	 * </p>
	 * <p>
	 * This method automatically sets the
	 * <code>addSignatureContainerNamespaceOnlyIfNecessary</code> propery to
	 * <code>true</code> indicating the signature factory that the namespaces
	 * must be added only if they are necessary to support the
	 * ds:Transforms/ds:Transforms shosen by the applicaton.
	 * </p>
	 * 
	 * @param prefix The prefix associated with the namespace. If the value is
	 * <tt>null</tt> or empty, then a default namespace declaration
	 * (<tt>xmlns="namespaceURI"</tt>) will be set.
	 * @param namespaceURI the URI of the namespace to add.
	 */
	public void setSignatureContainerNamespace(String prefix, String namespaceURI) {
		this.addSignatureContainerNamespace(prefix, namespaceURI);
		this.setAddSignatureContainerNsOnlyIfNecessary(true);
	}

	/**
	 * <p>
	 * Sets the namespaces to be added to the XMlDsig Signature enveloped element
	 * of the signature to solve the problems that comes with when using
	 * non-inclusive canonicalization on the signed data (XPath Filter 1.0 or
	 * Enveloped signature transform) type of singatures.
	 * </p>
	 * <p>
	 * See <a href='http://www.w3.org/TR/xmldsig-filter2/#sec-Order'>XML-Signature
	 * XPath Filter 2.0, section 3.3</a> for an explanation of the problem.
	 * </p>
	 * <p>
	 * Multiple namespace coulb be reapeatedly set, by calling this method
	 * several times.
	 * </p>
	 * 
	 * @param prefix The prefix associated with the namespace. If the value is
	 * <tt>null</tt> or empty, then a default namespace declaration
	 * (<tt>xmlns="namespaceURI"</tt>) will be set.
	 * @param namespaceURI the URI of the namespace to add.
	 * @param addOnlyIfNecessary indicates whether the namespace must be added
	 * only if it is necessary to support the ds:Transforms/ds:Transforms shosen
	 * by the applicaton.
	 */
	public void setSignatureContainerNamespace(String prefix, String namespaceURI,
			boolean addOnlyIfNecessary) {
		this.addSignatureContainerNamespace(prefix, namespaceURI);
		this.setAddSignatureContainerNsOnlyIfNecessary(addOnlyIfNecessary);
	}

	/**
	 * <p>
	 * Adds a new namespace to be added to the XMlDsig Signature enveloped element
	 * of the signature. It is possible to set multiple namespaces, by calling
	 * this method several times.
	 * </p>
	 * 
	 * @param prefix The prefix associated with the namespace. If the value is
	 * <tt>null</tt> or empty, then a default namespace declaration
	 * (<tt>xmlns="namespaceURI"</tt>) will be set.
	 * @param namespaceURI the URI of the namespace to add.
	 */
	public void addSignatureContainerNamespace(String prefix, String namespaceURI) {
		// A second prefix for an already added URI overwrites the first; one URI can carry only
		// one prefix.
		this.signatureContainerNsMap.put(namespaceURI, prefix);
	}

	/**
	 * @param addOnlyIfNecessary indicates whether the signature enveloped
	 * namespaces must be added only if it is necessary to support the
	 * ds:Transforms/ds:Transforms shosen by the applicaton. By default this
	 * parameter value is <code>true</code>.
	 */
	public void setAddSignatureContainerNsOnlyIfNecessary(boolean addOnlyIfNecessary) {
		this.addSignatureContainerNamespaceOnlyIfNecessary = addOnlyIfNecessary;
	}

	/**
	 * Sets the name and namespace of the element used when creating the
	 * signature.
	 * 
	 * @param sigElementName The name of the element
	 * @param namespace The namespace associated with the element
	 */
	public void setSignatureElementName(String sigElementName, String namespace) {
		this.sigElementName = sigElementName;
		this.sigElementNamespace = namespace;
	}

	/**
	 * <p>
	 * Add a SignedData element to the signature.
	 * </p>
	 * <p>
	 * For enveloping signed data elements (instances of
	 * <code>EnvelopingSignedData</code>), only one instance of this class may be
	 * added, and its document becomes the document of the signature generated
	 * by the factory.
	 * </p>
	 * 
	 * @param signedData a signed data element (<code>SignedData</code>)
	 */
	public void addSignedData(SignedData signedData) {
		// Enveloping data is limited to one because its document becomes the factory document; a
		// second would replace it.
		if (signedData instanceof EnvelopingSignedData) {
			for (int index = 0; index < this.signedDataList.size(); index++) {
				if (this.signedDataList.get(index) instanceof EnvelopingSignedData) {
					throw new IllegalArgumentException("Only one enveloping signed data can be added.");
				}
			}

			EnvelopingSignedData envelopingSignedData = (EnvelopingSignedData) signedData;
			// The document is switched at add time, so later references and objects are created in
			// this document.
			setDocument(envelopingSignedData.getDocument());
		}

		this.signedDataList.add(signedData);
	}

	protected XAdESSignature generateXAdESSignature(String signatureMethodURI) throws XMLSecurityException {
		return new XAdESSignature(this.document, "", this.sigElementName, this.sigElementNamespace,
				this.signatureId, signatureMethodURI, this.signedInfoCanonicalizationMethodURI,
				this.xadesVersion, this.xadesNsPrefix);
	}

	/**
	 * Adds one ds:Reference per signed data and returns the next free reference index. An empty
	 * list fails before anything is added to the signature.
	 */
	protected int addSignedReferences(XAdESSignature xadesSignature, int referencesIndex,
			XadesSignedProperties xadesSignedProperties) throws XadesSignatureException {
		if (this.signedDataList.size() == 0) {
			throw new IllegalArgumentException("You must specify one ore more SignedData.");
		}

		try {
			Hashtable ctiTable = new Hashtable();
			boolean ctiAllSignedDataObjects = true;

			for (int index = 0; index < this.signedDataList.size(); index++) {
				SignedData signedData = (SignedData) this.signedDataList.get(index);

				String referenceId = signedData.getReferenceId();
				if (referenceId == null) {
					// Default reference id is the signature id, "-REF-" and the running index,
					// e.g. signature "S1" at index 2 gives "S1-REF-2".
					referenceId = new StringBuffer().append(xadesSignature.getId())
							.append("-REF-").append(referencesIndex).toString();
				}

				// Reference digest algorithm
				String referenceDigestAlgorithmURI = signedData.getReferenceDigestAlgorithmURI();
				if (referenceDigestAlgorithmURI == null) {
					// SHA-1 is used whenever the signed data gives no digest algorithm.
					referenceDigestAlgorithmURI = "http://www.w3.org/2000/09/xmldsig#sha1";
				}

				// Reference URI, type and digest value look at the object
				String referenceURI = null;
				String referenceType = null;
				byte[] referenceDigestValue = null;

				// Set the reference fields and XadesDataObjectFormat depending of
				// the type of object
				if (signedData instanceof EnvelopedSignedData) {
					EnvelopedSignedData envelopedSignedData = (EnvelopedSignedData) signedData;
					// Enveloped data is carried in a ds:Object inside the signature and referenced
					// by its id, e.g. id "obj1" gives "#obj1".
					referenceURI = new StringBuffer().append("#").append(envelopedSignedData.getId())
							.toString();
					referenceType = "http://www.w3.org/2000/09/xmldsig#Object";

					// Add the object to the xades signature
					xadesSignature.appendObject((ObjectContainer) envelopedSignedData.toElementProxy(this.document));

					// Create the data object format
					XadesDataObjectFormat dataObjectFormat = new XadesDataObjectFormat(
							new StringBuffer().append("#").append(referenceId).toString()
					);
					dataObjectFormat.setMimeType(envelopedSignedData.getMimeType());
					dataObjectFormat.setEncoding(envelopedSignedData.getEncoding());
					dataObjectFormat.setDescription(envelopedSignedData.getDescription());

					xadesSignedProperties.addDataObjectFormat(dataObjectFormat);
				} else if (signedData instanceof EnvelopingSignedData) {
					EnvelopingSignedData envelopingSignedData = (EnvelopingSignedData) signedData;

					String nodeToBeSignedId = envelopingSignedData.getSignedNodeId();
					if (nodeToBeSignedId != null) {
						referenceURI = new StringBuffer().append("#").append(nodeToBeSignedId).toString();
					} else {
						// An empty URI references the whole containing document, as XML-DSig
						// defines it.
						referenceURI = "";
					}

					Node parent = envelopingSignedData.getParentSignatureNode();
					if (parent != null) {
						// The signature element is only placed in the document here when a parent
						// node is given.
						parent.appendChild(xadesSignature.getElement());
					}
				} else if (signedData instanceof ExternalSignedData) {
					ExternalSignedData externalSignedData = (ExternalSignedData) signedData;
					// The external URI is used as given; no reference type is set.
					referenceURI = externalSignedData.getURI();

					// Create the data object format
					XadesDataObjectFormat dataObjectFormat = new XadesDataObjectFormat(
							new StringBuffer().append("#").append(referenceId).toString()
					);
					dataObjectFormat.setMimeType(externalSignedData.getMimeType());
					dataObjectFormat.setEncoding(externalSignedData.getEncoding());
					dataObjectFormat.setDescription(externalSignedData.getDescription());
					xadesSignedProperties.addDataObjectFormat(dataObjectFormat);
				} else if (signedData instanceof ReferencedSignedData) {
					ReferencedSignedData referencedSignedData = (ReferencedSignedData) signedData;
					referenceURI = referencedSignedData.getReferenceURI();
					referenceType = referencedSignedData.getReferenceType();
					referenceDigestValue = referencedSignedData.getReferenceDigestValue();

					// A DataObjectFormat is only written if at least one of MIME type, encoding or
					// description is present.
					if (referencedSignedData.getMimeType() != null
							|| referencedSignedData.getEncoding() != null
							|| referencedSignedData.getDescription() != null) {
						// Create the data object format
						XadesDataObjectFormat dataObjectFormat = new XadesDataObjectFormat(
								new StringBuffer().append("#").append(referenceId).toString()
						);
						dataObjectFormat.setMimeType(referencedSignedData.getMimeType());
						dataObjectFormat.setEncoding(referencedSignedData.getEncoding());
						dataObjectFormat.setDescription(referencedSignedData.getDescription());
						xadesSignedProperties.addDataObjectFormat(dataObjectFormat);
					}
				}

				String ctIdentifier = signedData.getCommitmentTypeIdentifier();
				if (ctIdentifier == null) {
					// A single signed data without an identifier means no commitment type can
					// apply to all objects.
					ctiAllSignedDataObjects = false;
				} else {
					ArrayList referencesId = (ArrayList) ctiTable.get(ctIdentifier);
					if (referencesId == null) {
						referencesId = new ArrayList();
					}
					referencesId.add(referenceId);

					// Putting the same list back is harmless; a new list is stored only for a new
					// identifier.
					ctiTable.put(ctIdentifier, referencesId);
				}

				// Transforms of the reference
				Transforms transforms = null;
				if (signedData.getTransforms() != null) {
					transforms = (Transforms) signedData.getTransforms().toElementProxy(this.document, null, null);

					// If any enveloping signed data is added (there is always at
					// most one), the signature is treated as enveloped.
					boolean isEnvelopedSignature = false;
					// The result is the same for every signed data, since it depends only on the
					// whole list.
					for (Iterator it = this.signedDataList.iterator(); it.hasNext(); ) {
						if (it.next() instanceof EnvelopingSignedData) {
							isEnvelopedSignature = true;
							break;
						}
					}

					// If some signer's ns to be added Add the signer's namespaces as
					// attributes to the xmldsig:Signature node (for removing
					// interferences with some kinds of imported namespaces)
					if (this.signatureContainerNsMap.size() > 0 && !isEnvelopedSignature) {
						boolean isSignatureContainerNamespaceRequired = false;

						String[] transformsAlgorithmURI = signedData.getTransforms().getTransformsAlgorithmURI();
						for (int j = 0; j < transformsAlgorithmURI.length; j++) {
							String transformURI = transformsAlgorithmURI[j];

							// The loop stops at the first transform that is not exclusive
							// canonicalization, so the flag is true if any transform is inclusive.
							// An empty transform list leaves it false.
							isSignatureContainerNamespaceRequired =
									!"http://www.w3.org/2001/10/xml-exc-c14n#".equals(transformURI)
											&& !"http://www.w3.org/2001/10/xml-exc-c14n#WithComments".equals(transformURI);

							if (isSignatureContainerNamespaceRequired) {
								break;
							}
						}

						// With only exclusive transforms, the SignedInfo canonicalization method
						// still decides.
						if (!isSignatureContainerNamespaceRequired) {
							String transformURI = xadesSignature.getSignedInfo()
									.getCanonicalizationMethodURI();
							isSignatureContainerNamespaceRequired =
									!"http://www.w3.org/2001/10/xml-exc-c14n#".equals(transformURI)
											&& !"http://www.w3.org/2001/10/xml-exc-c14n#WithComments".equals(transformURI);
						}

						// When only-if-necessary is off, the namespaces are added regardless of
						// the transforms.
						if (isSignatureContainerNamespaceRequired
								|| !this.addSignatureContainerNamespaceOnlyIfNecessary)
						{
							// Walks keys and values of the same unmodified map side by side, so
							// each prefix is paired with its URI.
							Iterator itNsURIs = this.signatureContainerNsMap.keySet().iterator();
							Iterator itNsPrefixs = this.signatureContainerNsMap.values().iterator();
							while (itNsURIs.hasNext()) {
								String prefix = (String) itNsPrefixs.next();
								String uri = (String) itNsURIs.next();

								// A null or empty prefix yields a default namespace declaration.
								String qualifiedName = "xmlns";
								if (prefix != null && prefix.length() > 0) {
									qualifiedName = new StringBuffer().append(qualifiedName).append(":")
											.append(prefix).toString();
								}

								// Repeated for each reference with transforms; setting the same
								// declaration again overwrites it.
								xadesSignature.getElement().setAttributeNS(
										"http://www.w3.org/2000/xmlns/", qualifiedName, uri
								);
							}
						}
					}
				}

				xadesSignature.addReference(referenceURI, transforms, referenceDigestAlgorithmURI,
						referenceDigestValue, referenceId, referenceType);

				// Increments the index
				referencesIndex++;
			}

			// Commitment type indications: one for all signed data objects, or
			// one per identifier listing the references it applies to
			if (!ctiAllSignedDataObjects || ctiTable.size() > 1) {
				for (Iterator ctIdentifierIt = ctiTable.keySet().iterator(); ctIdentifierIt.hasNext(); ) {
					String identifierValue = (String) ctIdentifierIt.next();
					ArrayList referencesId = (ArrayList) ctiTable.get(identifierValue);
					String[] references = new String[referencesId.size()];
					for (int index = 0; index < referencesId.size(); index++) {
						// Reference ids become same-document URIs, e.g. "S1-REF-0" becomes
						// "#S1-REF-0".
						references[index] = new StringBuffer().append("#")
								.append(referencesId.get(index)).toString();
					}

					XadesCommitmentTypeId ctId =
							new XadesCommitmentTypeId(new XadesIdentifier(identifierValue));
					xadesSignedProperties.addCommitmentTypeIndication(
							new XadesCommitmentTypeIndication(ctId, references)
					);
				}
			} else {
				// Reached only when every signed data shares one identifier, so the table holds
				// exactly one key.
				String identifierValue = (String) ctiTable.keys().nextElement();
				XadesCommitmentTypeId ctId =
						new XadesCommitmentTypeId(new XadesIdentifier(identifierValue));
				xadesSignedProperties.addCommitmentTypeIndication(new XadesCommitmentTypeIndication(ctId));
			}

			return referencesIndex;
		} catch (XMLSecurityException ex) {
			// Only XMLSecurityException is wrapped; the empty-list IllegalArgumentException is
			// thrown before the try.
			throw new XadesSignatureException(ex.getMessage(), ex);
		}
	}

	protected XadesAbstractSignature buildSignature(XAdESSignature xadesSignature,
			XadesSignedProperties xadesSignedProperties) throws XMLSecurityException {
		// The factory's own list is passed, not a copy made here.
		return new XadesCoSignature(xadesSignature, xadesSignedProperties,
				this.signerCertificatePath, this.signedDataList);
	}

	/**
	 * Load an existing signature
	 * 
	 * @param inputStream
	 * @return XadesCoSignature
	 * @throws XadesSignatureException
	 */
	public XadesCoSignature loadSignature(InputStream inputStream) throws XadesSignatureException {
		return loadSignature(inputStream, null);
	}

	/**
	 * Load an existing signature
	 * 
	 * @param inputStream
	 * @param provider
	 * @return XadesCoSignature
	 * @throws XadesSignatureException
	 */
	public XadesCoSignature loadSignature(InputStream inputStream, String provider) throws XadesSignatureException {
		try {
			Document document = DOMUtils.parse(inputStream);
			// The root element of the parsed stream is taken as the ds:Signature.
			return loadSignature(document.getDocumentElement(), provider);
		} catch (IOException ex) {
			throw new XadesSignatureException(ex.getMessage(), ex);
		} catch (ParserConfigurationException ex) {
			throw new XadesSignatureException(ex.getMessage(), ex);
		} catch (SAXException ex) {
			throw new XadesSignatureException(ex.getMessage(), ex);
		}
	}

	/**
	 * Load an existing signature
	 * 
	 * @param sigElement
	 * @return XadesCoSignature
	 * @throws XadesSignatureException
	 */
	public XadesCoSignature loadSignature(Element sigElement) throws XadesSignatureException {
		return loadSignature(sigElement, null);
	}

	/**
	 * Load an existing signature
	 * 
	 * @param sigElement
	 * @param provider
	 * @return XadesCoSignature
	 * @throws XadesSignatureException
	 */
	public XadesCoSignature loadSignature(Element sigElement, String provider) throws XadesSignatureException {
		try {
			// The base URI is empty, so relative references have no base.
			XAdESSignature xadesSignature = new XAdESSignature(sigElement, "");
			return new XadesCoSignature(xadesSignature, provider);
		} catch (XMLSecurityException ex) {
			throw new XadesSignatureException(ex.getMessage(), ex);
		}
	}
}
