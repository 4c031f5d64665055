/*
 * Keeps one XML descriptor file and its unmarshalled CRLLocalStoreType root in memory. The
 * constructor loads the file at once; when it does not exist, it creates the parent directories,
 * the file and an empty root. save writes the root back and replaces the file's contents. Equality
 * and hash code depend only on the File, so two instances for the same path are equal whatever
 * their roots hold.
 */
package com.tordafen.cert.validator.crl.store.local;

import com.tordafen.cert.validator.crl.store.local.jaxb.CRLLocalStoreType;
import com.tordafen.cert.validator.crl.store.local.jaxb.ObjectFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * This class provide utilities to use one instance of a XML CRLStore file.
 * 
 */
public class XMLDescriptorFile {

	private File file;
	private CRLLocalStoreType root;

	public XMLDescriptorFile(File file) throws JAXBException, IOException {
		this.file = file;
		load();
	}

	File getFile() {
		return file;
	}

	CRLLocalStoreType getRoot() {
		return root;
	}
	
	private void load() throws JAXBException, IOException {
		if (file.exists() == false) {
			File parentDirectory = file.getParentFile();
			if (parentDirectory != null) {
				parentDirectory.mkdirs();
			}
			// A missing file is written at once, so it holds a valid empty document on the next
			// load.
			file.createNewFile();
			root = new ObjectFactory().createCRLLocalStoreType();
			save();
		}
		else {
			JAXBContext jaxbContext = JAXBContext.newInstance(CRLLocalStoreType.class);
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
	        FileInputStream fis = new FileInputStream(file);
			try {
				root = (CRLLocalStoreType)unmarshaller.unmarshal(fis);
			} finally {
				fis.close();
			}
		}
	}

	/**
	 * Saves the XML file. Encoding is UTF-8, pretty print is disabled.
	 * @throws JAXBException 
	 * @throws IOException 
	 */
	public synchronized void save() throws JAXBException, IOException {
		// The context is built from the root's runtime class; the method is synchronized, so
		// concurrent saves on one instance do not interleave their writes to the file.
		JAXBContext jaxbContext = JAXBContext.newInstance(root.getClass());
		Marshaller marshaller = jaxbContext.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.FALSE);

        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(file);
		marshaller.marshal(root, fos);
        fos.close();
	}

	public boolean equals(Object obj) {
		if (obj instanceof XMLDescriptorFile == false) return false;
		if (obj == this) return true;
		
		return file.equals(((XMLDescriptorFile) obj).getFile());
	}
	
    public int hashCode() {
    	return file.hashCode();
    }
}
