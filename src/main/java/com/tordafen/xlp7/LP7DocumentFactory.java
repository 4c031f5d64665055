/*
 * Creates LP7Document instances in one of two ways: empty, or parsed from a stream. Parsing uses a
 * namespace-aware builder with schema validation switched on and with external entities and
 * DOCTYPE declarations refused. After parsing, it finds the first XML-DSig Signature element and
 * passes it on as the appellation signature. Configuration, parse, I/O and XPath failures are all
 * wrapped in LP7Exception.
 */
package com.tordafen.xlp7;

import com.tordafen.xlp7.exceptions.LP7Exception;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xml.security.utils.IgnoreAllErrorHandler;
import org.apache.xml.security.utils.XMLUtils;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class LP7DocumentFactory {

    public static LP7Document createInstance(String baseURI) throws LP7Exception {

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);

        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The new document has no root element and no signature, so the resulting LP7Document
            // starts with a null appellation signature.
            Document document = builder.newDocument();

            return new LP7Document(document, baseURI);
        } catch (ParserConfigurationException pcEx) {
            throw new LP7Exception("Cannot create the LP7Document object.", pcEx);
        }
    }

    public static LP7Document getInstance(InputStream inputStream, String baseURI)
        throws LP7Exception {

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // Turns on schema validation and deferred DOM node expansion; these vendor attribute names
        // are passed straight to the underlying parser.
        documentBuilderFactory.setAttribute("http://apache.org/xml/features/validation/schema" , Boolean.TRUE);
        documentBuilderFactory.setAttribute("http://apache.org/xml/features/dom/defer-node-expansion", Boolean.TRUE);
        documentBuilderFactory.setValidating(true);
        documentBuilderFactory.setAttribute("http://xml.org/sax/features/validation", Boolean.TRUE);
        documentBuilderFactory.setNamespaceAware(true);
        documentBuilderFactory.setAttribute("http://xml.org/sax/features/namespaces" , Boolean.TRUE);

        try {
            // Do not resolve external entities from untrusted input
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // With DOCTYPE declarations refused, any input that carries one fails with a
            // SAXException, which is wrapped below.
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // Validation problems are reported to IgnoreAllErrorHandler instead of the parser's
            // default handler.
            documentBuilder.setErrorHandler(new IgnoreAllErrorHandler());
            Document document = documentBuilder.parse(inputStream);

            // Binds the ds prefix to the XML-DSig namespace so that the XPath below can resolve
            // ds:Signature.
            Element nscontext =
                XMLUtils.createDSctx(document, "ds", "http://www.w3.org/2000/09/xmldsig#");
            // selectSingleNode returns the first match in document order, at any depth. With no
            // match it returns null, and the document gets no appellation signature.
            Element signatureElement = (Element)XPathAPI.selectSingleNode(
                    document, "//ds:Signature[1]", nscontext);

            return new LP7Document(document, baseURI, signatureElement);
        } catch (TransformerException e) {
            // Every failure is wrapped with an empty message, and the original exception is kept
            // as the cause.
            throw new LP7Exception("", e);
        } catch (IOException e) {
            throw new LP7Exception("", e);
        } catch (ParserConfigurationException e) {
            throw new LP7Exception("", e);
        } catch (SAXException e) {
            throw new LP7Exception("", e);
        }

    }
}
