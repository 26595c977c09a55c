/*
 * Adds an on/off switch, set when the object is created, to the expand OLAP command's query step.
 * If the switch is off, executeQuery does not query. It logs a debug message through a log taken
 * from the request or, if there is none, obtained without a session.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.commands.olap.ExpandCommand;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.OLAPException;

import javax.servlet.http.HttpServletRequest;

public class WRSExpandCommand extends ExpandCommand {
	private static final String _DEFAULT_CMD_NAME = "Expand";

	private boolean _postQueryExecutionEnabled;
	
	public WRSExpandCommand() {
		this(false);
	}

	public WRSExpandCommand(boolean enablePostQueryExecution) {
		super(_DEFAULT_CMD_NAME);
		setSwing(false);
		_postQueryExecutionEnabled = enablePostQueryExecution;
	}
	
	public boolean isPostQueryExecutionEnabled() {
		return _postQueryExecutionEnabled;
	}
	
	/**
	 * Example: new WRSExpandCommand(true) runs the parent's query here, while new
	 * WRSExpandCommand() only logs.
	 */
	public void executeQuery(BusinessQuery query) throws OLAPException {
		if (isPostQueryExecutionEnabled()) {
			super.executeQuery(query);
		} else {
			_getLog().log(Log.DEBUG, ">>> Bypassing drill down command query execution by policy <<<");
		}
	}
	
	/**
	 * A null request attribute also takes the session-less path, because instanceof is false for
	 * null.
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
