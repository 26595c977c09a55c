package com.ralnoro.apps.citation.view.tbeans.commands.table.crosstab.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportLinkingHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.MDTableAdapterHelper;
import com.ralnoro.commands.olap.BaseOLAPCommand;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.storage.olap.TupleInterface;

import javax.servlet.http.HttpServletRequest;

/**
 * Follows a report link from an OLAP crosstab cell. The cell is given by the row and column
 * indexes, which must be set before execute runs.
 */
public class FollowReportLinkCommand
    extends BaseOLAPCommand
{
	private AbstractAction _romActionDefinition;
	private int _rowIndex;
	private int _columnIndex;
	private TupleInterface[] _rowTuples;
	private TupleInterface[] _columnTuples;

	public FollowReportLinkCommand( AbstractAction actionDefinition )
	{
		super( "Follow Report Link" );
		_romActionDefinition = actionDefinition;
	}

	AbstractAction getRomActionDefinition()
	{
		return _romActionDefinition;
	}

	/**
	 * Returns the rowIndex.
	 * @return int
	 */
	public int getRowIndex()
	{
		return _rowIndex;
	}

	/**
	 * Sets the rowIndex.
	 * @param rowIndex The rowIndex to set
	 */
	public void setRowIndex( int rowIndex )
	{
		_rowIndex = rowIndex;
	}

	/**
	 * Returns the columnIndex.
	 * @return int
	 */
	public int getColumnIndex()
	{
		return _columnIndex;
	}

	/**
	 * Sets the columnIndex.
	 * @param columnIndex The columnIndex to set
	 */
	public void setColumnIndex( int columnIndex )
	{
		_columnIndex = columnIndex;
	}

	/**
	 * Returns the rowTuples.
	 * @return TupleInterface[]
	 */
	public TupleInterface[] getRowTuples()
	{
		return _rowTuples;
	}

	/**
	 * Sets the rowTuples.
	 * @param rowTuples The rowTuples to set
	 */
	public void setRowTuples( TupleInterface[] rowTuples )
	{
		_rowTuples = rowTuples;
	}

	/**
	 * Returns the columnTuples.
	 * @return TupleInterface[]
	 */
	public TupleInterface[] getColumnTuples()
	{
		return _columnTuples;
	}

	/**
	 * Sets the columnTuples.
	 * @param columnTuples The columnTuples to set
	 */
	public void setColumnTuples( TupleInterface[] columnTuples )
	{
		_columnTuples = columnTuples;
	}

	/** Follows the selected report link.
	 * @param object unspecified.  Not currently used.
	 */
	public final void execute( Object object )
	{

		try
		{
			MDTableAdapter tableAdapter =
			(MDTableAdapter) ReportElementActionManager
				.findReportElementAdapterInCurrentReport( getCurrentHttpRequest() );

			MDTableAdapterHelper adapterHelper = new MDTableAdapterHelper( tableAdapter );
			int row = getRowIndex();
			int column = getColumnIndex();
			// The link is built from the stored action definition and the cell position.
			HttpAction linkAction =
			tableAdapter.createReportLink( _romActionDefinition, row, column );
			// force the link action to be external
			linkAction.setExternal( true );
			//prepare for the actual following
			ReportLinkingHelper.prepareDirectlyFollowedReportLinkingAction(
			_romActionDefinition, linkAction, tableAdapter, adapterHelper.getTableView() );

			// set up the forward to the report link destination
			HttpServletRequest request = getCurrentHttpRequest();
			String httpDestination = Util.generateURL( linkAction );
			Object fwdInfo =
			ReportLinkingHelper.prepareReportLinkingDestinationForward(
			_romActionDefinition, httpDestination );
			// The forward is stored as a request attribute, so it only has effect if the request
			// is processed after this command executes. Any failure along the way is logged and no
			// forward is set.
			request.setAttribute(
				"POST_COMMAND_EXECUTION_FORWARD_PATH",
				fwdInfo );
		}
		catch( Exception ex )
		{
			_getLog().log( Log.WARN, ex );
		}
	}
	/**
	 * Always reports the command as enabled, whatever the area.
	 */
	public int getCommandStatus( ActionSupportFilter actionFilter )
	{

		return 0;
	}

	/**
	 * This command is supported on every area.
	 *  @param actionFilter - an ActionSupportFilter which specifies area
	 being considered
	 * @return boolean - always true
	 */
	public boolean isSupported( ActionSupportFilter actionFilter )
	{
		return true;
	}

	private Log _getLog()
	{
		Log retLog = null;
		HttpServletRequest request = getCurrentHttpRequest();
		// Without a request, the log falls back to a session-less one.
		if ( request != null )
		{
			retLog = SessionScopeManager.getLog( request, this );
		}
		else
		{
			retLog = SessionScopeManager.getLogWOSession( this );
		}
		return retLog;
	}

	private HttpServletRequest getCurrentHttpRequest()
	{
		return (HttpServletRequest) getAttribute( "request" );
	}

}
