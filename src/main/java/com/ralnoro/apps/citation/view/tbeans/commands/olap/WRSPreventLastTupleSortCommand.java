package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.commands.olap.PreventLastTupleCellSortCommand;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.OLAPException;

import javax.servlet.http.HttpServletRequest;

/**
 * This custom sort command overrides the default executeQuery method so it
 * can be safely executed by a non-web ready client application.
 */
public class WRSPreventLastTupleSortCommand extends PreventLastTupleCellSortCommand {

	private static final String _DEFAULT_CMD_NAME = "Sort command";

	/**
	 * Local post-query execution policy.
	 */
	private boolean _postQueryExecutionEnabled;

	/**
	 * Default ctor prohibiting post-query execution (for web-ready apps).
	 */
	public WRSPreventLastTupleSortCommand() {this(false);}

	/**
	 * Allows client to decide on post-query execution policy.
	 * @param postQueryExecutionEnabled May be <code>true</code> for non-web-ready
	 * clients, and must be <code>false</code> for web-ready clients.
	 */
	public WRSPreventLastTupleSortCommand(final boolean postQueryExecutionEnabled) {
		// The fixed command name is passed to the parent class, and the Swing mode is switched
		// off.
		super(_DEFAULT_CMD_NAME);
		setSwing(false);
		_postQueryExecutionEnabled = postQueryExecutionEnabled;
	}

	/**
	 * @return The post-query execution policy.
	 */
	public boolean isPostQueryExecutionEnabled() {return _postQueryExecutionEnabled;}

	/**
	 * Overrides the inherited query execution; runs it only if the policy allows.
	 * @param businessQuery
	 * @throws OLAPException
	 */
	public void executeQuery(final BusinessQuery businessQuery) throws OLAPException {
		// Unless enabled at construction, the query is never run; only a debug line is logged.
		if (isPostQueryExecutionEnabled()) {
			super.executeQuery(businessQuery);
		} else {
			final Log log = _getLog();
			log.log(Log.DEBUG, ">>> Bypassing drill down command query execution by policy <<<");
		}
	}

	/**
	 * @return A session-aware logger.
	 */
	private Log _getLog() {
		// instanceof is used so that a missing or non-servlet attribute falls back to the logger
		// that needs no session.
		final Object requestCandidate = getAttribute("request");
		if (requestCandidate instanceof HttpServletRequest) {
			final HttpServletRequest request = (HttpServletRequest)requestCandidate;
			return SessionScopeManager.getLog(request, this);
		} else {return SessionScopeManager.getLogWOSession(this);}
	}
}
