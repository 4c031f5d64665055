/*
 * JAXB registry that creates the store descriptor types and wraps a CRLLocalStoreType as the
 * namespaced CRLLocalStore root element.
 */
package com.tordafen.cert.validator.crl.store.local.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * One qualified name serves both the element declaration below and the JAXBElement wrapper, so
     * both use the same namespace and local name.
     */
    private final static QName _CRLLocalStore_QNAME = new QName("http://www.lex-persona.fr/schema/CRLLocalStoreDescriptor/v1.0#", "CRLLocalStore");

    public ObjectFactory() {
    }

    public CRLDistributionPointType createCRLDistributionPointType() {
        return new CRLDistributionPointType();
    }

    public CRLLocalStoreType createCRLLocalStoreType() {
        return new CRLLocalStoreType();
    }

    public CRLInfoType createCRLInfoType() {
        return new CRLInfoType();
    }

    @XmlElementDecl(namespace = "http://www.lex-persona.fr/schema/CRLLocalStoreDescriptor/v1.0#", name = "CRLLocalStore")
    public JAXBElement<CRLLocalStoreType> createCRLLocalStore(CRLLocalStoreType value) {
        // A null scope is turned into GlobalScope by JAXBElement, which marks this as a global
        // element.
        return new JAXBElement<CRLLocalStoreType>(_CRLLocalStore_QNAME, CRLLocalStoreType.class, null, value);
    }

}
