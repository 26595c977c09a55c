/*
 * Wraps the collapse-all OLAP command so its query runs only when a flag fixed at construction is
 * true. Otherwise executeQuery skips the parent's query and writes a debug entry to a log chosen
 * from the request attribute.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.commands.olap.CollapseAllCommand;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.OLAPException;

import javax.servlet.http.HttpServletRequest;

public class WRSCollapseAllCommand extends CollapseAllCommand {
  private static final String _DEFAULT_CMD_NAME = "Collapse_All";

  /**
   * Set only by the constructor. The no-argument constructor leaves it false, so queries are
   * skipped by default.
   */
  private boolean _postQueryExecutionEnabled;

  public WRSCollapseAllCommand() {
    this(false);
  }

  public WRSCollapseAllCommand(boolean enablePostQueryExecution) {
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
   * Picks a request-bound log when the attribute named request is an HttpServletRequest. A null or
   * any other value falls back to the log obtained without a session.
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
