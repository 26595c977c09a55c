package com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.navigation;

import com.ralnoro.actionprovider.commands.MapDrillUpCommand;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.OLAPException;

import javax.servlet.http.HttpServletRequest;

/**

 * Drill up command that can be used for the Citation Report Server.

 */
public class WRSDrillUpCommand extends MapDrillUpCommand {

	/**
	 * Used as the name passed to the superclass.
	 */
	private static final String _DEFAULT_CMD_NAME = "Drill Up";

	// Flag indicating if the query should be executed after the command or not.
	private boolean _postQueryExecutionEnabled;

	public WRSDrillUpCommand() {
		// The default constructor does not run the query after drilling up.
		this(false);
	}

	public WRSDrillUpCommand(final boolean postQueryExecutionEnabled) {
		super(_DEFAULT_CMD_NAME);

		// Disable swing by default
		setSwing(false);

		_postQueryExecutionEnabled = postQueryExecutionEnabled;

	}

	public boolean isPostQueryExecutionEnabled() {

		return _postQueryExecutionEnabled;
	}

	@Override
	public void executeQuery(final BusinessQuery businessQuery) throws OLAPException {

		// When disabled, the superclass query is skipped entirely; the log message still says
		// drill down.
		if (isPostQueryExecutionEnabled()) {
			super.executeQuery(businessQuery);
		} else {
			_getLog().log(Log.DEBUG, ">>> Bypassing drill down command query execution by policy <<<");
		}
	}

	private Log _getLog() {
		Object request = getAttribute("request");

		// The instanceof check also covers a null or non-HTTP request, which gets the session-less
		// log.
		return (request instanceof HttpServletRequest) ? SessionScopeManager.getLog((HttpServletRequest) request, this)
				: SessionScopeManager.getLogWOSession(this);

	}
}
