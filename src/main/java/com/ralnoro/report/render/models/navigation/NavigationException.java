/*
 * Signals navigation requests that cannot be answered, such as page queries made before data
 * retrieval; it adds no state.
 */
package com.ralnoro.report.render.models.navigation;

import com.ralnoro.report.render.ReportRenderException;

public class NavigationException extends ReportRenderException {

  public NavigationException() {
    super();
  }

  public NavigationException(String message) {
    super(message);
  }

  public NavigationException(Throwable cause, String message) {
    super(cause, message);
  }

}
