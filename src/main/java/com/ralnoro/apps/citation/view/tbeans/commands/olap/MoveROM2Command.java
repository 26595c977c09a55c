/*
 * Moves either one data item or the whole block of measures between the column and row axes of the
 * current table, then sends the new layout back to that table. execute finds the table through the
 * report's element adapter and OLAPTableCommandHelper, and reads its column, row and hidden lists.
 * It edits the column and row lists in place, then copies all three lists into a TableDataRequest
 * for updateTable. The HTTP request, which both execute and the logger lookup use, comes from the
 * command's "request" attribute.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.MoveCommand;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * A subclass of MoveCommand that moves data items to a specified axis on a ROM
 * v2 table via tag beans.
 */
public class MoveROM2Command extends MoveCommand {

	public MoveROM2Command(final String s) {super(s);}


	/**
	 * Synchronized, so two calls on the same command instance cannot edit the axis lists at once.
	 * Any failure while finding the table, including the cast to MDTableAdapter, is logged as a
	 * warning and leaves the table null.
	 */
	public synchronized final void execute(final Object object) {

		final HttpServletRequest request = getCurrentHttpRequest();

		// Get the current table
		CitationTable table = null;
		try {
			final MDTableAdapter tableAdapter = (MDTableAdapter)ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
			final OLAPTableCommandHelper tableHelper = new OLAPTableCommandHelper(tableAdapter);
			table = tableHelper.getTable();
		}
		catch (final Exception exception) {_getLog().log(Log.WARN, "Unable to locate adapter for data item to shift......");}

		// Remove the data item from its current axis
		if (table != null) {
			// Axis 0 holds columns, 1 rows, 2 hidden items
			final List newRows = table.getAxisItems(1);

			final List newColumns = table.getAxisItems(0);

			final List newHiddenItems = table.getAxisItems(2);

			// Get move's target axis
			final String uniqueLevelName = getUniqueLevelName();

			// If user did not specify target axis, simply swap measures from where
			// they are currently.
			if (uniqueLevelName != null) {
				// With a level name set, the data item is looked up among the table's result set
				// beans and moved to the end of the other axis, so a column item becomes the last
				// row and a row item becomes the last column. A hidden item (axis 2) ends the
				// command with no update.
				final DataItem diToMove = getDataItem();
				final DataItemBean moveItem = DataUtils.findDataItemBean(table.getResultSetDataItems(), diToMove);
				final int originalAxis = table.getAxis(moveItem);
				if (2 == originalAxis) {
					return;
				} else if (0 == originalAxis) {
					newColumns.remove(moveItem);
					newRows.add(moveItem);
				} else if (1 == originalAxis) {
					newRows.remove(moveItem);
					newColumns.add(moveItem);
				}
			} else {
				// Measures are looked for on the rows first and only then on the columns; if
				// neither axis has any, nothing is updated.
				List measures = DataUtils.getMeasures(newRows);
				if (CommonUtils.isEmpty(measures)) {
					measures = DataUtils.getMeasures(newColumns);
				}
				if (CommonUtils.isEmpty(measures)) {return;}
				final DataItemBean firstMeasure = (DataItemBean)measures.get(0);
				// The first measure's axis decides the direction for all of them. For example,
				// measures on the rows are removed from the rows and appended after the existing
				// columns.
				final int originalMeasureAxis = table.getAxis(firstMeasure);
				if (1 == originalMeasureAxis) {
					newRows.removeAll(measures);
					newColumns.addAll(measures);
				} else if (0 == originalMeasureAxis) {
					newColumns.removeAll(measures);
					newRows.addAll(measures);
				}
			}

			// Update table
			try {
				// The request gets the edited lists in column, row, hidden order. A
				// CitationReportException from updateTable is logged as an error and not rethrown.
				final TableDataRequest moveRequest = new TableDataRequest();
				moveRequest.getColumnItems().addAll(newColumns);
				moveRequest.getRowItems().addAll(newRows);
				moveRequest.getHiddenItems().addAll(newHiddenItems);

				table.updateTable(moveRequest);
			}
			catch (final CitationReportException cre) {_getLog().log(Log.ERROR, cre);}
		} else
			_getLog().log(Log.WARN, "Unable to locate data item to shift......");

	}



	public int getCommandStatus(final ActionSupportFilter actionSupportFilter) {return super.getCommandStatus(actionSupportFilter);}


	/**
	 * Uses the session's log when a request is available, and otherwise a log with no session.
	 */
	private Log _getLog() {
		final HttpServletRequest request = getCurrentHttpRequest();
		if (request != null) {return SessionScopeManager.getLog(request, this);} else {return SessionScopeManager.getLogWOSession(this);}
	}


	private HttpServletRequest getCurrentHttpRequest() {return (HttpServletRequest)getAttribute("request");}
}
