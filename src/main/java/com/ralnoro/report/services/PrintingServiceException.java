/*
 * An exception type that adds no state, only constructors that forward to ChainedException.
 */
package com.ralnoro.report.services;

import com.ralnoro.util.ChainedException;

public class PrintingServiceException extends ChainedException {

  public PrintingServiceException() {
  }

  public PrintingServiceException(String str) {
    super(str);
  }

  /**
   * The cause comes first here, then the message text.
   */
  public PrintingServiceException(Throwable t, String str) {
    super(t, str);
  }
}
