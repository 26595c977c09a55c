package com.ralnoro.report.render.view.pdf.data;

import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.SQLException;

/**
 * Base streamer that keeps the count of written rows and escapes text for XML.
 */
public abstract class AbstractResultSetStreamer implements ResultSetStreamingInterface
{
  /** The number of values written to the embedded data section */
  private int _rowCount = 0;
  
  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.report.render.view.pdf.data.ResultSetStreamingInterface#getValuesCount()
   */
  public int getValuesCount()
  {
    // Holds the count from the last write; it is 0 before any write.
    return _rowCount;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.report.render.view.pdf.data.ResultSetStreamingInterface#write(java.io.OutputStream,
   * com.ralnoro.iquery.execution2.ResultSetInterface)
   */
  public void write(OutputStream os, ResultSetInterface rsi) throws ExecutionException, IOException, SQLException
  {
    Writer writer = null;
    try
    {
      // Uses the platform default charset, and closing the writer also closes the caller's stream.
      writer = new OutputStreamWriter(os);
      write(writer, rsi);
    }
    finally
    {
      if (writer != null)
      {
        try
        {
          writer.close();
        }
        catch (IOException e)
        {
          // exception trapped - do nothing
        }
        
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.report.render.view.pdf.data.ResultSetStreamingInterface#write(java.io.Writer,
   * com.ralnoro.iquery.execution2.ResultSetInterface)
   */
  abstract public void write(Writer w, ResultSetInterface rsi) throws IOException, SQLException, ExecutionException;

  /**
   * Protected setter for {@link #_rowCount}
   * 
   * @param rowCount
   */
  protected void setValuesCount(int rowCount)
  {
    // Subclasses raise this once per row while streaming.
    _rowCount = rowCount;
  }

  /**
   * Normalizes an element or attribute value before it is written to the output stream.
   * 
   * @param s
   *          the string to normalize
   * @return The normalized string as a String.
   */
  public static final String normalize(String s)
  {
    // line breaks are kept as they are unless this is set
    boolean escapeLineBreaks = false;
    StringBuffer str = new StringBuffer();

    // A null input gives an empty string instead of an exception.
    int len = (s != null) ? s.length() : 0;
    for (int i = 0; i < len; i++)
    {
      char ch = s.charAt(i);
      switch (ch)
      {
      case '<':
      {
        str.append("&lt;");
        break;
      }
      case '>':
      {
        str.append("&gt;");
        break;
      }
      case '&':
      {
        str.append("&amp;");
        break;
      }
      // All five XML special characters are escaped, so the result fits both element text and
      // attribute values.
      case '"':
      {
        str.append("&quot;");
        break;
      }
      case '\r':
      case '\n':
      {
        // Always false here, so CR and LF are copied through unchanged.
        if (escapeLineBreaks)
        {
          str.append("&#");
          str.append(Integer.toString(ch));
          str.append(';');
        }
        else
        {
          str.append(ch);
        }
        break;
      }
      case '\'':
      {
        str.append("&apos;");
        break;
      }

      default:
      {
        str.append(ch);
      }
      }
    }

    return (str.toString());
  }
}
