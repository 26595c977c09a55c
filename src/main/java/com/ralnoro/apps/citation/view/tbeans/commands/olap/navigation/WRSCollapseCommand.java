/*
 * Adapts the single-collapse OLAP command so the parent's query runs only if the constructor
 * enabled it. With the flag off, executeQuery logs a debug line instead, using a log looked up
 * through the request when one is available.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.commands.olap.CollapseCommand;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.OLAPException;

import javax.servlet.http.HttpServletRequest;

public class WRSCollapseCommand extends CollapseCommand {
private static final String _DEFAULT_CMD_NAME = "Collapse";

  /**
   * Fixed at construction and read through isPostQueryExecutionEnabled. Defaults to false.
   */
  private boolean _postQueryExecutionEnabled;

  public WRSCollapseCommand() {
    this(false);
  }

  public WRSCollapseCommand(boolean enablePostQueryExecution) {
    super(_DEFAULT_CMD_NAME);
    setSwing(false);
    _postQueryExecutionEnabled = enablePostQueryExecution;
  }

  public boolean isPostQueryExecutionEnabled() {
    return _postQueryExecutionEnabled;
  }

  public void executeQuery(BusinessQuery query) throws OLAPException {
    if (isPostQueryExecutionEnabled()) {
      super.executeQuery(query);
    } else {
      _getLog().log(Log.DEBUG, ">>> Bypassing drill down command query execution by policy <<<");
    }
  }
  /**
   * Because instanceof is false for null, a missing request attribute also leads to the log
   * obtained without a session.
   */
  private Log _getLog() {
	  HttpServletRequest currentRequest = null;
	  Object obRequest = getAttribute("request");
	  if (obRequest instanceof HttpServletRequest) {
		  currentRequest = (HttpServletRequest)obRequest;
		  return SessionScopeManager.getLog(currentRequest, this);
	  }
	  return SessionScopeManager.getLogWOSession(this);
  }
}
