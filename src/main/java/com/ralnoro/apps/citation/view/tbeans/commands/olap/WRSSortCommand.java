package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.commands.olap.SortCommand;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.OLAPException;

import javax.servlet.http.HttpServletRequest;

/**
 * This custom sort command overrides the default executeQuery method so it
 * can be safely executed by a non-web ready client application.
 */
public class WRSSortCommand extends SortCommand {

	private static final String _DEFAULT_CMD_NAME = "Sort command";

	/**
	 * Local post-query execution policy.
	 */
	private boolean _postQueryExecutionEnabled;

	/**
	 * Default ctor prohibiting post-query execution (for web-ready apps).
	 */
	public WRSSortCommand() {this(false);}

	/**
	 * Allows client to decide on post-query execution policy.
	 * @param postQueryExecutionEnabled May be <code>true</code> for non-web-ready
	 * clients, and must be <code>false</code> for web-ready clients.
	 */
	public WRSSortCommand(final boolean postQueryExecutionEnabled) {
		// The fixed command name is passed to the parent class, and the Swing mode is switched
		// off. Without an argument, the post-query policy is false.
		super(_DEFAULT_CMD_NAME);
		setSwing(false);
		_postQueryExecutionEnabled = postQueryExecutionEnabled;
	}

	/**
	 * @return The post-query execution policy.
	 */
	public boolean isPostQueryExecutionEnabled() {return _postQueryExecutionEnabled;}

	/**
	 * Overrides the inherited query execution.
	 * This allows post-query execution only for non-web-ready clients.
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
	 * Adds the web link aspect to the default command status.
	 * @param actionSupportFilter
	 * @return default command status, or disabled status if applied to a Web Link.
	 */
	public int getCommandStatus(final ActionSupportFilter actionSupportFilter) {
		int status = super.getCommandStatus(actionSupportFilter);
		// Only an otherwise enabled status (0) is checked. Data items enabled as HTML web links
		// get status 16 instead.
		if (status == 0) {
			final DataItem dataItem = getDataItem();
			if ((dataItem != null) && DataItemWrapper.isHTMLWebLinkEnabled(dataItem)) {status = 16;}
		}
		return status;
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
