/*
 * Gives the drill-to-level OLAP command a constructor-set flag that gates its query. When the flag
 * is false, executeQuery performs no query and only logs at debug level. It uses a request-scoped
 * log if the command carries a request, and a session-less one otherwise.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.commands.olap.DrillToLevelCommand;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.OLAPException;

import javax.servlet.http.HttpServletRequest;

public class WRSDrillToLevelCommand extends DrillToLevelCommand {
private static final String _DEFAULT_CMD_NAME = "Expand";

  /**
   * Never reassigned after construction.
   */
  private boolean _postQueryExecutionEnabled;

  public WRSDrillToLevelCommand() {
    this(false);
  }

  public WRSDrillToLevelCommand(boolean enablePostQueryExecution) {
    super(_DEFAULT_CMD_NAME);
    setSwing(false);
    _postQueryExecutionEnabled = enablePostQueryExecution;
  }

  public boolean isPostQueryExecutionEnabled() {
    return _postQueryExecutionEnabled;
  }

  /**
   * Example: new WRSDrillToLevelCommand() leaves the flag false, so a call here logs and returns
   * without calling the parent.
   */
  public void executeQuery(BusinessQuery query) throws OLAPException {
    if (isPostQueryExecutionEnabled()) {
      super.executeQuery(query);
    } else {
      _getLog().log(Log.DEBUG, ">>> Bypassing drill down command query execution by policy <<<");
    }
  }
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
