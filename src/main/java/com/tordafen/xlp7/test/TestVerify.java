/*
 * Opens the signed document named by args[0], runs verify on it, and then prints every signed
 * content it holds. Enveloped contents print their text and detached contents print their URI; any
 * other kind prints only its header. An exception from opening or verifying is printed and the
 * process exits with status 1.
 */
package com.tordafen.xlp7.test;

import com.tordafen.xlp7.LP7Document;
import com.tordafen.xlp7.LP7DocumentFactory;
import com.tordafen.xlp7.content.DetachedSignedContent;
import com.tordafen.xlp7.content.EnvelopedSignedContent;
import com.tordafen.xlp7.content.SignedContent;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is a demonstration class for the modules of verifing XAdES
 * signatures.
 */
public class TestVerify {
    
    static Log log = LogFactory.getLog(TestVerify.class.getName());
    
    public static void main(String[] args) throws Exception {
        
        try{
            // Open an XLP7 Document in the filesystem
            File sigFile = new File(args[0]);
            System.out.println("Open and verify the XML file "+sigFile.toURL().toString());
            // The file URL is passed along with the stream, which matches how TestCreate creates
            // the document from the same URL.
            LP7Document xadesDoc = LP7DocumentFactory.getInstance(new FileInputStream(sigFile), 
                                                                	sigFile.toURL().toString());
            xadesDoc.verify();
            SignedContent[] sc = xadesDoc.getSignedContent();
            for(int i=0; i<sc.length; i++){
            	System.out.println();
            	// The displayed index is 1-based, so sc[0] prints as "SIGNED CONTENT 1".
            	System.out.println("---------- SIGNED CONTENT "+(i+1)+" ----------");
            	SignedContent asignc = sc[i];
            	if(asignc instanceof EnvelopedSignedContent){
            		System.out.println(((EnvelopedSignedContent)asignc).getContent());
            	}
            	else if(asignc instanceof DetachedSignedContent){
            		System.out.println(((DetachedSignedContent)asignc).getURI());
            	}
            }

        }
        catch(Exception e){
            e.printStackTrace();
            System.exit(1);
        }

    }
}
