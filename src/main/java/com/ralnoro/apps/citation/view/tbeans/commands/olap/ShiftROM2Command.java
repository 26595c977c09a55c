/*
 * Moves one data item a single place along its column or row axis and sends the new layout to the
 * current table. execute finds the table through the report's element adapter and
 * OLAPTableCommandHelper, then looks up the item's bean among all result set items. It edits the
 * list of the axis that holds the item. Finally, the three axis lists are copied into a
 * TableDataRequest for updateTable. The HTTP request comes from the command's "request" attribute.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.ShiftCommand;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * A subclass of ShiftCommand that shifts data items on a ROM v2 table via tag
 * beans.
 */
public class ShiftROM2Command extends ShiftCommand {

	public ShiftROM2Command(final String s) {super(s);}


	public int getCommandStatus(final ActionSupportFilter actionSupportFilter) {return super.getCommandStatus(actionSupportFilter);}


	public synchronized final void execute(final Object object) {

		// Get the current table
		CitationTable citationTable = null;
		try {
			final HttpServletRequest request = getCurrentHttpRequest();
			final MDTableAdapter tableAdapter = (MDTableAdapter)ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
			final OLAPTableCommandHelper tableHelper = new OLAPTableCommandHelper(tableAdapter);
			citationTable = tableHelper.getTable();
		}
		catch (final Exception exception) {_getLog().log(Log.WARN, "Unable to locate adapter to perform shift request on");}

		// Without a table there is nothing to edit, so the command logs a warning and returns.
		if (citationTable == null) {
			_getLog().log(Log.WARN, "\n\n\n\n\nUnable to locate table definition to perform shift request on......\n\n\n\n\n");
			return;
		}

		final DataItem diToShift = getDataItem();

		final DataItemBean shiftItem = DataUtils.findDataItemBean(citationTable.getResultSetDataItems(), diToShift);

		if (shiftItem == null) {_getLog().log(Log.WARN, "\n\n\n\n\nUnable to locate data item to shift......\n\n\n\n\n");}

		// The direction here is the opposite of the measure shift: MOVE_IN adds one to the index,
		// and any other move type subtracts one.
		int offset = 0;
		if (getMoveType() == MOVE_IN) {
			offset = 1;
		} else {
			offset = -1;
		}
		// Axis 0 holds columns, 1 rows, 2 hidden items
		final List newRows = citationTable.getAxisItems(1);

		final List newColumns = citationTable.getAxisItems(0);

		final List newHiddenItems = citationTable.getAxisItems(2);

		// Only column (0) and row (1) items can be shifted. A hidden item or any other axis value
		// ends the command with no update.
		final int originalAxis = citationTable.getAxis(shiftItem);
		List shiftAxisItems;
		switch (originalAxis) {
			case 0:

				shiftAxisItems = newColumns;
				break;
			case 1:

				shiftAxisItems = newRows;
				break;
			default:
				return;
		}
		final int shiftItemIndex = shiftAxisItems.indexOf(shiftItem);
		// A target outside the list ends the command unchanged, so the first item cannot move back
		// and the last cannot move forward. For example, with 3 items, index 2 plus 1 gives 3,
		// which is rejected.
		if ((shiftItemIndex + offset < 0) || (shiftItemIndex + offset >= shiftAxisItems.size())) {return;}
		shiftAxisItems.remove(shiftItem);
		// Shifting next to a measure jumps over the whole block of measures
		if (((offset == 1) && ((DataItemBean)shiftAxisItems.get(shiftItemIndex)).isMeasure()) || ((offset == -1) && ((DataItemBean)shiftAxisItems.get(shiftItemIndex - 1)).isMeasure())) {
			// The jump is the count of all measures on the axis. For example, with [D1,M1,M2,D2]
			// and D1 moving in, removal gives [M1,M2,D2] and get(0) is M1. D1 then goes in at
			// 0+1*2=2, giving [M1,M2,D1,D2].
			final int numberOfMeasures = DataUtils.getMeasures(shiftAxisItems).size();
			shiftAxisItems.add(shiftItemIndex + (offset * numberOfMeasures), shiftItem);
		} else {
			// Otherwise the item takes a plain one-place step. For example, D2 at index 3 of
			// [D1,M1,D3,D2] moving back is reinserted at index 2 of [D1,M1,D3], giving
			// [D1,M1,D2,D3].
			shiftAxisItems.add(shiftItemIndex + offset, shiftItem);
		}
		// Update table
		try {
			// The request receives all three lists. An update failure is logged as an error and
			// not rethrown.
			final TableDataRequest shiftRequest = new TableDataRequest();
			shiftRequest.getColumnItems().addAll(newColumns);
			shiftRequest.getRowItems().addAll(newRows);
			shiftRequest.getHiddenItems().addAll(newHiddenItems);
			citationTable.updateTable(shiftRequest);
		}
		catch (final CitationReportException cre) {_getLog().log(Log.ERROR, cre);}
	}


	private Log _getLog() {
		final HttpServletRequest request = getCurrentHttpRequest();
		if (request != null) {return SessionScopeManager.getLog(request, this);} else {return SessionScopeManager.getLogWOSession(this);}
	}


	private HttpServletRequest getCurrentHttpRequest() {return (HttpServletRequest)getAttribute("request");}
}
