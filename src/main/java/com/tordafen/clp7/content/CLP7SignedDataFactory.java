/*
 * Builds CLP7SignedData objects from a byte array, a stream or a precomputed digest, using the
 * inherited encoding, MIME type, digest algorithm and file name fields. Each engine method fills
 * in defaults, copies the file name onto the result and wraps any failure in LP7Exception.
 */
package com.tordafen.clp7.content;

import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;
import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.content.LP7SignedData;
import com.tordafen.lp7.content.LP7SignedDataFactorySpi;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class CLP7SignedDataFactory extends LP7SignedDataFactorySpi {
	
	
	public LP7SignedData engineGenerate(byte[] data) throws LP7Exception {
		try
		{
			initParams() ;
			// The array length sizes the storage, so arrays under 512 KiB stay in memory; a null
			// array fails here and is wrapped below.
			CLP7SignedData clp7SignedData = new CLP7SignedData(new ByteArrayInputStream(data), data.length, encoding, mimeType, digestAlgorithm);
			clp7SignedData.setFileName(fileName) ;
			return clp7SignedData ;	
		}
		catch (Exception exception)
		{
			throw new LP7Exception(exception.getMessage(), exception) ;		
		}
	}
	
	
	public LP7SignedData engineGenerate(InputStream inputStream, long length) throws LP7Exception {
		try
		{
			initParams() ;
			CLP7SignedData clp7SignedData = new CLP7SignedData(inputStream, length, encoding, mimeType, digestAlgorithm) ;			clp7SignedData.setFileName(fileName) ;
			return clp7SignedData ;
		}
		catch (Exception exception)
		{
			throw new LP7Exception("Cannot generate the signed content", exception) ;		
		}
	}
	 
	
	
	public LP7SignedData engineGenerate(String id, byte[] digestValue) throws LP7Exception {
		try
		{
			initParams() ;
			// The digest value is recorded under the factory's digest algorithm, which is SHA-1
			// unless set, so the value must have been computed with that algorithm.
			CLP7SignedData clp7SignedData = new CLP7SignedData(digestValue, encoding, mimeType, digestAlgorithm) ;
			clp7SignedData.setFileName(fileName) ;
			return clp7SignedData ;
		}
		catch (Exception exception)
		{
			throw new LP7Exception("Cannot generate the signed content", exception) ;		
		}
	}
	
	
	private void initParams()
	{
		// The defaults are written into the inherited fields, so they persist for later calls on
		// the same factory.
		if (mimeType == null)
		{
			mimeType = "application/octet-stream" ;
		}
		if (digestAlgorithm == null)
		{
			digestAlgorithm = LP7MessageDigestAlgorithm.SHA1 ;
		}
	}
}
