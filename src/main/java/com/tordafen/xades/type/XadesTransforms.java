package com.tordafen.xades.type;

import com.tordafen.xades.XMLElementEncodable;

import java.util.ArrayList;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

/**
 * Ordered list of the algorithm URIs of a ds:Transforms element. Transforms that take parameters
 * are kept by their URI only.
 */
public class XadesTransforms implements XMLElementEncodable {

	/**
	 * Null gives null and an existing instance is returned as is; a parsed ds:Transforms gives the
	 * URIs of its transforms, in order.
	 */
	public static XadesTransforms getInstance(Object o) throws XMLSecurityException {
		if (o == null || o instanceof XadesTransforms) {
			return (XadesTransforms) o;
		}
		if (o instanceof Transforms) {
			Transforms transforms = (Transforms) o;
			XadesTransforms result = new XadesTransforms();
			for (int i = 0; i < transforms.getLength(); i++) {
				result.addTransform(transforms.item(i).getURI());
			}
			return result;
		}
		throw new IllegalArgumentException("Unknown object in factory.");
	}

	private ArrayList transformsURI = new ArrayList();

	public XadesTransforms() {
	}

	public void addTransform(String transformURI) {
		this.transformsURI.add(transformURI);
	}

	public int size() {
		return this.transformsURI.size();
	}

	public boolean contains(String transformURI) {
		return this.transformsURI.contains(transformURI);
	}

	public String[] getTransformsAlgorithmURI() {
		return (String[]) this.transformsURI.toArray(new String[this.transformsURI.size()]);
	}

	/**
	 * The result is a ds:Transforms element, so namespace and prefix are not used.
	 */
	public ElementProxy toElementProxy(Document doc, String namespace, String prefix) throws XMLSecurityException {
		Transforms transforms = new Transforms(doc);
		for (int i = 0; i < size(); i++) {
			transforms.addTransform((String) this.transformsURI.get(i));
		}
		return transforms;
	}
}
