// Stand-in for the platform's servlet.tbeans.tableview.html (web component library): writes a table of the model's rows (one page of rows and columns; each row's values go through the rules context of its
// conditional highlighting, whose holding rules give their styles to the row's cells; each data cell has the actions bound to the data cell area), and hidden after it the menus of the actions bound to it.
package com.ralnoro.servlet.tbeans.tableview.html;

import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.table.TableModel;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import org.apache.commons.lang.StringEscapeUtils;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModel;

public class TableView extends BaseTableView {
	private TableCellContentsRenderer _noRowsRenderer = new CellContentsNoRowsRenderer();
	private final DefaultTableCellRenderer _defaultCellRenderer = new DefaultTableCellRenderer();
	private final DefaultTableHeaderRenderer _defaultHeaderRenderer = new DefaultTableHeaderRenderer();
	private BiFunction _cellActions;
	private boolean _cellIdsGenerated;
	private int _currentViewColumn = -1;

	// the default styles of the table, its data cells and its selected rows
	{
		getStyleMap().put("TABLEVIEW_STYLE", new StyleInfo("mainTable"));
		getStyleMap().put("TABLEVIEW_DATA_STYLE", new StyleInfo("tableData"));
		getStyleMap().put("TABLEVIEW_ROW_SELECTION_STYLE", new StyleInfo("rowSelection"));
	}

	public TableView() {
	}

	public TableView(TableModel model) { super(model); }

	public TableCellContentsRenderer getNoRowsRenderer() { return _noRowsRenderer; }
	public void setNoRowsRenderer(TableCellContentsRenderer renderer) { _noRowsRenderer = renderer; }
	/** Whether each data cell gets an id (the table's id, row and view column). */
	public void setCellIdsGenerated(boolean generated) { _cellIdsGenerated = generated; }

	/** The first and (exclusive) last view column of the page. */
	private int[] columnRange() {
		int count = getColumnModel().getColumnCount();
		int first = Math.max(0, getStartColumn());
		return new int[] { first, getColumnPageSize() < 0 ? count : Math.min(count, first + getColumnPageSize()) };
	}

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		if (getTagProlog() != null) out.print(getTagProlog());
		int rows = getRowCount();
		if (rows == 0) writeEmptyTable(out);
		else {
			writeTableHeader(out);
			if (isColumnHeaderVisible()) writeColumnHeader(out);
			TableColumnModel columns = getColumnModel();
			int[] cols = columnRange();
			int firstRow = Math.max(0, getStartRow());
			int lastRow = getRowPageSize() < 0 ? rows : Math.min(rows, firstRow + getRowPageSize());
			// the actions bound to the table's data cells (e.g. its report link) go with each data cell
			ActionList dataCellActions = getActionProvider() == null ? null : getActionProvider().getActions(new ActionSupportFilter(null, "DATA_CELL_AREA", this, false));
			try {
				for (int r = firstRow; r < lastRow; r++) {
					setCurrentRow(r + 1);
					applyRules(r);
					out.print("<tr" + getDefaultRowRenderer().rowAttributes() + ">");
					for (int c = cols[0]; c < cols[1]; c++) {
						_currentViewColumn = c;
						TableColumn col = columns.getColumn(c);
						writeCell(out, r + 1, col.getModelIndex(), false, col == getRowSelectionColumn(), false,
								_cellActions == null ? dataCellActions : (ActionList) _cellActions.apply(Integer.valueOf(r), Integer.valueOf(col.getModelIndex())));
					}
					out.print("</tr>");
				}
			} finally {
				setCurrentRow(-1);
				_currentViewColumn = -1;
			}
			writeTableFooter(out);
		}
		writeActions(out);
		if (getTagEpilog() != null) out.print(getTagEpilog());
	}

	/**
	 * Evaluates the rules context (conditional highlighting) on the model row: its values by column name; each rule whose
	 * condition holds gives its actions to its cell renderers, which forget those of the row before.
	 */
	private void applyRules(int row) throws IOException {
		if (getRulesContext() == null) return;
		TableColumnModel columns = getColumnModel();
		for (int c = 0; c < columns.getColumnCount(); c++) {
			if (columns.getColumn(c).getCellRenderer() instanceof com.ralnoro.servlet.tbeans.tableview.rpf.html.ConditionTableCellRenderer)
				((com.ralnoro.servlet.tbeans.tableview.rpf.html.ConditionTableCellRenderer) columns.getColumn(c).getCellRenderer()).reset();
		}
		com.ralnoro.rpf.data.DataVector data = new com.ralnoro.rpf.data.DataVector();
		TableModel model = getModel();
		for (int c = 0; c < model.getColumnCount(); c++) {
			// a rule names an item by its result set id (a query's column), else by the column's name; it tests the unformatted value
			String name = model instanceof com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter
					? ((com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter) model).getColumnUniqueID(c) : model.getColumnName(c);
			Object v = model instanceof com.ralnoro.table.FormattedInterface ? ((com.ralnoro.table.FormattedInterface) model).getUnformattedValueAt(row, c) : model.getValueAt(row, c);
			data.setValue(name, ruleValue(v));
			data.setFormattedValue(name, new com.ralnoro.rpf.data.CharacterValue(String.valueOf(model.getValueAt(row, c))));
		}
		try {
			executeRules(data);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** What gives a data cell its actions, from the cell's model row and column (zero-based; a file selector gives a folder's name the action that opens it). */
	public void setCellActions(BiFunction cellActions) { _cellActions = cellActions; }

	/**
	 * Writes, hidden after the table, the menus of the actions bound to it: for each column of the page the column
	 * header's actions (their links carry this view's request parameters, as the actions are shared with the other views
	 * bound to them, and the column's model index as "column"; their labels name the column as
	 * areaValue), then the table's pop-up menus.
	 */
	private void writeActions(PrintWriter out) throws IOException {
		HttpActionProvider ap = getActionProvider();
		if (ap == null) return;
		List headerActions = ap.getActions(new ActionSupportFilter(null, "COLUMN_HEADER_AREA", this, false)).getActions();
		int[] cols = columnRange();
		for (int c = cols[0]; headerActions.size() > 0 && c < cols[1]; c++) {
			int modelIndex = getColumnModel().getColumn(c).getModelIndex();
			// the header value may be the header's HTML (a rendered label): its text names the column
			Map area = Collections.singletonMap("areaValue", StringEscapeUtils.unescapeHtml(String.valueOf(getColumnModel().getColumn(c).getHeaderValue()).replaceAll("<[^>]*>", "")));
			out.print("<div class=\"popupmenu\" style=\"display:none\" data-for=\"" + escape(getId()) + "\" data-column=\"" + modelIndex + "\"><ul>");
			for (Iterator it = headerActions.iterator(); it.hasNext();) {
				HttpAction a = (HttpAction) it.next();
				if (!a.isEnabled()) continue;
				Map args = new java.util.LinkedHashMap(ap.getExternalRequestParameters(this));
				args.put("column", String.valueOf(modelIndex));
				String url = Util.generateURL(a, args);
				if (url != null) out.print("<li><a href=\"" + escape(url) + "\">" + escape(Util.getActionLabel(a, area)) + "</a></li>");
			}
			out.print("</ul></div>");
		}
		writePopupMenus(out);
	}

	/** Writes the start of the table and its title row. */
	public void writeTableHeader(PrintWriter out) throws IOException {
		out.print("<table" + tableAttributes() + ">");
		if (getTitleRenderer() != null) {
			out.print("<tr>");
			getTitleRenderer().write(out, this, null, "TITLE", null);
			out.print("</tr>");
		}
	}

	/** Writes the row of column headers. */
	public void writeColumnHeader(PrintWriter out) throws IOException {
		TableColumnModel columns = getColumnModel();
		int[] cols = columnRange();
		out.print("<tr>");
		for (int c = cols[0]; c < cols[1]; c++) {
			TableColumn col = columns.getColumn(c);
			TableCellRenderer r = col.getHeaderRenderer() != null ? col.getHeaderRenderer()
					: getColumnHeader().getDefaultRenderer() != null ? getColumnHeader().getDefaultRenderer() : _defaultHeaderRenderer;
			r.write(out, this, col.getHeaderValue(), col.getIdentifier(), null);
		}
		out.print("</tr>");
	}

	/**
	 * Writes the data cell of the row (one-based) and model column: with the renderer set for the cell, else the one of
	 * the range that covers it, else the column's, else the default one.
	 */
	public void writeCell(PrintWriter out, int rowNumber, int colModelIndex, boolean isExtendRow, boolean isRowSelectionColumn, boolean isEditColumn, ActionList actions) throws IOException {
		TableColumn col = _currentViewColumn < 0 ? null : getColumnModel().getColumn(_currentViewColumn);
		TableCellRenderer cr = getCellRenderer(rowNumber - 1, colModelIndex);
		if (cr == null && _currentViewColumn >= 0) cr = getRangeCellRenderer(rowNumber, _currentViewColumn + 1);
		if (cr == null && col != null) cr = col.getCellRenderer();
		if (cr == null) cr = _defaultCellRenderer;
		BaseTableCell cell = _cellIdsGenerated && cr instanceof BaseTableCell ? (BaseTableCell) cr : null;
		if (cell != null) cell.cellId = getId() + "_" + rowNumber + "_" + (_currentViewColumn + 1);
		try {
			cr.write(out, this, getCell(rowNumber, colModelIndex + 1), col == null ? null : col.getIdentifier(), actions);
		} finally {
			if (cell != null) cell.cellId = null;
		}
	}

	/** Writes the footer row and the end of the table. */
	public void writeTableFooter(PrintWriter out) throws IOException {
		if (getFooterRenderer() != null) {
			out.print("<tr>");
			getFooterRenderer().write(out, this, null, "FOOTER", null);
			out.print("</tr>");
		}
		out.print("</table>");
	}

	/** Writes the table when the model has no rows: the headers and a row with the no-rows renderer's contents. */
	public void writeEmptyTable(PrintWriter out) throws IOException {
		writeTableHeader(out);
		if (isColumnHeaderVisible()) writeColumnHeader(out);
		if (_noRowsRenderer != null) {
			int[] cols = columnRange();
			Object style = getStyleMap().get("TABLEVIEW_EMPTY_DATA_STYLE");
			out.print("<tr><td colspan=\"" + Math.max(1, cols[1] - cols[0]) + "\"" + (style instanceof StyleInfo ? ((StyleInfo) style).toAttributes() : "") + ">");
			TransformationInterface t = _noRowsRenderer.getCellContentsRendererComponent(this, null, null);
			if (t != null) t.write(out);
			out.print("</td></tr>");
		}
		writeTableFooter(out);
	}
}
