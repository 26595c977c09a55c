/*
 * Turns the expand-all OLAP command into one whose query step is skipped unless a constructor
 * argument enables it. executeQuery delegates to the parent only when isPostQueryExecutionEnabled
 * is true; otherwise it logs at debug level through a log resolved from the request attribute.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.commands.olap.ExpandAllCommand;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.OLAPException;

import javax.servlet.http.HttpServletRequest;

public class WRSExpandAllCommand extends ExpandAllCommand {
	private static final String _DEFAULT_CMD_NAME = "Expand";

	/**
	 * Assigned once in the constructor, and false when the no-argument constructor is used.
	 */
	private boolean _postQueryExecutionEnabled;
	
	public WRSExpandAllCommand() {
		this(false);
	}

	public WRSExpandAllCommand(boolean enablePostQueryExecution) {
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
	 * Returns a request-based log only for an HttpServletRequest attribute.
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
