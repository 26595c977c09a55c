/*
 * Subclass of ReportRenderException that ReportActionsHelper throws when an action cannot be
 * built. Its constructors hand the message and cause straight to the superclass.
 */
package com.ralnoro.report.render.helpers;

import com.ralnoro.report.render.ReportRenderException;

/**
 * Exception used by ReportActionsHelper
 *
 */
public class ReportActionsHelperException extends ReportRenderException {

  public ReportActionsHelperException() {
    super();
  }

  public ReportActionsHelperException(String message) {
    super(message);
  }

  public ReportActionsHelperException(Throwable cause, String message) {
    super(cause, message);
  }

}
