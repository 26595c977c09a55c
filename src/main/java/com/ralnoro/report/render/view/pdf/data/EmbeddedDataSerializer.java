package com.ralnoro.report.render.view.pdf.data;

import com.ralnoro.io.util.FileCleanup;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.SQLException;

/**
 * This class will serialize embedded data contained in a ResultSet into an output stream in XML format.
 * 
 */
public class EmbeddedDataSerializer implements EmbeddedDataSerializerInterface
{
  /**
   * This method copies the temporary ROM XML data that is stored on file to the output stream, replacing the
   * ${VALUECOUNT} placeholder with the real count. This method assumes that
   * {@link EmbeddedDataSerializer#serializeResultSet} has already generated the temporary file.
   * 
   * @param os
   *          the OutputStream to write the document to.
   * @param valuesCount
   *          the number of Values SECTIONS that were serialized.
   * @param tempFile
   *          a temporary filesystem file holding the Values SECTIONS of the ROM XML.
   * @throws IOException
   */
  private void correctValueCount(OutputStream os, int valuesCount, File tempFile) throws IOException
  {
    // after we have a total count, we we need to go fix the ${VALUECOUNT} tag in the file with the real count
    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(tempFile), ENCODING));
    // The temp file is written and read back in the same encoding as the output.
    OutputStreamWriter osw = new OutputStreamWriter(os, ENCODING);

    String line = null;
    boolean foundTag = false;
    try
    {
      while ((line = br.readLine()) != null)
      {
        // Only the first line that holds the placeholder is replaced; later matches are copied as
        // they are.
        if (!foundTag)
        {
          if ((foundTag = (line.indexOf("${VALUECOUNT}") >= 0)) == true)
          {
            // The regex escapes $ and braces; for example 42 rows turns
            // valuesCount="${VALUECOUNT}" into valuesCount="42".
            line = line.replaceAll("\\$\\{VALUECOUNT\\}", String.valueOf(valuesCount));
          }
        }

        osw.write(line);
        // Each line ends in LF whatever the original line endings were.
        osw.write("\n");
      }
    }
    finally
    {
      // close the reader and the writer separately
      if (br != null)
      {
        try
        {
          br.close();
        }
        catch (IOException bc)
        {
          Logger.warn(RenderTextResourceBundle
              .getStringResource("EmbeddedDataSerializer.correctValueCount.IOException.reader.txt"),
              getClass(), bc);
        }
      }
      if (osw != null)
      {
        try
        {
          osw.close();
        }
        catch (IOException osc)
        {
          Logger.warn(RenderTextResourceBundle
              .getStringResource("EmbeddedDataSerializer.correctValueCount.IOException.writer.txt"),
              getClass(), osc);
        }
      }
    }
  }

  /**
   * This method writes the top of the document, the data of the result set and the bottom of the document to
   * the temporary file.
   * 
   * @param p_resultSet
   * @param p_streamer
   * @param p_docParts
   * @param p_tempFile
   * @return the number of values written
   * @throws IOException
   * @throws FileNotFoundException
   * @throws SQLException 
   * @throws ExecutionException 
   */
  private int serializeResultSet(ResultSetInterface p_resultSet, ResultSetStreamingInterface p_streamer, String[] p_docParts,
      File p_tempFile) throws IOException, FileNotFoundException, SQLException, ExecutionException
  {
    // we will write out data to the file as we get it and we'll keep
    // a count as we go. Hold off on actually syncing data up to the
    // passed in stream until we're done so that we can correct the
    // SO from ${VALUECOUNT} to the real count
    FileOutputStream fos = new FileOutputStream(p_tempFile);
    // The row count is only known once streaming ends, so the output is staged in a file first.
    OutputStreamWriter osw = new OutputStreamWriter(fos, ENCODING);

    try
    {
      osw.write(p_docParts[0]);
      p_streamer.write(osw, p_resultSet);
      osw.write(p_docParts[1]);
      // Closing the writer here flushes its buffer before the count is read; closing only the
      // stream would drop any buffered text.
      osw.close();
    }
    finally
    {
      if (fos != null)
      {
        try
        {
          fos.close();
        }
        catch (IOException e)
        {
          Logger.warn(RenderTextResourceBundle
              .getStringResource("EmbeddedDataSerializer.serializeResultSet.IOException.OutputStream.txt"),
              getClass(), e);
        }
      }
    }
    // we know how much data we wrote - return that count
    return p_streamer.getValuesCount();
  }

  /**
   * This method loads a basic ROM XML document and splits it into two pieces - the top half which contains
   * everything up to but not including metadata needed to render data and the bottom half which contains
   * everything following the metadata.
   * 
   * @param docBuff
   * @return the top and the bottom of the document
   * @throws IOException
   */
  private String[] splitDocument(byte[] docBuff) throws IOException
  {
    BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(docBuff), ENCODING));

    String line = null;
    StringBuffer docText = new StringBuffer();

    try
    {
      while ((line = br.readLine()) != null)
      {
        // Tabs are removed from every line of the generated document.
        docText.append(line.replaceAll("\t", ""));
        docText.append("\n");
      }
    }
    finally
    {
      // close the reader
      if (br != null)
      {
        try
        {
          br.close();
        }
        catch (IOException e)
        {
          Logger.warn(RenderTextResourceBundle
              .getStringResource("EmbeddedDataSerializer.splitDocument.IOException.Reader.txt"),
              getClass(), e);
        }
      }
    }

    // look for the tag </IQData>. Everything before
    // that needs to be written to the stream; everything after
    // needs to be written when we're done
    int index = docText.indexOf("</IQData>");
    String[] retVal = new String[2];

    // Throws if "</IQData>" is missing, because index is then -1. The part before the tag gets the
    // embedded data; the tag and the rest follow it.
    retVal[0] = docText.substring(0, index);
    retVal[1] = docText.substring(index);

    return (retVal);
  }

  /**
   * This method creates a basic ROM XML document holding a single, empty IQData with the given name.
   * 
   * @param rdmName
   * @return the serialized document
   * @throws IOException 
   */
  private byte[] createBasicROMDocument(String rdmName) throws IOException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    IQData iqData = new IQData();
    iqData.setName(rdmName);
    Data data = new Data();

    SASReport sasReport = new SASReport();
    data.getIQDataList().add(iqData);
    sasReport.setData(data);
    
    // The result is a document with a single, empty IQData whose end tag marks where the data
    // goes.
    XML.writeReport(sasReport, baos);
    
    return (baos.toByteArray());
  }

  /**
   * @throws IOException
   * @inheritDoc
   */
  public void write(OutputStream outputStream, String p_rdmName, ResultSetInterface p_resultSet) throws ExecutionException, SQLException,
      IOException
  {
    // create the top and bottom of the ROM XML document using a generic, empty
    // document. We'll use this to write the common header elements to the stream,
    // and the footer after we're done.
    ResultSetStreamingInterface streamer = ResultSetStreamerFactory.newResultSetStreamer(p_resultSet);
    // handle non-strategy resultsets
    if(streamer != null)
    {
      // Only supported result set types reach this point; for others nothing at all is written.
      byte[] docBuff = createBasicROMDocument(p_rdmName);
      String[] docParts = splitDocument(docBuff);
  
      // we're going to need to buffer the Values portion of the
      // file so we can track the actual number of records
      // that we read. We don't know what the real
      // size is so we need to write to a temporary
      // location on the filesystem
      File tempFile = FileCleanup.getInstance().newTemporaryFile();
  
      try
      {
        // write all of the data to outputStream
        correctValueCount(outputStream, serializeResultSet(p_resultSet, streamer, docParts, tempFile), tempFile);
      }
      finally
      {
        // we don't need this anymore so delete it now.
        if (tempFile != null)
        {
          // The temp file is deleted even when serialization or copying fails.
          tempFile.delete();
        }
      }
    }      
  }
}
