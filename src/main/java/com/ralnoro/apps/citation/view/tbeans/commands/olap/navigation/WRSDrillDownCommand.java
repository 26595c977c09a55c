/*
 * Extends the drill-down OLAP command with a switch, chosen once when the object is built, that
 * decides whether executeQuery passes the query to the parent. When the switch is off, the query
 * is not executed and a debug line goes to a log found through the stored request.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.commands.olap.DrillDownCommand;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.OLAPException;

import javax.servlet.http.HttpServletRequest;

public class WRSDrillDownCommand extends DrillDownCommand {
	private static final String _DEFAULT_CMD_NAME = "Drill down";

	private boolean _postQueryExecutionEnabled;
	
	public WRSDrillDownCommand() {
		this(false);
	}

	public WRSDrillDownCommand(boolean enablePostQueryExecution) {
		super(_DEFAULT_CMD_NAME);
		setSwing(false);
		_postQueryExecutionEnabled = enablePostQueryExecution;
	}
	
	public boolean isPostQueryExecutionEnabled() {
		return _postQueryExecutionEnabled;
	}
	
	/**
	 * The parent call is the only path here that runs the query. The else branch returns normally
	 * after logging.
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
