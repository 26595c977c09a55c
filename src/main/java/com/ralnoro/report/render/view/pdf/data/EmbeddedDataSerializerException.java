package com.ralnoro.report.render.view.pdf.data;

import com.ralnoro.report.render.ReportRenderException;

/**
 * This exception is used to indicate an exceptional state in the serialization of embedded data.
 * 
 */
public class EmbeddedDataSerializerException extends ReportRenderException
{
  /**
   * Creates an exception without a message.
   */
  public EmbeddedDataSerializerException()
  {
    // Signals failures while serializing embedded data through the report render exception type.
    super();
  }

  /**
   * Creates an exception with the given message.
   */
  public EmbeddedDataSerializerException(String message)
  {
    super(message);
  }

  /**
   * Creates an exception with the given cause and message.
   */
  public EmbeddedDataSerializerException(Throwable p_cause, String p_message)
  {
    super(p_cause, p_message);
  }
}
