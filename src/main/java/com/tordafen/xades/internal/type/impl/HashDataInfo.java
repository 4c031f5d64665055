/*
 * Builds or reads a HashDataInfo element. The element has a uri attribute and an optional
 * Transforms child that holds XML Signature Transform elements. The building constructor writes
 * the attribute, and adds a Transforms wrapper only when transforms are given. getTransforms
 * reverses this: it finds that wrapper in the element's own namespace and wraps each Transform
 * child as a Transform.
 */
package com.tordafen.xades.internal.type.impl;

import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.transforms.Transform;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HashDataInfo extends XAdESElementProxy {

	static Log log =
		LogFactory.getLog(HashDataInfo.class.getName());

	public HashDataInfo(Document doc, String datInfoNamespace, String dataInfoPrefix, String uri) {
		// Null transforms means no Transforms child is created.
		this(doc, datInfoNamespace, dataInfoPrefix, uri, null);
	}

	public HashDataInfo(
		Document doc,
		String datInfoNamespace,
		String dataInfoPrefix,
		String uri,
		Transform[] transforms) {
		super(doc, datInfoNamespace, dataInfoPrefix);
		XMLUtils.addReturnToElement(_constructionElement);
		_constructionElement.setAttributeNS(null, "uri", uri);

		// das Element vervollständigen
		if (transforms != null && transforms.length > 0) {
			// The wrapper takes this element's family namespace, which is why getTransforms looks
			// it up with getBaseNamespace().
			Element transformsElem = createElementForFamilyLocal(doc, "Transforms");
			XMLUtils.addReturnToElement(transformsElem);
			for (int i = 0; i < transforms.length; i++) {
				// Each Transform's element is moved into the wrapper, because DOM appendChild
				// detaches a node from any earlier parent.
				transformsElem.appendChild(transforms[i].getElement());
				XMLUtils.addReturnToElement(transformsElem);
			}

			_constructionElement.appendChild(transformsElem);
			XMLUtils.addReturnToElement(_constructionElement);
		}
	}

	public HashDataInfo(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public String getUri() {
		return _constructionElement.getAttributeNS(null, "uri");
	}

	/**
	 * Liefert die Transformationen des Elements oder null, wenn keine vorhanden sind.
	 */
	public Transform[] getTransforms() throws XMLSignatureException {
		Element transformsElem = null;
		try {
			transformsElem =
				XMLUtils.selectNode(
					_constructionElement.getFirstChild(),
					getBaseNamespace(),
					"Transforms",
					 0);
			// With no Transforms wrapper the result is null, not an empty array.
			if (transformsElem == null) {
				return null;
			}
			Element[] transformElems =
				XMLUtils.selectDsNodes(transformsElem.getFirstChild(), "Transform");
			// A wrapper that has no Transform children also yields null.
			if (transformElems == null || transformElems.length == 0) {
				return null;
			}
			Transform[] transforms = new Transform[transformElems.length];
			for (int i = 0; i < transformElems.length; i++) {
				transforms[i] = new Transform(transformElems[i], _baseURI);
			}
			return transforms;
		} catch (XMLSecurityException e) {
			// An XMLSecurityException from the lookup or from building a Transform is rethrown as
			// an XMLSignatureException.
			throw new XMLSignatureException("empty", e);
		}
	}

	public String getBaseLocalName() {
		return "HashDataInfo";
	}

}
