/*
 * Holds one burst output on disk: from a file index and a format it names a report file, a
 * stylesheet, an XML metadata file and an image directory in the working directory. The report and
 * style streams are opened on first request and reused until close. Recipients, channels and the
 * by-group value live in a ConfigurationImplementation that close saves to the metadata file. The
 * getters reload that file only when the in-memory properties are empty, so a chunk built with the
 * same index and directory can read values an earlier one saved.
 */
package com.ralnoro.report.output.management.bursting;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.metadata.RecipientsInterface;
import com.ralnoro.report.output.management.configuration.ConfigurationImplementation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

/**
 * A Chunk is a place where a rendered report is stored as well as some meta data like recipients email lists
 * and channels.
 */
public class ReportChunk
{
  /**
   * Prefix of every generated name; the file index follows it.
   */
  public static final String FILE_NAME = "BurstReport";

  /** The file the rendered report is written to. */
  private File _reportFile = null;

  /** A file with css rules that belongs to the report. */
  private File _styleFile = null;

  /** Some custom properties that belongs to the report. */
  private File _metaDataFile = null;

  /**
   * Written by the setters, saved by close, and filled from the metadata file by loadProperties
   * when empty.
   */
  private ConfigurationImplementation _properties = new ConfigurationImplementation();

  /**
   * Null until openOutputStream is called; close closes it only when set.
   */
  private OutputStream _reportFileHandle;

  private OutputStream _styleFileHandle;

  private static final int BUFFER_SIZE = 8192;

  private final File _workingDirectory;

  private final String _reportFormat;

  private File _imageDirectory = null;

  /**
   * Starts as an empty array, so getImageFiles does not return null before setImageFiles is
   * called.
   */
  private File[] _imageFiles = new File[0];

  public ReportChunk(final int fileIndex, final File workingDirectory, final String reportFormat)
  {
    _workingDirectory = workingDirectory;
    _reportFormat = reportFormat;
    // Example: index 3 with format "html" gives BurstReport3.html, BurstReport3.css,
    // BurstReport3.xml and the directory BurstReport3.images.
    _reportFile = new File(_workingDirectory, FILE_NAME + fileIndex + "." + _reportFormat);

    _styleFile = new File(_workingDirectory, FILE_NAME + fileIndex + "." + "css");
    _metaDataFile = new File(_workingDirectory, FILE_NAME + fileIndex + "." + "xml");
    // Only the name is fixed here; the directory is created by getImageDirectory.
    _imageDirectory = new File(_workingDirectory, FILE_NAME + fileIndex + ".images");
  }

  public OutputStream openOutputStream() throws IOException
  {
    // Later calls return the same buffered stream; FileOutputStream creates or truncates the file
    // on the first call.
    if (_reportFileHandle == null)
    {
      _reportFileHandle = new BufferedOutputStream(new FileOutputStream(getReportFile()), BUFFER_SIZE);
    }

    return _reportFileHandle;
  }

  /**
   * Tries all three steps even when an earlier one fails; each later failure replaces the stored
   * exception, so only the last is thrown.
   */
  public void close() throws OutputManagementException
  {
    OutputManagementException exception = null;
    try
    {
      _properties.save(_metaDataFile);
    }
    catch (final IOException e)
    {
      exception = new OutputManagementException(e, RB.getStringResource("ReportChunk.close.IOException1.txt"));
    }

    try
    {
      if (_reportFileHandle != null)
      {
        _reportFileHandle.close();
      }
    }
    catch (final IOException e)
    {
      exception = new OutputManagementException(e, RB.getStringResource("ReportChunk.close.IOException2.txt"));
    }

    try
    {
      if (_styleFileHandle != null)
      {
        _styleFileHandle.close();
      }
    }
    catch (final IOException e)
    {
      exception = new OutputManagementException(e, RB.getStringResource("ReportChunk.close.IOException3.txt"));
    }

    if (exception != null)
    {
      throw exception;
    }
  }

  /**
   * @return A file that points to a file containing the report that this chunk contains
   */
  public File getReportFile()
  {
    return _reportFile;
  }

  public void setRecipients(final RecipientsInterface recipientHolder)
  {
    // Numbering starts at 1. Example: two emails give Recipients.Recipient1, Recipients.Recipient2
    // and Recipients.Count 2; channels are counted separately.
    int recipientCount = 1;
    int channelCount = 1;

    List emailList = recipientHolder.getEmails();
    for (Iterator i = emailList.iterator(); i.hasNext();)
    {
      final String emailAddress = (String)i.next();
      _properties.setString("Recipients.Recipient" + (recipientCount++), emailAddress);
    }

    List channelList = recipientHolder.getChannels();
    for (Iterator i = channelList.iterator(); i.hasNext();)
    {
      final String channelAddress = (String)i.next();
      _properties.setString("Channels.Channel" + (channelCount++), channelAddress);
    }

    _properties.setInt("Recipients.Count", recipientCount - 1);
    _properties.setInt("Channels.Count", channelCount - 1);

  }

  public String[] getEmails() throws OutputManagementException
  {
    final String emailCount = "Recipients.Count";
    final String email = "Recipients.Recipient";
    return loadRecipients(emailCount, email);
  }

  public String[] getChannels() throws OutputManagementException
  {
    final String channelCount = "Channels.Count";
    final String channel = "Channels.Channel";
    return loadRecipients(channelCount, channel);
  }

  /**
   * Reads the count under the given key, then the entries prefix+1 to prefix+count; the parameter
   * named channel serves as the prefix for emails as well as channels.
   */
  private String[] loadRecipients(final String count, final String channel) throws OutputManagementException
  {
    loadProperties();
    final int recipientCount = _properties.getInt(count);
    final String[] recipients = new String[recipientCount];
    for (int i = 0; i < recipientCount; i++)
    {
      final String recipient = _properties.getString(channel + (i + 1));
      recipients[i] = recipient;
    }

    return recipients;
  }

  public void setByGroupValue(final String byGroupValue)
  {
    _properties.setString("ByGroupValue", byGroupValue);
  }

  public String getByGroupValue() throws OutputManagementException
  {
    loadProperties();
    return _properties.getString("ByGroupValue");
  }

  private void loadProperties() throws OutputManagementException
  {
    try
    {
      // Values already set in memory keep the file from being read; the load happens only when
      // nothing is held yet.
      if (_properties.isEmpty())
      {
        _properties.load(_metaDataFile);
      }
    }
    catch (final IOException e)
    {
      throw new OutputManagementException(e, RB.getStringResource("ReportChunk.loadProperties.IOException.txt"));
    }
  }

  public File getImageDirectory()
  {
    // The directory is created on the first request.
    if (!_imageDirectory.exists())
    {
      _imageDirectory.mkdirs();
    }
    return _imageDirectory;
  }

  public OutputStream openStyleOutputStream() throws IOException
  {
    if (_styleFileHandle == null)
    {
      _styleFileHandle = new BufferedOutputStream(new FileOutputStream(getStyleFile()), BUFFER_SIZE);
    }

    return _styleFileHandle;
  }

  public File getStyleFile()
  {
    return _styleFile;
  }

  /**
   * @return all the image files needed by this chunk
   */
  public File[] getImageFiles()
  {
    return _imageFiles;
  }

  /**
   * Set the image files needed by this chunk.
   * @param imageFiles the image files
   */
  public void setImageFiles(final File[] imageFiles)
  {
    // The array is stored as given, and getImageFiles returns that same array.
    _imageFiles = imageFiles;
  }
}
