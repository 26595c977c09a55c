/*
 * Moves the measures of a crosstab one place along their axis and applies the result as a new
 * layout. execute looks for measures on the rows first and falls back to the columns. It cuts the
 * measures out of that axis and inserts them back together, one place before or after where the
 * first of them stood. It then sends all three axes to updateTable. A missing table or a table
 * with no measures ends the command silently, and exceptions are logged.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.BaseOLAPCommand;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Moves the measures of a crosstab, as one block, one place past the category next to them on
 * their axis: direction 0 moves them in (left or up), 1 out (right or down).
 */
public class ShiftMeasuresCrossCategoryROM2Command extends BaseOLAPCommand {

    private final int _shiftDirection;

    public ShiftMeasuresCrossCategoryROM2Command(String actionType, int shiftDirection) {
        super(actionType);
        _shiftDirection = shiftDirection;
    }

    public synchronized void execute(Object obj) {
        try {
            HttpServletRequest request = getCurrentHttpRequest();
            MDTableAdapter tableAdapter = (MDTableAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
            CitationTable table = new OLAPTableCommandHelper(tableAdapter).getTable();
            if (table == null) {
                return;
            }
            // Axis 0 holds columns, 1 rows, 2 hidden items
            List columns = table.getAxisItems(0);
            List rows = table.getAxisItems(1);
            // Rows are tried first. The columns are used only when the rows hold no measure, so if
            // both axes have measures, only the row measures move.
            List measures = DataUtils.getMeasures(rows);
            List axisItems = rows;
            if (CommonUtils.isEmpty(measures)) {
                measures = DataUtils.getMeasures(columns);
                axisItems = columns;
            }
            if (CommonUtils.isEmpty(measures)) {
                return;
            }
            // This is the index of the first entry of the measures list. Removing the measures and
            // adding them back as one run also closes any gaps there were between them.
            int blockStart = axisItems.indexOf(measures.get(0));
            axisItems.removeAll(measures);
            // Any direction other than 0 moves outward. For example, with rows [Year, Sales,
            // Profit, Region], blockStart is 1 and the rest is [Year, Region]. Direction 1 gives
            // [Year, Region, Sales, Profit], and direction 0 gives [Sales, Profit, Year, Region].
            int newStart = blockStart + ((_shiftDirection == 0) ? -1 : 1);
            // The clamp keeps the block on the axis. A block already at index 0 moving in gets -1,
            // which becomes 0, so the order stays as it was.
            newStart = Math.max(0, Math.min(newStart, axisItems.size()));
            axisItems.addAll(newStart, measures);
            TableDataRequest shiftRequest = new TableDataRequest();
            // axisItems is the same list object as rows or columns, so the new order reaches the
            // request through these two lists.
            shiftRequest.getColumnItems().addAll(columns);
            shiftRequest.getRowItems().addAll(rows);
            shiftRequest.getHiddenItems().addAll(table.getAxisItems(2));
            table.updateTable(shiftRequest);
        } catch (Exception exc) {
            _getLog().log(Log.ERROR, exc);
        }
    }

    private Log _getLog() {
        HttpServletRequest request = getCurrentHttpRequest();
        return (request != null) ? SessionScopeManager.getLog(request, this) : SessionScopeManager.getLogWOSession(this);
    }

    private HttpServletRequest getCurrentHttpRequest() {
        return (HttpServletRequest) getAttribute("request");
    }
}
