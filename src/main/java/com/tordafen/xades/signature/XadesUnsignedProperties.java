package com.tordafen.xades.signature;

import com.tordafen.xades.internal.signature.QualifyingProperties;
import com.tordafen.xades.internal.signature.UnsignedProperties;
import com.tordafen.xades.internal.signature.UnsignedSignatureProperties;
import com.tordafen.xades.internal.signature.XAdESSignature;
import com.tordafen.xades.internal.signature.unsignedproperties.CertificateValues;
import com.tordafen.xades.internal.signature.unsignedproperties.CompleteCertificateRefs;
import com.tordafen.xades.internal.signature.unsignedproperties.CompleteRevocationRefs;
import com.tordafen.xades.internal.signature.unsignedproperties.CounterSignature;
import com.tordafen.xades.internal.signature.unsignedproperties.ISignatureTimeStamp;
import com.tordafen.xades.internal.signature.unsignedproperties.RefsOnlyTimeStamp;
import com.tordafen.xades.internal.signature.unsignedproperties.RevocationValues;
import com.tordafen.xades.internal.signature.unsignedproperties.SigAndRefsTimeStamp;
import com.tordafen.xades.signature.unsignedproperties.XadesCertificateValues;
import com.tordafen.xades.signature.unsignedproperties.XadesCompleteCertificateRefs;
import com.tordafen.xades.signature.unsignedproperties.XadesCompleteRevocationRefs;
import com.tordafen.xades.signature.unsignedproperties.XadesRefsOnlyTimeStamp;
import com.tordafen.xades.signature.unsignedproperties.XadesRevocationValues;
import com.tordafen.xades.signature.unsignedproperties.XadesSigAndRefsTimeStamp;
import com.tordafen.xades.signature.unsignedproperties.XadesSignatureTimeStamp;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;

/**
 * El elemento <UnsignedProperties> contiene las propiedades no firmadas:
 */
public class XadesUnsignedProperties {
	/**
	 * Firma a la que pertenecen las propiedades. 
	 */
	private XadesSignature signature;
	/**
	 * Propiedades no firmadas.
	 */
	private UnsignedSignatureProperties unsignedSignatureProperties;
	/**
	 * Firmas asociadas.
	 */
	private ArrayList counterSignatures;
	  /**
	   * Time Stamp.
	   */
	private ArrayList signatureTimeStamps;
	  /**
	   * Referencia de certificado.
	   */
	private ArrayList completeCertificateRefs;
	  /**
	   * Referencia de revocación.
	   */
	private ArrayList completeRevocationRefs;
	  /**
	   * Referencia de firma y certificados con time stamp.
	   */
	private ArrayList sigAndRefsTimeStamps;
	  /**
	   * Time stamp de referencias.
	   */
	private ArrayList refsOnlyTimeStamps;
	  /**
	   * Certificados de la firma.
	   */	
	private ArrayList certificateValues;
	/**
	 * Listas de revocación de certificados.
	 */
	private ArrayList revocationValues;
	
		
	/**
	 * Constructor.
	 * 
	 * @param signature 
	 * 			Firma a la que pertenecen las propiedades no firmadas.
	 * @param unsignedProperties
	 * 			Propiedades no firmadas.
	 * @param provider
	 * 			Proveedor de seguridad.
	 * @throws XMLSecurityException
	 */
	public XadesUnsignedProperties(XadesSignature signature, UnsignedProperties unsignedProperties, String provider) throws XMLSecurityException, XadesSignatureException {
		// Reads existing unsigned properties. If unsignedProperties is null, or has no
		// UnsignedSignatureProperties, every list stays empty and the field stays null, so the
		// first add creates the elements.
		this.signature= signature;

		// Crear colecciones
		this.counterSignatures= new ArrayList();
		// All lists are created before any parsing, so the getters never return null, even when
		// there are no unsigned properties.
		this.signatureTimeStamps= new ArrayList();
		this.completeCertificateRefs= new ArrayList();
		this.completeRevocationRefs= new ArrayList();
		this.sigAndRefsTimeStamps= new ArrayList();
		this.refsOnlyTimeStamps= new ArrayList();
		this.certificateValues= new ArrayList();
		this.revocationValues= new ArrayList();

		// Obtener elementos
		if(unsignedProperties!=null) this.unsignedSignatureProperties= unsignedProperties.getUnsignedSignatureProperties();
		// Each loop below appends in index order, so getXxxAt(i) matches the i-th element of that
		// type.
		if(unsignedSignatureProperties!=null) {

			// Obtener firmas asociadas
			int sigLength= this.unsignedSignatureProperties.getCounterSignatureLength();
			// provider is used only for counter signatures, not for the other property types.
			for(int i=0; i<sigLength; i++) {
				CounterSignature counterSignature= this.unsignedSignatureProperties.getCounterSignature(i);
				
				// Construir firma asociada
				XAdESSignature xadesSignature= new XAdESSignature(counterSignature.getSignature(), counterSignature.getBaseURI());
				// Each counter signature is rebuilt as a XAdESSignature from its Signature element
				// and base URI. An exception here aborts the whole constructor, with no partial
				// result.
				XadesCounterSignature xadesCounterSignature= new XadesCounterSignature(xadesSignature, provider);
				
				// Agregar la firma
				this.counterSignatures.add(xadesCounterSignature);
			}

			// Obtener time stamps
			sigLength= this.unsignedSignatureProperties.getSignatureTimeStampLength();
			for(int i=0; i<sigLength; i++) {
				// getInstance turns the parsed element into its public wrapper. Every property
				// type below follows the same pattern.
				XadesSignatureTimeStamp SigTimeStamp= XadesSignatureTimeStamp.getInstance(this.unsignedSignatureProperties.getSignatureTimeStamp(i));
				
				// Agregar el time stamp
				this.signatureTimeStamps.add(SigTimeStamp);
			}

			// Obtener referencias de certificados completo
			sigLength= this.unsignedSignatureProperties.getCompleteCertificateRefsLength();
			for(int i=0; i<sigLength; i++) {
				XadesCompleteCertificateRefs certRefs= XadesCompleteCertificateRefs.getInstance(this.unsignedSignatureProperties.getCompleteCertificateRefs(i));
				
				// Agregar la referencia
				this.completeCertificateRefs.add(certRefs);
			}

			// Obtener referencias de revocación completa
			sigLength= this.unsignedSignatureProperties.getCompleteRevocationRefsLength();
			for(int i=0; i<sigLength; i++) {
				XadesCompleteRevocationRefs revRefs= XadesCompleteRevocationRefs.getInstance(this.unsignedSignatureProperties.getCompleteRevocationRefs(i));
				
				// Agregar la referencia
				this.completeRevocationRefs.add(revRefs);
			}

			// Obtener referencias de certificados, información de revocación, firma y sello de tiempo
			sigLength= this.unsignedSignatureProperties.getSigAndRefsTimeStampLength();
			for(int i=0; i<sigLength; i++) {
				XadesSigAndRefsTimeStamp sigRefsTimeStamp= XadesSigAndRefsTimeStamp.getInstance(this.unsignedSignatureProperties.getSigAndRefsTimeStamp(i));
				
				// Agregar el sello de tiempo
				this.sigAndRefsTimeStamps.add(sigRefsTimeStamp);
			}		
			
			// Obtener referencias de certificados, información de revocación y una estampilla de tiempo
			sigLength= this.unsignedSignatureProperties.getRefsOnlyTimeStampLength();
			for(int i=0; i<sigLength; i++) {
				XadesRefsOnlyTimeStamp refsTimeStamp= XadesRefsOnlyTimeStamp.getInstance(this.unsignedSignatureProperties.getRefsOnlyTimeStamp(i));
				
				// Agregar el sello de tiempo
				this.refsOnlyTimeStamps.add(refsTimeStamp);
			}

			// Obtener certificados usados
			sigLength= this.unsignedSignatureProperties.getCertificateValuesLength();
			for(int i=0; i<sigLength; i++) {
				XadesCertificateValues certValues= XadesCertificateValues.getInstance(this.unsignedSignatureProperties.getCertificateValues(i));
				
				// Agregar valores de certificados
				this.certificateValues.add(certValues);
			}

			// Obtener listas de revocación de certificados
			sigLength= this.unsignedSignatureProperties.getRevocationValuesLength();
			for(int i=0; i<sigLength; i++) {
				XadesRevocationValues revValues= XadesRevocationValues.getInstance(this.unsignedSignatureProperties.getRevocationValues(i));
				
				// Agregar valores de la revocación
				this.revocationValues.add(revValues);
			}
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param signature 
	 * 			Firma a la que pertenecen las propiedades no firmadas.
	 */
	public XadesUnsignedProperties(XadesSignature signature) {
		// Used for a signature being built. The lists start empty even if the document already
		// holds unsigned properties. Those elements are found by the first add call and extended,
		// but they are never listed here.
		this.signature= signature;
		this.unsignedSignatureProperties= null;
		
		// Crear colecciones
		this.counterSignatures= new ArrayList();
		this.signatureTimeStamps= new ArrayList();
		this.completeCertificateRefs= new ArrayList();
		this.completeRevocationRefs= new ArrayList();
		this.sigAndRefsTimeStamps= new ArrayList();
		this.refsOnlyTimeStamps= new ArrayList();
		this.certificateValues= new ArrayList();
		this.revocationValues= new ArrayList();
	}
	
	/**
	 * Devuelve la firma asociada que está en la posición dada.
	 * 
	 * @param index
	 * 			Posición de la firma asociada.
	 * @return
	 * 			Firma asociada que está en la posición dada.
	 */
	public XadesCounterSignature getCounterSignatureAt(int index) {
		// Throws IndexOutOfBoundsException outside 0 to count - 1. The cast holds as long as items
		// are added through addCounterSignature and not through the returned collection.
		return (XadesCounterSignature) counterSignatures.get(index);
	}

	/**
	 * Devuelve el número de firmas asociadas.
	 * 
	 * @return
	 * 			Número de firmas asociadas.
	 */
	public int getCounterSignatureCount() {
		return counterSignatures.size();
	}
	
	/**
	 * Devuelve todas las firmas asociadas.
	 * 
	 * @return
	 * 			Firmas asociadas.
	 */
	public Collection getCounterSignatures() {
		// Returns the live list, not a copy. Items added or removed through it are not written to
		// the document.
		return counterSignatures;
	}
	

	/**
	 * Agrega una firma asociada a la firma.
	 * 
	 * @param xadesCounterSignature
	 * 			Firma asociada a agregar.
	 * @throws XadesSignatureException
	 * 			se produce una excepción en caso de que no pueda agregarse la firma asociada a la firma.
	 */
	public void addCounterSignature(XadesCounterSignature xadesCounterSignature) throws XadesSignatureException {
		// Agregar firma asociada
		this.counterSignatures.add(xadesCounterSignature);
		
		// The item is already in the list when this block runs. If anything below throws, the list
		// keeps it but the document does not get the element. The same order is used in every add
		// method.
		try {
			// Obtener firma XAdES
			XadesAbstractSignature xadesSignature= (XadesAbstractSignature) this.signature;
			// The cast above assumes this.signature is a XadesAbstractSignature. Any other
			// XadesSignature raises ClassCastException, which the catch below does not wrap.
			XAdESSignature xads= xadesSignature.getXAdESSignature();
			Document document= xads.getDocument();
			
			// Crear el elemento
			CounterSignature counterSignature= new CounterSignature(document, xads.getXadesNamespace(), xads.getXadesPrefix(), xadesCounterSignature.getXAdESSignature());
			
			// Agregar firma asociada
			this.getUnsignedSignatureProperties().addCounterSignature(counterSignature);
		} catch(XMLSecurityException ex) {
			// Only XMLSecurityException is wrapped, keeping its message and cause. Runtime
			// exceptions pass through unchanged.
			throw new XadesSignatureException(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Devuelve el time stamp que está en la posición dada.
	 * 
	 * @param index
	 * 			Posición del time stamp.
	 * @return
	 * 			Time stamp que está en la posición dada.
	 */
	public XadesSignatureTimeStamp getSignatureTimeStampAt(int index) {
		// Throws IndexOutOfBoundsException outside 0 to count - 1, like every indexed getter in
		// this class.
		return (XadesSignatureTimeStamp) signatureTimeStamps.get(index);
	}

	/**
	 * Devuelve el número de time stamps.
	 * 
	 * @return
	 * 			Número de time stamps.
	 */
	public int getSignatureTimeStampCount() {
		return signatureTimeStamps.size();
	}
	
	/**
	 * Devuelve todos los time stamps.
	 * 
	 * @return
	 * 			Time stamps.
	 */
	public Collection getSignatureTimeStamps() {
		// Live list, as in getCounterSignatures. Changes through it do not reach the document.
		return signatureTimeStamps;
	}
	

	/**
	 * Agrega un time stamp a la firma.
	 * 
	 * @param signatureTimeStamp
	 * 			Time stamp a agregar.
	 * @throws XadesSignatureException
	 * 			se produce una excepción en caso de que no pueda agregarse el time stamp a la firma.
	 */
	public void addSignatureTimeStamp(XadesSignatureTimeStamp signatureTimeStamp) throws XadesSignatureException {
		// Agregar time stamp
		this.signatureTimeStamps.add(signatureTimeStamp);
		
		try {
			// Obtener firma XAdES
			XadesAbstractSignature xadesSignature= (XadesAbstractSignature) this.signature;
			XAdESSignature xads= xadesSignature.getXAdESSignature();
			Document document= xads.getDocument();
			
			// toElementProxy builds the element in the signature's document with its XAdES
			// namespace and prefix. The cast relies on it returning an ISignatureTimeStamp.
			this.getUnsignedSignatureProperties().addSignatureTimeStamp((ISignatureTimeStamp) signatureTimeStamp.toElementProxy(document,
					xads.getXadesNamespace(), xads.getXadesPrefix()));
		} catch(XMLSecurityException ex) {
			throw new XadesSignatureException(ex.getMessage(), ex);
		}
	}

	/**
	 * Devuelve la referencia del certificado que está en la posición dada.
	 * 
	 * @param index
	 * 			Posición de la referencia del certificado.
	 * @return
	 * 			Referencia del certificado que está en la posición dada.
	 */
	public XadesCompleteCertificateRefs getCompleteCertificateRefsAt(int index) {
		return (XadesCompleteCertificateRefs) completeCertificateRefs.get(index);
	}

	/**
	 * Devuelve el número de referencias de certificados.
	 * 
	 * @return
	 * 			número de referencias de certificados.
	 */
	public int getCompleteCertificateRefsCount() {
		return completeCertificateRefs.size();
	}
	
	/**
	 * Devuelve todas las referencias de certificados.
	 * 
	 * @return
	 * 			Referencias de certificados.
	 */
	public Collection getCompleteCertificateRefs() {
		return completeCertificateRefs;
	}
	
	/**
	 * Agrega las referencias de certificados a la firma.
	 * 
	 * @param completeCertificateRefs
	 * 			Referencia de certificados a agregar.
	 * @throws XadesSignatureException
	 * 			Se produce una excepción en caso de que no pueda agregar las referencias de certificados a la firma.
	 */
	public void addCompleteCertificateRefs(XadesCompleteCertificateRefs completeCertificateRefs) throws XadesSignatureException {
		// Agregar referencia del certificado
		this.completeCertificateRefs.add(completeCertificateRefs);
		
		try {
			// Obtener firma XAdES
			XadesAbstractSignature xadesSignature= (XadesAbstractSignature) this.signature;
			XAdESSignature xads= xadesSignature.getXAdESSignature();
			Document document= xads.getDocument();
			
			// Same steps as addSignatureTimeStamp. The result must be a CompleteCertificateRefs,
			// or the cast throws ClassCastException outside the catch.
			this.getUnsignedSignatureProperties().addCompleteCertificateRefs((CompleteCertificateRefs) completeCertificateRefs.toElementProxy(document,
					xads.getXadesNamespace(), xads.getXadesPrefix()));
		} catch(XMLSecurityException ex) {
			throw new XadesSignatureException(ex.getMessage(), ex);
		}
	}

	/**
	 * Devuelve las referencias completas de revocación para la posición indicada.
	 * 
	 * @param index
	 * 			Indice de las referencias.
	 * @return
	 * 			Referencias completas de revocación para la posición indicada.
	 */
	public XadesCompleteRevocationRefs getCompleteRevocationRefsAt(int index) {
		return (XadesCompleteRevocationRefs) completeRevocationRefs.get(index);
	}

	/**
	 * Devuelve el número de referencias completas de revocación.
	 * 
	 * @return
	 * 			Número de referencias completas de revocación.
	 */
	public int getCompleteRevocationRefsCount() {
		return completeRevocationRefs.size();
	}
	
	/**
	 * Devuelve las referencias completas de revocación.
	 * 
	 * @return
	 * 			Referencias completas de revocación.
	 */
	public Collection getCompleteRevocationRefs() {
		return completeRevocationRefs;
	}
	
	/**
	 * Agrega las referencias de la revocación completa a la firma.
	 * 
	 * @param completeRevocationRefs
	 * 			Referencia de la revocación a agregar.
	 * @throws XadesSignatureException
	 * 			Se produce una excepción en caso de que no pueda agregar las referencias de la revocación completa a la firma.
	 */
	public void addCompleteRevocationRefs(XadesCompleteRevocationRefs completeRevocationRefs) throws XadesSignatureException {
		// Agregar referencia de la revocación
		this.completeRevocationRefs.add(completeRevocationRefs);
		
		try {
			// Obtener firma XAdES
			XadesAbstractSignature xadesSignature= (XadesAbstractSignature) this.signature;
			XAdESSignature xads= xadesSignature.getXAdESSignature();
			Document document= xads.getDocument();
			
			// Same steps as addSignatureTimeStamp. The result must be a CompleteRevocationRefs.
			this.getUnsignedSignatureProperties().addCompleteRevocationRefs((CompleteRevocationRefs) completeRevocationRefs.toElementProxy(document,
					xads.getXadesNamespace(), xads.getXadesPrefix()));
		} catch(XMLSecurityException ex) {
			throw new XadesSignatureException(ex.getMessage(), ex);
		}
	}

	/**
	 * Devuelve el sello de tiempo.
	 * 
	 * @param index
	 * 			Posición del sello de tiempo.
	 * @return
	 * 			Sello de tiempo.
	 */
	public XadesSigAndRefsTimeStamp getSigAndRefsTimeStampAt(int index) {
		return (XadesSigAndRefsTimeStamp) sigAndRefsTimeStamps.get(index);
	}

	/**
	 * Devuelve el número de sellos de tiempos.
	 * 
	 * @return
	 * 			Número de sellos de tiempos.
	 */
	public int getSigAndRefsTimeStampCount() {
		return sigAndRefsTimeStamps.size();
	}
	
	/**
	 * Devuelve todos los sellos de tiempo.
	 * 
	 * @return
	 * 			Sellos de tiempo.
	 */
	public Collection getSigAndRefsTimeStamps() {
		return sigAndRefsTimeStamps;
	}
	
	/**
	 * Agrega los sellos de tiempo a la firma.
	 * 
	 * @param signatureAndRefsTimeStamp
	 * 			Sellos de tiempo.
	 * @throws XadesSignatureException
	 * 			Se produce una excepción en caso de que no se agreguen los sellos de tiempo a la firma.
	 */
	public void addSigAndRefsTimeStamp(XadesSigAndRefsTimeStamp signatureAndRefsTimeStamp) throws XadesSignatureException {
		// Agregar el sello de tiempo
		this.sigAndRefsTimeStamps.add(signatureAndRefsTimeStamp);
		
		try {
			// Obtener firma XAdES
			XadesAbstractSignature xadesSignature= (XadesAbstractSignature) this.signature;
			XAdESSignature xads= xadesSignature.getXAdESSignature();
			Document document= xads.getDocument();
			
			// Same steps as addSignatureTimeStamp. The result must be a SigAndRefsTimeStamp.
			this.getUnsignedSignatureProperties().addSigAndRefsTimeStamp((SigAndRefsTimeStamp) signatureAndRefsTimeStamp.toElementProxy(document,
					xads.getXadesNamespace(), xads.getXadesPrefix()));
		} catch(XMLSecurityException ex) {
			throw new XadesSignatureException(ex.getMessage(), ex);
		}
	}

	/**
	 * Devuelve el sello de tiempo de las referencias.
	 * 
	 * @param index 
	 * 			Posición del sello de tiempo.
	 * @return
	 * 		Sello de tiempo de las referencias.	
	 */
	public XadesRefsOnlyTimeStamp getRefsOnlyTimeStampAt(int index) {
		return (XadesRefsOnlyTimeStamp) refsOnlyTimeStamps.get(index);
	}

	/**
	 * Devuelve el número de sellos de tiempo de las referencias.
	 * 
	 * @return
	 * 			Número de sellos de tiempo de las referencias.
	 */
	public int getRefsOnlyTimeStampCount() {
		return refsOnlyTimeStamps.size();
	}
	
	/**
	 * Devuelve todos los sellos de tiempo de las referencias.
	 * 
	 * @return
	 * 			Sellos de tiempo de las referencias.
	 */
	public Collection getRefsOnlyTimeStamps() {
		return refsOnlyTimeStamps;
	}
	
	/**
	 * Agrega a la firma los sellos de tiempo de las referencias.
	 * 
	 * @param refsOnlyTimestamp
	 * 			Sellos de tiempo de las referencias.
	 * @throws XadesSignatureException
	 * 			Se produce una excepción en caso de que no se agreguen los sellos de tiempo a las referencias.
	 */
	public void addRefsOnlyTimeStamp(XadesRefsOnlyTimeStamp refsOnlyTimestamp) throws XadesSignatureException {
		// Agregar el sello de tiempo
		this.refsOnlyTimeStamps.add(refsOnlyTimestamp);
		
		try {
			// Obtener firma XAdES
			XadesAbstractSignature xadesSignature= (XadesAbstractSignature) this.signature;
			XAdESSignature xads= xadesSignature.getXAdESSignature();
			Document document= xads.getDocument();
			
			// Same steps as addSignatureTimeStamp. The result must be a RefsOnlyTimeStamp.
			this.getUnsignedSignatureProperties().addRefsOnlyTimeStamp((RefsOnlyTimeStamp) refsOnlyTimestamp.toElementProxy(document,
					xads.getXadesNamespace(), xads.getXadesPrefix()));
		} catch(XMLSecurityException ex) {
			throw new XadesSignatureException(ex.getMessage(), ex);
		}
	}

	/**
	 * Devuelve los valores de los certificados que está en la posición dadas.
	 * 
	 * @param index
	 * 			Posición de los valores de los certificados.
	 * @return
	 * 			Valores de los certificados que está en la posición dadas.
	 */
	public XadesCertificateValues getCertificateValuesAt(int index) {
		return (XadesCertificateValues) certificateValues.get(index);
	}

	/**
	 * Devuelve el número de valores de los certificados.
	 * 
	 * @return
	 * 			Número de valores de los certificados.
	 */
	public int getCertificateValuesCount() {
		return certificateValues.size();
	}
	
	/**
	 * Devuelve todos los valores de los certificados.
	 * 
	 * @return
	 * 			Valores de los certificados.
	 */
	public Collection getCertificateValues() {
		return certificateValues;
	}
	
	/**
	 * Agrega a la firma los valores de los certificados.
	 * 
	 * @param certificateValues
	 * 			Valores de los certificados.
	 * @throws XadesSignatureException
	 * 			Se produce una excepción en caso de que no pueda agregar a la firma los valores de los certificados.
	 */
	public void addCertificateValues(XadesCertificateValues certificateValues) throws XadesSignatureException {
		// Agregar valores de certificados
		this.certificateValues.add(certificateValues);
		
		try {
			// Obtener firma XAdES
			XadesAbstractSignature xadesSignature= (XadesAbstractSignature) this.signature;
			XAdESSignature xads= xadesSignature.getXAdESSignature();
			Document document= xads.getDocument();
			
			// Same steps as addSignatureTimeStamp. The result must be a CertificateValues.
			this.getUnsignedSignatureProperties().addCertificateValues((CertificateValues) certificateValues.toElementProxy(document,
					xads.getXadesNamespace(), xads.getXadesPrefix()));
		} catch(XMLSecurityException ex) {
			throw new XadesSignatureException(ex.getMessage(), ex);
		}
	}

	/**
	 * Devuelve los valores de revocación del certificado para la posición indicada.
	 * 
	 * @param index
	 * 			Posición de los valores de revocación del certificado.
	 * @return
	 * 			Valor de revocación del certificado.
	 */
	public XadesRevocationValues getRevocationValuesAt(int index) {
		return (XadesRevocationValues) revocationValues.get(index);
	}

	/**
	 * Devuelve el número de certificados con valor de revocación.
	 * 
	 * @return
	 * 			Número de certificados con valor de revocación.
	 */
	public int getRevocationValuesCount() {
		return revocationValues.size();
	}
	/**
	 * Devuelve todos los valores de revocación de certificados.
	 * 
	 * @return
	 * 			Valores de revocación de certificados.
	 */
	public Collection getRevocationValues() {
		return revocationValues;
	}
	
	/**
	 * Agrega a la firma los valores de revocación.
	 * 
	 * @param revocationValues
	 * 			Valores de revocación a agregar a la firma.
	 * @throws XadesSignatureException
	 * 			Se produce una excepción en caso de que no se puedan agregar a la firma los valores de revocación.
	 */
	public void addRevocationValues(XadesRevocationValues revocationValues) throws XadesSignatureException {
		// Agregar valores de la revocación
		this.revocationValues.add(revocationValues);
		
		try {
			// Obtener firma XAdES
			XadesAbstractSignature xadesSignature= (XadesAbstractSignature) this.signature;
			XAdESSignature xads= xadesSignature.getXAdESSignature();
			Document document= xads.getDocument();
			
			// Same steps as addSignatureTimeStamp. The result must be a RevocationValues.
			this.getUnsignedSignatureProperties().addRevocationValues((RevocationValues) revocationValues.toElementProxy(document,
					xads.getXadesNamespace(), xads.getXadesPrefix()));
		} catch(XMLSecurityException ex) {
			throw new XadesSignatureException(ex.getMessage(), ex);
		}
	}

	/**
	 * El elemento <UnsignedSignatureProperties> tiene que contener las propiedades de la firma y de los certificados,
	 * utilizados para demostrar la existencia de la firma CRL o CRL utilizadas para la validación de los certificados.
	 * 
	 * @return
	 * 			Propiedades no firmadas.
	 * @throws XMLSecurityException
	 * 			Se produce una excepción en caso de que no se pueda crear el objeto UnsignedSignatureProperties.
	 */
	private UnsignedSignatureProperties getUnsignedSignatureProperties() throws XMLSecurityException {
		// Built only on first use and then cached, so later calls skip the lookup. Existing
		// UnsignedProperties and UnsignedSignatureProperties elements are reused and only missing
		// ones are created, so repeated adds never produce a second element.
		if(this.unsignedSignatureProperties==null) {
			// Obtener firma XAdES
			XadesAbstractSignature xadesSignature= (XadesAbstractSignature) this.signature;
			XAdESSignature xads= xadesSignature.getXAdESSignature();
			Document document= xads.getDocument();
			
			// Obtener propiedades cualificadas
			QualifyingProperties qualifyingProperties= xads.getQualifyingProperties();
			
			// Obtener elemento de propiedades no firmadas
			UnsignedProperties unsignedProperties= qualifyingProperties.getUnsignedProperties();
			// A new UnsignedProperties is created in the signature's own document, with its XAdES
			// namespace and prefix. It is then attached to the qualifying properties, so the child
			// added below ends up inside it.
			if(unsignedProperties==null) {
				// Crear propiedades
				unsignedProperties= new UnsignedProperties(document, xads.getXadesNamespace(), xads.getXadesPrefix());
				
				// Agregar elemento
				qualifyingProperties.addUnsignedProperties(unsignedProperties);
			}
			
			// Obtener propiedades de la firma no firmada
			this.unsignedSignatureProperties= unsignedProperties.getUnsignedSignatureProperties();
			// Created only when the UnsignedProperties element has no such child, for example one
			// that was just created above.
			if(this.unsignedSignatureProperties==null) {
				// Crear propiedades
				this.unsignedSignatureProperties= new UnsignedSignatureProperties(document, xads.getXadesNamespace(), xads.getXadesPrefix());
	
				// Agregar elemento
				unsignedProperties.addUnsignedSignatureProperties(this.unsignedSignatureProperties);
			}
		}
		// Never null here: it is either the cached value, the child that was found, or the one
		// just created.
		return this.unsignedSignatureProperties;
	}
}
