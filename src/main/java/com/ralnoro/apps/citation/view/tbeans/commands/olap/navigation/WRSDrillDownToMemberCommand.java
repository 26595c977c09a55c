/*
 * Subclasses the member-name drill-down command under the name Expand and makes its query run
 * optional, set by a constructor argument. executeQuery forwards to the parent only when enabled;
 * otherwise it records a debug message in a log resolved from the request attribute.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.commands.olap.DrillDownMemberNameCommand;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.OLAPException;

import javax.servlet.http.HttpServletRequest;

public class WRSDrillDownToMemberCommand extends DrillDownMemberNameCommand {
private static final String _DEFAULT_CMD_NAME = "Expand";

  private boolean _postQueryExecutionEnabled;

  public WRSDrillDownToMemberCommand() {
    this(false);
  }

  /**
   * The parent is built first, then setSwing is called with false, and the flag is stored last.
   * The no-argument form passes false.
   */
  public WRSDrillDownToMemberCommand(boolean enablePostQueryExecution) {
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
   * Falls back to the session-less log whenever no HttpServletRequest is stored.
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
