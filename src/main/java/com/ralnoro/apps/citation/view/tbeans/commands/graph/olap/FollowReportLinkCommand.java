/*
 * Builds a report link from a graph data row and leaves its destination on the request as a
 * forward to follow after the command. execute finds the actioned graph adapter for the current
 * request and creates a link for the row given by setRow, with no column. It marks the link
 * external, lets the linking helper prepare it, and turns it into a URL. The helper's forward info
 * is then stored under "POST_COMMAND_EXECUTION_FORWARD_PATH". setRow should be called before
 * execute, because the row otherwise stays 0. A failure is logged as a warning and sets no
 * attribute.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.graph.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportLinkingHelper;
import com.ralnoro.commands.olap.BaseOLAPCommand;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;

import javax.servlet.http.HttpServletRequest;

public class FollowReportLinkCommand extends BaseOLAPCommand {

	private AbstractAction _romActionDefinition;

	/**
	 * Stays 0 until setRow is called.
	 */
	private int _row;

	public FollowReportLinkCommand(final AbstractAction actionDefinition) {

		super("Follow Report Link");
		_romActionDefinition = actionDefinition;
	}

	AbstractAction getRomActionDefinition() {

		return _romActionDefinition;
	}

	public int getRow() {

		return _row;
	}

	public void setRow(final int row) {

		_row = row;
	}

	public final void execute(final Object arg0) {

		try {
			OLAPGraphAdapter graphAdapter = (OLAPGraphAdapter) ReportElementActionManager
					.findReportElementAdapterInCurrentReport(getCurrentHttpRequest());
			int row = getRow();
			// A null column keys the link on the row alone.
			String column = null;
			HttpAction linkAction = graphAdapter.createReportLink(_romActionDefinition, row, column);

			// mark the link as external
			linkAction.setExternal(true);

			ReportLinkingHelper.prepareDirectlyFollowedReportLinkingAction(_romActionDefinition, linkAction,
					graphAdapter, graphAdapter.getChartComponent());

			HttpServletRequest request = getCurrentHttpRequest();
			String httpDestination = Util.generateURL(linkAction);
			Object fwdInfo = ReportLinkingHelper.prepareReportLinkingDestinationForward(_romActionDefinition,
					httpDestination);

			// This runs last, so an exception in any earlier step leaves the attribute unset.
			request.setAttribute("POST_COMMAND_EXECUTION_FORWARD_PATH", fwdInfo);

		} catch (Exception e) {
			_getLog().log(Log.WARN, e);
		}

	}

	@Override
	public int getCommandStatus(final ActionSupportFilter arg0) {

		// Status 0 whatever the filter.
		return 0;
	}

	@Override
	public boolean isSupported(final ActionSupportFilter arg0) {

		// Offered for every filter.
		return true;
	}

	private Log _getLog() {
		HttpServletRequest request = getCurrentHttpRequest();

		// Falls back to the session-less log when no request attribute is present.
		return request != null ? SessionScopeManager.getLog(request, this) : SessionScopeManager.getLogWOSession(this);
	}

	private HttpServletRequest getCurrentHttpRequest() {

		return (HttpServletRequest) getAttribute("request");
	}
}
