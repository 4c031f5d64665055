/*
 * Keeps content in a growable in-memory byte array. The output stream appends at count and
 * enlarges the array as needed, and the input stream reads the first count bytes.
 */
package com.tordafen.clp7.content;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CSCByteArrayHandler extends CSCHandler {

  /**
   * Each growth step adds 65536 bytes; this is also the initial capacity when the size given is
   * negative.
   */
  private final int BLOCK_SIZE = 64 * 1024 ;
  
  private byte[] buffer ;
  private int count ;

  

  protected CSCByteArrayHandler() {
    buffer = new byte[BLOCK_SIZE];
    count = 0 ;
  }

  
  protected CSCByteArrayHandler(int size) { 
    if(size >= 0) {
      // A size of 0 gives an empty array that grows on the first write.
      buffer = new byte[size] ;
    } else {
      buffer = new byte[BLOCK_SIZE] ; 
    }
    count = 0 ;
  }
  
  
  public OutputStream getOutputStream()  throws IOException {
    // Resetting count discards the earlier content, so each output stream starts a fresh write.
    count = 0 ;
    return newOutputStream() ;
  }
  
  
  public InputStream getInputStream() throws IOException {
    return new ByteArrayInputStream(buffer, 0, count) ;
  }
    

  private OutputStream newOutputStream() {
    return 
      new java.io.OutputStream() {
        public synchronized void write(int b) {
            int newcount = count + 1 ;
            if (newcount > buffer.length) {
                byte newbuf[] = new byte[Math.max(buffer.length + BLOCK_SIZE, newcount)] ;
                System.arraycopy(buffer, 0, newbuf, 0, count) ;
                buffer = newbuf ;
            }
            buffer[count] = (byte)b ;
            count = newcount ;
          }
    
        public synchronized void write(byte b[], int off, int len) {
          // The (off + len) < 0 test catches int overflow of the sum.
          if ((off < 0) || (off > b.length) || (len < 0) ||
              ((off + len) > b.length) || ((off + len) < 0)) 
          {
          throw new IndexOutOfBoundsException() ;
        } else if (len == 0) {
          return ;
          }
          int newcount = count + len ;
          if (newcount > buffer.length) {
              // For example, with a full capacity of 1000, a 10-byte write grows the array to
              // max(66536, 1010) = 66536 bytes, and a 100000-byte write grows it to 101000.
              byte newbuf[] = new byte[Math.max(buffer.length + BLOCK_SIZE, newcount)] ;
              System.arraycopy(buffer, 0, newbuf, 0, count) ;
              buffer = newbuf ;
          }
          System.arraycopy(b, off, buffer, count, len) ;
          count = newcount ;
        }
    } ;
  }
  
  public void release() {
    // Only count is reset; the array is kept until the object itself is discarded.
    count = 0;
  }
}
