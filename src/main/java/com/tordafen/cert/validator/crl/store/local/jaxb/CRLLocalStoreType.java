/*
 * Root element of the local CRL store descriptor. It holds one CRLInfo entry per stored CRL, and
 * JAXB fills the field directly.
 */
package com.tordafen.cert.validator.crl.store.local.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CRLLocalStoreType complex type.
 * 
 */
@XmlRootElement(name = "CRLLocalStore")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CRLLocalStoreType", propOrder = {
    "crlInfos"
})
public class CRLLocalStoreType {

    @XmlElement(name = "CRLInfo", required = true)
    protected List<CRLInfoType> crlInfos;

    /**
     * Gets the value of the crlInfo property.
     * 
     */
    public List<CRLInfoType> getCRLInfos() {
        // The list is created on first access, so callers can add entries to the returned live
        // list even when no entries were read.
        if (this.crlInfos == null) {
            this.crlInfos = new ArrayList<CRLInfoType>();
        }
        return this.crlInfos;
    }
}
