package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.render.ReportRenderException;

/**
 * Objects throw this class if an error occurs while creating a transformation bean.
 */
public class TransformationBeanCreationException extends ReportRenderException
{
  /**
   * Constructs a new TransformationBeanCreationException object with a null detail message.
   */
  public TransformationBeanCreationException()
  {
  }

  /**
   * Constructs a new TransformationBeanCreationException with the specified detail message.
   * @param message - The error message.
   */
  public TransformationBeanCreationException(String message)
  {
    // The message is handed unchanged to ReportRenderException.
    super(message);
  }

  /**
   * Constructs a new TransformationBeanCreationException containing a wrapped exception, with the specified detail message.
   * @param cause - The wrapped exception.
   * @param message - The error message.
   */
  public TransformationBeanCreationException(Throwable cause, String message)
  {
    // Keeps the underlying cause attached so callers can inspect the original failure alongside
    // the message.
    super(cause, message);
  }
}
