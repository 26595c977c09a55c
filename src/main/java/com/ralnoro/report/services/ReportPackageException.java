/*
 * A ChainedException subclass with no added state; each constructor only forwards to the
 * superclass.
 */
package com.ralnoro.report.services;

import com.ralnoro.util.ChainedException;

public class ReportPackageException extends ChainedException {

  public ReportPackageException() {
  }

  public ReportPackageException(String str) {
    super(str);
  }
  
  /**
   * The cause comes before the message in this constructor.
   */
  public ReportPackageException(Throwable t, String str) {
    super(t, str);
  }

}
