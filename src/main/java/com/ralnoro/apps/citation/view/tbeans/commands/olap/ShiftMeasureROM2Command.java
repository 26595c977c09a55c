/*
 * Moves one measure a single step within the measures on its axis, then sends the new layout to
 * the current table. execute finds the table through the report's element adapter and
 * OLAPTableCommandHelper, and works out which axis holds the measures. It removes the chosen
 * measure and reinserts it one place earlier for MOVE_IN, or one place later for any other move
 * type. It then copies the column, row and hidden lists into a TableDataRequest for updateTable.
 * The HTTP request comes from the command's "request" attribute.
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
import com.ralnoro.commands.olap.ShiftMeasureCommand;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * A subclass of ShiftMeasureCommand that shifts the measure on a ROM v2 table
 * via tag beans.
 */
public class ShiftMeasureROM2Command extends ShiftMeasureCommand {

	public ShiftMeasureROM2Command(final String s) {super(s);}


	public int getCommandStatus(final ActionSupportFilter actionSupportFilter) {return super.getCommandStatus(actionSupportFilter);}


	/**
	 * Synchronized per instance. A failure to find the table is logged as a warning; with no
	 * table, only the exit debug message is logged.
	 */
	public synchronized final void execute(final Object object) {
		final HttpServletRequest request = getCurrentHttpRequest();

		// Get the current table
		CitationTable citationTable = null;
		try {
			final MDTableAdapter tableAdapter = (MDTableAdapter)ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
			final OLAPTableCommandHelper tableHelper = new OLAPTableCommandHelper(tableAdapter);
			citationTable = tableHelper.getTable();
		}
		catch (final Exception exception) {_getLog().log(Log.WARN, "\n\n\n\n\nUnable to locate adapter for data item to shift......\n\n\n\n\n");}

		if (citationTable != null) {
			// Axis 0 holds columns, 1 rows, 2 hidden items
			final List newRows = citationTable.getAxisItems(1);

			final List newColumns = citationTable.getAxisItems(0);

			final List newHiddenItems = citationTable.getAxisItems(2);

			// Measures come from the rows if there are any, and otherwise from the columns. With
			// none on either, the method returns before the exit log at its end.
			List measures = DataUtils.getMeasures(newRows);
			if (CommonUtils.isEmpty(measures)) {
				measures = DataUtils.getMeasures(newColumns);
			}
			if (CommonUtils.isEmpty(measures)) {return;}
			final DataItemBean firstMeasure = (DataItemBean)measures.get(0);
			final int measureAxis = citationTable.getAxis(firstMeasure);

			// The first measure's axis picks the list to edit; any axis value other than rows (1)
			// selects the columns.
			final List measureAxisItems = (1 == measureAxis) ? newRows : newColumns;
			//...find bean for measure to be shifted
			DataItemBean shiftItem = null;
			// The bean is searched for only among that axis's items. A data item that is not on
			// that axis leaves shiftItem null and is logged as not found.
			final DataItem iqShiftItem = getDataItem();
			if (iqShiftItem != null) {
				shiftItem = DataUtils.findDataItemBean(measureAxisItems, iqShiftItem);
			}
			if (shiftItem != null) {
				int offset = 0;
				if (getMoveType() == MOVE_IN) {
					offset = -1;
				} else {
					offset = 1;
				}
				// The index is taken before removal so the item goes back in relative to its old
				// place. For example, at index 2 with MOVE_IN it is reinserted at 1. Index 0 with
				// MOVE_IN, or the last index moving out, leaves the item
				// where it was.
				final int shiftItemIndex = measureAxisItems.indexOf(shiftItem);
				measureAxisItems.remove(shiftItem);
				// The target index is clamped to 0..size after removal. For example, with [A,B,C]
				// and B moving out, removal gives [A,C], the target is min(2,2)=2, and the result
				// is [A,C,B].
				measureAxisItems.add(Math.max(0, Math.min(shiftItemIndex + offset, measureAxisItems.size())), shiftItem);

				//update table now
				try {
					// All three lists go into the request, including the ones left unedited. An
					// update failure is logged as an error.
					final TableDataRequest shiftRequest = new TableDataRequest();
					shiftRequest.getColumnItems().addAll(newColumns);
					shiftRequest.getRowItems().addAll(newRows);
					shiftRequest.getHiddenItems().addAll(newHiddenItems);

					citationTable.updateTable(shiftRequest);
				}
				catch (final CitationReportException cre) {_getLog().log(Log.ERROR, cre);}
			} else
				_getLog().log(Log.WARN, "\n\n\n\n\nUnable to locate data item to shift......\n\n\n\n\n");
		}
		// Runs after both the update path and the not-found path.
		_getLog().log(Log.DEBUG, "\n\n\n\n\n_EXITING execute.....\n\n\n\n\n");
	}


	private Log _getLog() {
		final HttpServletRequest request = getCurrentHttpRequest();
		if (request != null) {return SessionScopeManager.getLog(request, this);} else {return SessionScopeManager.getLogWOSession(this);}
	}


	private HttpServletRequest getCurrentHttpRequest() {return (HttpServletRequest)getAttribute("request");}
}
