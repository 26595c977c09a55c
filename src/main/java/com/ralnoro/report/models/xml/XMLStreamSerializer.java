/*
 * Buffers XML text and writes it to the wrapped stream as UTF-8 in chunks. append(String) adds the
 * string's length to a character count and writes the buffer once the count reaches 1024.
 * append(char) counts without checking the limit. flush writes whatever remains and flushes the
 * stream, so text stays buffered until a threshold write or a flush.
 */
package com.ralnoro.report.models.xml;

import java.io.IOException;
import java.io.OutputStream;

class XMLStreamSerializer
  implements XMLSerializerInterface
{
  
  XMLStreamSerializer(OutputStream os)
  {
    this.myStream = os;
    // The initial capacity of 1124 leaves room above the 1024-character threshold.
    this.myTempBuf = new StringBuffer(1124);
    this.myCharCount = 0;
  }
  
  public void append(String s)
    throws IOException
  {
    this.myTempBuf.append(s);
    updateCharCount(s.length());
  }
  
  public void append(char c)
    throws IOException
  {
    this.myTempBuf.append(c);
    this.myCharCount += 1;
  }
  
  void flush()
    throws IOException
  {
    writeTempBuffer();
    this.myStream.flush();
  }
  
  private void updateCharCount(int increment)
    throws IOException
  {
    this.myCharCount += increment;
    // For example, a count of 1000 plus a 30-character string gives 1030, so all 1030 characters
    // are written and the count resets to zero.
    if (this.myCharCount >= 1024)
    {
      writeTempBuffer();
      this.myCharCount = 0;
    }
  }
  
  private void writeTempBuffer()
    throws IOException
  {
    String str = this.myTempBuf.toString();
    byte[] bytes = str.getBytes("UTF-8");
    this.myStream.write(bytes);
    // A new buffer replaces the written one instead of clearing it.
    this.myTempBuf = new StringBuffer(1124);
  }
  
  private OutputStream myStream = null;
  private StringBuffer myTempBuf = null;
  private static final int BUF_LIMIT = 1024;
  private static final int INIT_BUF_SIZE = 1124;
  private int myCharCount = 0;
}
