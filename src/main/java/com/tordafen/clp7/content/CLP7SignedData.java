/*
 * Holds content to be signed, either buffered in a CSCHandler or known only through precomputed
 * digest values. The stream constructor copies the input into the handler and can compute one
 * digest during the copy. calculateDigest returns cached digests per algorithm and otherwise
 * streams the buffered bytes through a new digest. After release drops the handler, write fails
 * and only cached digests remain available.
 */
package com.tordafen.clp7.content;

import com.tordafen.clp7.CLP7Provider;
import com.tordafen.clp7.utils.Base64OutputStream;
import com.tordafen.clp7.utils.DigestOutputStream;
import com.tordafen.clp7.utils.UnsyncBufferedOutputStream;
import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;
import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.content.LP7SignedData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.Map;

public class CLP7SignedData implements LP7SignedData {
	
	
	public static final int READ_BUFFER_SIZE = 4096 ;
	public static final int WRITE_BUFFER_SIZE = 8192 ;
	
	
	private String mimeType ;
	private int encoding ;
	private String fileName ;
	private CSCHandler cscHandler ;
	/**
	 * Digest values are keyed by algorithm name in a Hashtable, so a null name or value throws
	 * NullPointerException.
	 */
	private Map digestValues = new Hashtable() ;
	private boolean containsData ;
	

	public CLP7SignedData(CSCHandler cscHandler)
	{
		this.cscHandler = cscHandler ;
		this.containsData = true ;		
	}

	public CLP7SignedData(InputStream streamToBeSigned, long size, int encoding, String mimeType, LP7MessageDigestAlgorithm messageDigestAlgorithm) throws NoSuchAlgorithmException, IOException
	{
		this.encoding = encoding ; 
		this.mimeType = mimeType ;
		this.cscHandler = newCSCHandler(streamToBeSigned, size, messageDigestAlgorithm) ;
		this.containsData = true ;		
	}


	/**
	 * In this digest-only form no content is kept, so only the given algorithm's digest can be
	 * returned and write throws IllegalStateException.
	 */
	public CLP7SignedData(byte[] digestValue, int encoding, String mimeType, LP7MessageDigestAlgorithm messageDigestAlgorithm) throws NoSuchAlgorithmException, IOException
	{
		this.encoding = encoding ; 
		this.mimeType = mimeType ;
		this.cscHandler = null ;
		this.digestValues.put(messageDigestAlgorithm.getAlgorithmName(), digestValue) ;
		this.containsData = false ;		
	}


	public CLP7SignedData(Map digestValueMap) throws NoSuchAlgorithmException, IOException
	{
		if (digestValueMap == null)
		{
			this.digestValues = new Hashtable() ;
		}
		else
		{
			// The map is copied, so later changes by the caller do not reach this object; a null
			// key or value in it makes this constructor throw NullPointerException.
			this.digestValues = new Hashtable(digestValueMap) ;			
		}
		this.cscHandler = null ;
		this.containsData = false ;		
	}
	
	
	
	public boolean containsData()
	{
		return containsData ;
	}

	
	public String getMimeType() {
		return mimeType ;
	}


	public void setMimeType(String mimeType) {
		this.mimeType = mimeType ;
	}


	public int getEncoding() {
		return encoding ;
	}

	public void setEncoding(int encoding) {
		this.encoding = encoding ;
	}


	public String getFileName() {
		return fileName ;
	}


	public void setFileName(String fileName) {
		this.fileName = fileName ;
	}


	public byte[] calculateDigest(String digestName) throws LP7Exception {
		try
		{
			// For example, if the content was buffered with only SHA-1 and SHA-256 is requested,
			// the undecoded bytes are streamed once and the result is cached for later calls.
			// Without a handler, the IllegalStateException from write is wrapped below.
			if (!digestValues.containsKey(digestName))
			{
				DigestOutputStream digestOutputStream = new DigestOutputStream(digestName) ;
				write(digestOutputStream, false) ;
				digestValues.put(digestName, digestOutputStream.getDigestValue()) ;
			}
			return (byte[])digestValues.get(digestName) ;
		}
		catch (LP7Exception exception)
		{
			// Rethrown unchanged so the generic handler below does not wrap it a second time.
			throw exception ;
		}
		catch (Exception exception)
		{
			throw new LP7Exception("Cannot digest the signed data with " + digestName, exception) ;
		}
	}

	
	public void write(OutputStream outputStream) throws IOException, LP7Exception {
		write(outputStream, true) ;
	}

	
	public void write(OutputStream outputStream, boolean decode) throws IOException, LP7Exception {
		OutputStream out ; 
		if (cscHandler == null)
		{
			throw new IllegalStateException("Object has been released or signed data is not reachable") ;			
		}
		else
		{
			int len ;
			InputStream signedContentInputStream = cscHandler.getInputStream() ;
			// Output goes through Base64OutputStream only when decode is true and encoding equals
			// 1; digests pass false for decode and so see the stored bytes.
			if (decode && 1 == encoding)
			{
				out = new UnsyncBufferedOutputStream(new Base64OutputStream(outputStream, WRITE_BUFFER_SIZE, false)) ; 
			}
			else
			{
				out = new UnsyncBufferedOutputStream(outputStream) ;
			}
			byte[] buffer = new byte[READ_BUFFER_SIZE] ;
			while( (len = signedContentInputStream.read(buffer, 0, READ_BUFFER_SIZE)) != -1 ) 
			{
				out.write(buffer, 0, len) ;
			}
			// The flush pushes the bytes still held in the unsynchronized buffer to the target;
			// the target stream stays open for the caller.
			out.flush() ;
		}
	}

	
	public void release()
	{
		if (cscHandler != null)
		{
			cscHandler.release() ;
			// Clearing the reference makes a second release a no-op and makes later write calls
			// fail.
			cscHandler = null ;
		}
	}

	public void finalize()
	{
		release() ;
	}
	

	
	private CSCHandler newCSCHandler(InputStream inputStream, long size, LP7MessageDigestAlgorithm messageDigestAlgorithm) throws IOException, NoSuchAlgorithmException 
	{
		CSCHandler cscHandler ;
		OutputStream out ;
		MessageDigest messageDigest =  null ;
		
		// Storage is chosen from the declared size, but the loop below still reads the stream to
		// its end whatever that size is.
		cscHandler = CSCHandler.getInstance((int)size) ; 
		if (messageDigestAlgorithm == null)
		{
			out = new UnsyncBufferedOutputStream(cscHandler.getOutputStream()) ;
		}
		else
		{
			messageDigest =  MessageDigest.getInstance(messageDigestAlgorithm.getAlgorithmName(), CLP7Provider.bouncyCastleProvider) ;
			out = new UnsyncBufferedOutputStream(new java.security.DigestOutputStream(cscHandler.getOutputStream(), messageDigest)) ;
		}
		int len ;
		byte[] buffer = new byte[READ_BUFFER_SIZE] ;
		while( (len = inputStream.read(buffer, 0, READ_BUFFER_SIZE)) != -1 ) 
		{
			out.write(buffer, 0, len) ;
		}
		// The flush must come before digest() so that bytes still in the buffer pass through the
		// digest stream.
		out.flush() ;
		if (messageDigest != null)
		{
			byte[] digestValue =  messageDigest.digest() ;
			// Caching under the algorithm name lets calculateDigest return this value without a
			// second pass over the content.
			digestValues.put(messageDigestAlgorithm.getAlgorithmName(), digestValue) ;
		}
		return cscHandler ;
	}
}
