/*
 * Forwards each kind of table element to the matching process overload of the handler it is given,
 * and does no work of its own. Each override takes one element and the handler. The compiler picks
 * the handler overload from the parameter's declared type, so a RowGroup reaches
 * process(RowGroup). Any ReportRenderException the handler throws passes up unchanged.
 */
package com.ralnoro.report.render.view.adapters.table;

import com.ralnoro.report.models.table.Caption;
import com.ralnoro.report.models.table.Cell;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Summary;
import com.ralnoro.report.models.table.Value;
import com.ralnoro.report.models.table.Values;
import com.ralnoro.report.render.ReportRenderException;

/**
 * Fills every doProcess hook of the base class with a plain call to the handler, so a subclass can
 * override one hook and leave the other element kinds forwarding as before.
 */
public class DefaultTableElementProcessor extends AbstractTableElementProcessor {

	@Override
	protected void doProcessRowGroup(RowGroup rowGroup, TableElementHandlerInterface tableElementHandler)
			throws ReportRenderException {
		// There is no null check: a null handler throws NullPointerException here, and a null
		// rowGroup is passed on as is.
		tableElementHandler.process(rowGroup);
	}

	@Override
	protected void doProcessRows(Rows rows, TableElementHandlerInterface tableElementHandler)
			throws ReportRenderException {
		// The overload is chosen by the declared Rows type at compile time, not by the object's
		// runtime class.
		tableElementHandler.process(rows);
	}

	@Override
	protected void doProcessColumnGroup(ColumnGroup columnGroup, TableElementHandlerInterface tableElementHandler)
			throws ReportRenderException {
		tableElementHandler.process(columnGroup);
	}

	@Override
	protected void doProcessColumns(Columns columns, TableElementHandlerInterface tableElementHandler)
			throws ReportRenderException {
		tableElementHandler.process(columns);
	}

	@Override
	protected void doProcessCell(Cell cell, TableElementHandlerInterface tableElementHandler)
			throws ReportRenderException {
		tableElementHandler.process(cell);
	}

	@Override
	protected void doProcessLabel(Label label, TableElementHandlerInterface tableElementHandler)
			throws ReportRenderException {
		tableElementHandler.process(label);
	}

	@Override
	protected void doProcessColumn(Column column, TableElementHandlerInterface tableElementHandler)
			throws ReportRenderException {
		tableElementHandler.process(column);
	}

	@Override
	protected void doProcessRow(Row row, TableElementHandlerInterface tableElementHandler) throws ReportRenderException {
		tableElementHandler.process(row);
	}

	@Override
	protected void doProcessCaption(Caption caption, TableElementHandlerInterface tableElementHandler)
			throws ReportRenderException {
		tableElementHandler.process(caption);
	}

	@Override
	protected void doProcessSummary(Summary summary, TableElementHandlerInterface tableElementHandler)
			throws ReportRenderException {
		tableElementHandler.process(summary);
	}

	@Override
	protected void doProcessValues(Values values, TableElementHandlerInterface tableElementHandler)
			throws ReportRenderException {
		tableElementHandler.process(values);
	}

	@Override
	protected void doProcessValue(Value value, TableElementHandlerInterface tableElementHandler)
			throws ReportRenderException {
		// This class keeps no state of its own between calls, so the order in which hooks run has
		// no effect here.
		tableElementHandler.process(value);
	}

}
