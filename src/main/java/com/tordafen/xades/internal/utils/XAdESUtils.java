/*
 * Finds XAdES child elements whatever XAdES version namespace they use, and turns an integer
 * version code into a namespace URI.
 */
package com.tordafen.xades.internal.utils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Util class for XAdES functions.
 *
 */
public class XAdESUtils
{

    /**
     * Walks sibling and the siblings after it in document order, and returns the match at
     * zero-based position number. For example, with number 1 and siblings A in v1.3.2, A in
     * another namespace and A in v1.4.1, the third one is returned. Returns null when fewer
     * matches exist.
     */
    public static Element selectNode(Node sibling, String nodeName, int number)
    {

        // start at the beginning
        for (; sibling != null; sibling = sibling.getNextSibling())
        {
            if (nodeName.equals(sibling.getLocalName()))
            {
                // only nodes in one of the XAdES namespaces are counted
                if (!XAdESConstants.AdvancedSignatureSpecNS_1_1_1
                        .equals(sibling.getNamespaceURI())
                        && !XAdESConstants.AdvancedSignatureSpecNS_1_2_2
                        .equals(sibling.getNamespaceURI())
                        && !XAdESConstants.AdvancedSignatureSpecNS_1_3_2
                        .equals(sibling.getNamespaceURI())
                        && !XAdESConstants.AdvancedSignatureSpecNS_1_4_1
                        .equals(sibling.getNamespaceURI()))
                {
                    // Skipping here leaves number unchanged, so nodes in other namespaces never
                    // use up an index.
                    continue;
                }

                // found a corresponding node
                if (number == 0)
                {

                    return (Element) sibling;
                }

                // decrement number
                number--;
            }
        }

        return null;
    }

    /**
     * Metodo que devuelve el xades:Namespace segun la especificación
     *
     * @param xadesVersion the XAdES version
     */
    public static String getXadesNamespace(int xadesVersion)
    {
        // The result stays null for any code other than the four version constants.
        String xadesNamespace = null;

        // Version codes are the version digits joined together; for example, 1.1.1 gives 111,
        // which maps to the v1.1.1# URI.
        if (xadesVersion == XAdESConstants.XAdESVersion_1_1_1)
        {
            xadesNamespace = XAdESConstants.AdvancedSignatureSpecNS_1_1_1;
        } else if (xadesVersion == XAdESConstants.XAdESVersion_1_2_2)
        {
            xadesNamespace = XAdESConstants.AdvancedSignatureSpecNS_1_2_2;
        } else if (xadesVersion == XAdESConstants.XAdESVersion_1_3_2)
        {
            xadesNamespace = XAdESConstants.AdvancedSignatureSpecNS_1_3_2;
        } else if (xadesVersion == XAdESConstants.XAdESVersion_1_4_1)
        {
            xadesNamespace = XAdESConstants.AdvancedSignatureSpecNS_1_3_2;
        }

        return xadesNamespace;
    }
}
