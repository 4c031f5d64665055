package com.tordafen.xades.signature;

import com.tordafen.xades.internal.signature.QualifyingProperties;
import com.tordafen.xades.internal.signature.SignedProperties;
import com.tordafen.xades.internal.signature.XAdESSignature;
import com.tordafen.xades.signature.signedproperties.XadesSigningCertificate;
import com.tordafen.xades.type.XadesCert;
import com.tordafen.xades.type.XadesCertDigest;
import com.tordafen.xades.type.XadesIssuerSerial;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.c14n.InvalidCanonicalizerException;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.keys.content.X509Data;
import org.apache.xml.security.keys.content.x509.XMLX509Certificate;
import org.w3c.dom.Element;

/**
 * Modela una firma con atributos de tipo XAdES.
 * <p>
 * En su interior conserva un objeto XAdESSignature y los objetos XadesSignedProperties y
 * XadesUnsignedProperties. Cuando se parsea un elemento Signature, el constructor invoca a
 * getSignedProperties() y getUnsignedProperties() de QualifyingProperties para construir los
 * objetos XadesSignedProperties y XadesUnsignedProperties, y reconstruye la cadena de
 * certificados a partir del KeyInfo de la firma.
 * <p>
 */
public abstract class XadesAbstractSignature implements XadesSignature {

    /**
     * Set once in a constructor and returned directly by the getter.
     */
    private XAdESSignature signature;
    private XadesSignedProperties signedProperties;
    private XadesUnsignedProperties unsignedProperties;
    private X509Certificate signerCertificate;
    private X509Certificate[] certificatePath;
    private byte[] signatureValue;

    /**
     * Used when the signature is built in memory. A null or empty path leaves signerCertificate
     * null. The signature value is still read from the XML element.
     */
    protected XadesAbstractSignature(XAdESSignature signature, XadesSignedProperties signedProperties, X509Certificate[] certificatePath)
            throws XMLSecurityException {
        this.signature = signature;
        this.signedProperties = signedProperties;
        // No unsigned properties are read here. The empty container is bound to this signature.
        this.unsignedProperties = new XadesUnsignedProperties(this);
        this.certificatePath = certificatePath;
        if ((certificatePath != null) && (certificatePath.length > 0)) {
            this.signerCertificate = certificatePath[0];
        }
        this.signatureValue = signature.getSignatureValue().getValue();
    }

    /**
     * Used when parsing an existing Signature. A signature without QualifyingProperties leaves
     * signedProperties and unsignedProperties null, so callers must handle null from both getters.
     */
    protected XadesAbstractSignature(XAdESSignature signature, String provider) throws XMLSecurityException, XadesSignatureException {
        this.signature = signature;
        // Reconstruye los objetos SignedProperties
        QualifyingProperties xmlQualifyingProperties = signature.getQualifyingProperties();
        if (xmlQualifyingProperties != null) {
            SignedProperties xmlSignedProperties = xmlQualifyingProperties.getSignedProperties();
            if (xmlSignedProperties != null) {
                this.signedProperties = XadesSignedProperties.getInstance(xmlSignedProperties);
            }
            // Reconstruye los objetos UnsignedProperties
            this.unsignedProperties = new XadesUnsignedProperties(this, xmlQualifyingProperties.getUnsignedProperties(), provider);
        }
        // Reconstruye la cadena del certificado del firmante
        try {
            CertificateFactory certFactory = null;
            // A null provider selects the default X.509 CertificateFactory. Otherwise the provider
            // is looked up by name.
            if (provider != null) {
                certFactory = java.security.cert.CertificateFactory.getInstance("X.509", provider);
            } else {
                certFactory = java.security.cert.CertificateFactory.getInstance("X.509");
            }
            ArrayList certificates = new ArrayList();
            KeyInfo keyInfo = signature.getKeyInfo();
            // Every certificate from every X509Data is collected. Order follows the XML, first by
            // X509Data and then by certificate within it.
            for (int index = 0; index < keyInfo.lengthX509Data(); index++) {
                X509Data data = keyInfo.itemX509Data(index);
                if (data.containsCertificate()) {
                    for (int j = 0; j < data.lengthCertificate(); j++) {
                        XMLX509Certificate xmlCertificate = data.itemCertificate(j);
                        certificates.add(certFactory.generateCertificate(new ByteArrayInputStream(xmlCertificate.getCertificateBytes())));
                    }
                }
            }
            // The CertPath keeps the list order, so the signer certificate is whichever
            // certificate appears first in KeyInfo.
            java.security.cert.CertPath certPath = certFactory.generateCertPath(certificates);
            List certPathList = certPath.getCertificates();
            this.certificatePath = (X509Certificate[]) certPathList.toArray(new X509Certificate[certPathList.size()]);
            // With no certificate in KeyInfo this index fails. The catch below turns that, a
            // missing KeyInfo, and any parse error into one XadesSignatureException.
            this.signerCertificate = certificatePath[0];
        } catch (Exception exception) {
            throw new XadesSignatureException("Cannot build the signer's certificate path", exception);
        }
        // Reconstruye el valor de firma
        this.signatureValue = signature.getSignatureValue().getValue();
    }

    /**
     * Devuelve el objeto XAdESSignature que modela la firma.
     *
     * @return Objeto XAdESSignature
     */
    public XAdESSignature getXAdESSignature() {
        return signature;
    }

    /**
     * Devuelve el elemento Signature que contiene la firma en el documento XML.
     *
     * @return Elemento DOM Element
     */
    public Element getElement() {
        return signature.getElement();
    }

    /**
     * Devuelve el objeto XadesSignedProperties que contiene las propiedades cualificadoras con la
     * información del firmante.
     *
     * @return SignedProperties
     */
    public XadesSignedProperties getSignedProperties() {
        return signedProperties;
    }

    /**
     * Devuelve el objeto XadesUnsignedProperties que contiene las propiedades cualificadoras no
     * firmadas.
     *
     * @return UnsignedProperties
     */
    public XadesUnsignedProperties getUnsignedProperties() {
        return unsignedProperties;
    }

    /**
     * Devuelve el path de certificación contenido en la firma. <BR/>
     * El primer elemento es el certificado del firmante.
     *
     * @return Path de certificados X509.
     */
    public X509Certificate[] getCertificatePath() {
        return certificatePath;
    }

    /**
     * Devuelve el certificado X509 contenido en la firma. <BR/>
     * Es siempre el primer elemento del path de certificación.
     *
     * @return Certificado X509.
     */
    public X509Certificate getSignerCertificate() {
        return signerCertificate;
    }

    /**
     * Devuelve el valor de firma. <BR/>
     *
     * @return Valor de firma.
     */
    public byte[] getSignatureValue() {
        return signatureValue;
    }

    /**
     * Devuelve el algoritmo de firma.
     *
     * @return URI del algoritmo de firma.
     */
    public String getSignatureMethodURI() {
        return signature.getSignedInfo().getSignatureMethodURI();
    }

    /**
     * Verifica la firma con la clave pública del certificado X509 especificado.
     *
     * @throws XadesSignatureException Error en el proceso de verificación
     */
    public void verify(X509Certificate signerCertificate) throws XadesSignatureException {
        // Only the public key is used. The SigningCertificate check still runs against the path
        // read from the signature, not against this certificate.
        verify(signerCertificate.getPublicKey());
    }

    /**
     * Verifica la firma con la clave pública especificada.
     *
     * @throws XadesSignatureException Error en el proceso de verificación
     */
    public void verify(PublicKey signerPublicKey) throws XadesSignatureException {
        try {
            // The cryptographic signature value is checked first. SigningCertificate entries are
            // examined only after it succeeds.
            boolean success = signature.checkSignatureValue(signerPublicKey);
            if (!success) {
                throw new XadesSignatureException("Signature verification failed.");
            }
            // Comprueba las propiedades SigningCertificate si están presentes
            if (signedProperties != null) {
                XadesSigningCertificate signingCertificate = signedProperties.getSigningCertificate();
                if (signingCertificate != null) {
                    for (int index = 0; index < signingCertificate.getCertCount(); index++) {
                        XadesCert cert = signingCertificate.getCertAt(index);
                        XadesIssuerSerial issuerSerial = cert.getIssuerSerial();
                        X509Certificate certificate = null;
                        boolean founded = false;
                        // Matching uses the serial number alone. The first certificate in the path
                        // with that serial is the one digested below.
                        for (int j = 0; j < certificatePath.length; j++) {
                            certificate = certificatePath[j];
                            if (issuerSerial.getSerialNumber().equals(certificate.getSerialNumber())) {
                                founded = true;
                                break;
                            }
                        }
                        if (!founded) {
                            throw new XadesSignatureException("SigningCertificate properties verification failed: certificate not found");
                        }
                        XadesCertDigest certDigest = cert.getCertDigest();
                        // The digest algorithm comes from each CertDigest element, so entries may
                        // use different algorithms.
                        MessageDigestAlgorithm messageDigestAlgorithm = MessageDigestAlgorithm.getInstance(signature.getDocument(), certDigest.getMessageDigestAlgorithm());
                        byte[] calculatedDigestValue = messageDigestAlgorithm.digest(certificate.getEncoded());
                        // Compares the stored digest with the hash of the DER encoding of the
                        // matched certificate.
                        success = MessageDigest.isEqual(certDigest.getDigestValue(), calculatedDigestValue);
                        if (!success) {
                            throw new XadesSignatureException("SigningCertificate properties verification failed.");
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // This also catches the XadesSignatureExceptions thrown above. Their text ends up
            // after the "Cannot verify this signature: " prefix.
            throw new XadesSignatureException(new StringBuffer().append("Cannot verify this signature: ").append(exception.getMessage()).toString(), exception);
        }
    }

    /**
     * Escribe el elemento Signature canonicalizado (C14N sin comentarios).
     *
     * @param os Stream de salida.
     * @param addPreamble Indica si se escribe antes la declaración XML.
     * @throws XadesSignatureException Error en el proceso de escritura
     */
    public void write(OutputStream os, boolean addPreamble) throws IOException, XadesSignatureException {
        try {
            if (addPreamble) {
                // Canonical XML never contains an XML declaration, so it is written separately.
                // UTF-8 matches the encoding of C14N output.
                os.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes("UTF-8"));
            }
            Canonicalizer canonicalizer = Canonicalizer.getInstance(Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS);
            Element sigElement = signature.getElement();
            // Only the Signature subtree is written, not the rest of the document that holds it.
            os.write(canonicalizer.canonicalizeSubtree(sigElement));
        } catch (InvalidCanonicalizerException exception) {
            throw new XadesSignatureException(exception.getMessage(), exception);
        } catch (CanonicalizationException exception) {
            throw new XadesSignatureException(exception.getMessage(), exception);
        }
    }
}
