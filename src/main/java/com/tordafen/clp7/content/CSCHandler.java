/*
 * Abstract storage for content to be signed: callers write through getOutputStream, read back
 * through getInputStream, then call release.
 */
package com.tordafen.clp7.content;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CSCHandler {

  public static final int MAX_MEMORY_BUFFER_SIZE = 512 * 1024 ;

  
  
  /**
   * For example, a length of 1000 gives a 1000-byte memory buffer, while 0, a negative length or
   * 524288 and above give a temporary file.
   */
  public static CSCHandler getInstance(long length) throws IOException {
    // small contents are kept in memory, others in a temporary file
    return (length > 0 && length < MAX_MEMORY_BUFFER_SIZE) ?
            new CSCByteArrayHandler((int)length) : new CSCFileHandler() ;
  }
    
  
  public abstract OutputStream getOutputStream() throws IOException ;
  
  
  public abstract InputStream getInputStream() throws IOException ;
  
  
  public abstract void release() ;
}
