/*
 * Keeps content in a temporary file under java.io.tmpdir/.tordafen/ and holds an exclusive channel
 * lock on it from creation until release. Both streams share the one channel and rewind it to
 * position 0, so content is written first and read afterwards. release unlocks the file, closes
 * the channel and deletes the file.
 */
package com.tordafen.clp7.content;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.SecureRandom;

import org.bouncycastle.util.encoders.Hex;

public class CSCFileHandler extends CSCHandler {

  private static final String TORDAFEN_DIRECTORY = "/.tordafen/";

  private File file ;
  private FileChannel channel ;
  private FileLock fileLock ;



  protected CSCFileHandler() throws IOException {
    File tempDirectory = new File(System.getProperty("java.io.tmpdir"), TORDAFEN_DIRECTORY) ;
    tempDirectory.mkdirs();
    SecureRandom random = new SecureRandom() ;
    byte[] buffer = new byte[4];
    // Four random bytes encode to an eight-character hex file name.
    random.nextBytes(buffer);
    file = new File(tempDirectory, new String(Hex.encode(buffer)));
    file.createNewFile();
    channel = new RandomAccessFile(file, "rw").getChannel();
    // lock() blocks until it obtains an exclusive lock over the whole file.
    fileLock = channel.lock();
  }

  
  public OutputStream getOutputStream() throws IOException {
    channel.position(0);
    return Channels.newOutputStream(channel);
  }
  
  
  public InputStream getInputStream() throws IOException {
    channel.position(0);
    return Channels.newInputStream(channel);
  }

  
  public void release() {
    try{
      fileLock.release() ;
      channel.close() ;
    } catch(IOException e) {
      // ignored, the file is deleted anyway
    }
    file.delete() ;
  }
}
