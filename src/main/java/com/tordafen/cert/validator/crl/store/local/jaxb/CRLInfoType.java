package com.tordafen.cert.validator.crl.store.local.jaxb;

import com.tordafen.cert.validator.crl.ReasonsMask;
import com.tordafen.cert.validator.crl.store.CRLInfo;
import com.tordafen.cert.validator.crl.store.CRLStoreException;

import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CRLInfoType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CRLInfoType", propOrder = {
    "issuer",
    "number",
    "thisUpdate",
    "nextUpdate",
    "filePath",
    "size",
    "distributionPoint",
    "digestAlgorithmOID",
    "digestValue"
})
public class CRLInfoType implements CRLInfo {

    // propOrder on the class names these Java fields, not their XML element names. Both must be
    // kept in step when renaming.
    @XmlElement(name = "Issuer", required = true)
    protected String issuer;
    @XmlElement(name = "Number", required = true)
    protected BigInteger number;
    @XmlElement(name = "ThisUpdate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected Date thisUpdate;
    @XmlElement(name = "NextUpdate", required = false)
    @XmlSchemaType(name = "dateTime")
    protected Date nextUpdate;
    @XmlElement(name = "FilePath", required = true)
    protected String filePath;
    @XmlElement(name = "DistributionPoint", required = true)
    protected CRLDistributionPointType distributionPoint;
    // Bound under the XML name FileSize, while propOrder refers to it by the field name size.
    @XmlElement(name = "FileSize", required = true)
    protected Long size;
    @XmlElement(name = "DigestAlgorithmOID", required = false)
    protected String digestAlgorithmOID;
    @XmlElement(name = "DigestValue", required = false)
    protected byte[] digestValue;
    
    // Written as an attribute, not an element, so it is absent from propOrder. If the attribute is
    // missing the primitive stays false.
    @XmlAttribute(name = "Archived", required = true)
    protected boolean archived;
    
    // Never written to XML. It holds the parsed CRL once getCRL has loaded it from filePath.
    @XmlTransient
    protected X509CRL crl;

    /**
     * Gets the value of the issuer property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIssuer() {
        return issuer;
    }

    /**
     * Sets the value of the issuer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIssuer(String value) {
        this.issuer = value;
    }

    /**
     * Gets the value of the number property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setNumber(BigInteger value) {
        this.number = value;
    }

    /**
     * Gets the value of the thisUpdate property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    public Date getThisUpdate() {
        return thisUpdate;
    }

    /**
     * Sets the value of the thisUpdate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setThisUpdate(Date value) {
        this.thisUpdate = value;
    }

    /**
     * Gets the value of the nextUpdate property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
    public Date getNextUpdate() {
        return nextUpdate;
    }

    /**
     * Sets the value of the nextUpdate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setNextUpdate(Date value) {
        this.nextUpdate = value;
    }

    /**
     * Gets the value of the filePath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Sets the value of the filePath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFilePath(String value) {
        this.filePath = value;
        // A new file holds a new CRL: drop the one parsed from the old file.
        this.crl = null;
    }

    /**
     * Gets the value of the distributionPoint property.
     * 
     * @return
     *     possible object is
     *     {@link CRLDistributionPointType }
     *     
     */
    public CRLDistributionPointType getDistributionPoint() {
        return distributionPoint;
    }

    /**
     * Sets the value of the distributionPoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link CRLDistributionPointType }
     *     
     */
    public void setDistributionPoint(CRLDistributionPointType value) {
        this.distributionPoint = value;
    }
    
    public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public String getDigestAlgorithmOID() {
		return digestAlgorithmOID;
	}

	public void setDigestAlgorithmOID(String digestAlgorithmOID) {
		this.digestAlgorithmOID = digestAlgorithmOID;
	}

	// Returns the stored array itself, so a caller changing its bytes changes this record.
	public byte[] getDigestValue() {
		return digestValue;
	}

	public void setDigestValue(byte[] digestValue) {
		this.digestValue = digestValue;
	}

	public boolean isArchived() {
		return archived;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	// Never returns null. Without a distribution point this is a fresh empty list; otherwise it is
	// that point's live list.
	@Override
	public List<String> getDistributionPointURIs() {
		if (this.distributionPoint == null) {
			return new ArrayList<String>();
		} else {
			return this.distributionPoint.getURIs();
		}
	}

	// Turns the stored integer mask into a ReasonsMask. Null means no Reasons element was stored.
	@Override
	public ReasonsMask getReasons() {
		if (this.distributionPoint == null) {
			return null;
		}
		Integer rm = this.distributionPoint.getReasons();
		
		return (rm == null ? null : new ReasonsMask(rm.intValue()));
	}

	// Parses the file on the first call and caches the result. Later calls return the cached CRL,
	// even if they name another provider.
	@Override
	public X509CRL getCRL(String crlProvider) throws CRLStoreException {
		try {
			if (this.crl == null) {
				CertificateFactory crlFactory = null;
				
				// A null provider selects the default X.509 factory from the installed providers.
				if (crlProvider != null) {
					crlFactory= CertificateFactory.getInstance("X.509", crlProvider);
				} else {
					crlFactory= CertificateFactory.getInstance("X.509");
				}
				
				// The stream is closed whether parsing succeeds or fails.
				try (FileInputStream fis = new FileInputStream(this.filePath)) {
					this.crl = (X509CRL) crlFactory.generateCRL(fis);
				}
			}

			return this.crl;
		} catch (Exception exception) {
			throw new CRLStoreException("Cannot load local CRL", exception);
		}
	}			

}
