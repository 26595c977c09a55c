/*
 * Wraps the drill-up OLAP command so that running its query depends on a flag passed at
 * construction, false by default. With the flag off, executeQuery does not delegate and instead
 * writes a debug message to a log tied to the request attribute when one is present.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.commands.olap.DrillUpCommand;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.OLAPException;

import javax.servlet.http.HttpServletRequest;

public class WRSDrillUpCommand extends DrillUpCommand {
private static final String _DEFAULT_CMD_NAME = "Drill Up";

  private boolean _postQueryExecutionEnabled;

  public WRSDrillUpCommand() {
    this(false);
  }

  public WRSDrillUpCommand(boolean enablePostQueryExecution) {
    super(_DEFAULT_CMD_NAME);
    setSwing(false);
    _postQueryExecutionEnabled = enablePostQueryExecution;
  }

  public boolean isPostQueryExecutionEnabled() {
    return _postQueryExecutionEnabled;
  }

  /**
   * Passing true to the constructor leaves the parent's query behaviour unchanged.
   */
  public void executeQuery(BusinessQuery query) throws OLAPException {
    if (isPostQueryExecutionEnabled()) {
      super.executeQuery(query);
    } else {
      _getLog().log(Log.DEBUG, ">>> Bypassing drill down command query execution by policy <<<");
    }
  }
  /**
   * An attribute that is not an HttpServletRequest leads to the session-less log.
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
