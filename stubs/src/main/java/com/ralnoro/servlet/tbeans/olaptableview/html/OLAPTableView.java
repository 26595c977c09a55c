// Stand-in for the platform's servlet.tbeans.olaptableview.html (web component library): the HTML table view of an OLAP data set: a crosstab of its axes (each member with its member properties) and cells (renderers by area, cursor of the cell being written; a cell that a rule of its conditional highlighting holds for takes the rule's style class), and hidden after it the menus of its data cells' actions.
package com.ralnoro.servlet.tbeans.olaptableview.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.Util;

import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.servlet.tbeans.olaptableview.BaseOLAPTableView;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ConditionTableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.swing.visuals.olaptableview.OLAPTableFormatArea;

public class OLAPTableView extends BaseOLAPTableView {
	private int _currentCellOrdinal = -1;
	private int _currentHeaderIndex = -1;
	private TupleInterface _currentColumnTuple;
	private TupleInterface _currentRowTuple;
	private int _textWrapping;
	private TableCellRenderer _defaultHeaderRenderer;
	private final Map _cellRenderers = new HashMap();
	private final Map _renderers = new HashMap();

	public int getCurrentCellOrdinal() { return _currentCellOrdinal; }
	protected void setCurrentCellOrdinal(int ordinal) { _currentCellOrdinal = ordinal; }
	public int getCurrentHeaderIndex() { return _currentHeaderIndex; }
	protected void setCurrentHeaderIndex(int index) { _currentHeaderIndex = index; }
	public TupleInterface getCurrentColumnTuple() { return _currentColumnTuple; }
	protected void setCurrentColumnTuple(TupleInterface tuple) { _currentColumnTuple = tuple; }
	public TupleInterface getCurrentRowTuple() { return _currentRowTuple; }
	protected void setCurrentRowTuple(TupleInterface tuple) { _currentRowTuple = tuple; }
	public int getTextWrapping() { return _textWrapping; }
	public void setTextWrapping(int wrapping) { _textWrapping = wrapping; }
	public TableCellRenderer getDefaultHeaderRenderer() { return _defaultHeaderRenderer; }
	public void setDefaultHeaderRenderer(TableCellRenderer renderer) { _defaultHeaderRenderer = renderer; }
	/** The renderer for the cells of a format area (data cells, headers of a measure, ...). */
	public void setCellRenderer(OLAPTableFormatArea area, TableCellRenderer renderer) { _cellRenderers.put(area, renderer); }
	public TableCellRenderer getCellRenderer(OLAPTableFormatArea area) { return (TableCellRenderer) _cellRenderers.get(area); }
	public void removeCellRenderers() { _cellRenderers.clear(); }
	/** The renderer for a table area (OLAPTableArea names). */
	public void setRenderer(String area, TableCellRenderer renderer) { _renderers.put(area, renderer); }
	public TableCellRenderer getRenderer(String area) { return (TableCellRenderer) _renderers.get(area); }

	/**
	 * Writes the data set as a crosstab: the column axis (0) tuples across the top, the row axis (1) tuples down the
	 * side, each cell's formatted value (cells are in row-major order) in between, one page of rows and columns.
	 */
	public void write(PrintWriter out) throws IOException {
		if (!isVisible() || getModel() == null) return;
		try {
			OLAPDataSetInterface ds = getModel();
			AxisInterface[] axes = ds.getResultSetMetadata().getAxes(0, -1);
			AxisInterface cols = axes.length > 0 ? axes[0] : null, rows = axes.length > 1 ? axes[1] : null;
			int colCount = cols == null ? 1 : cols.getTupleCount(), rowCount = rows == null ? 1 : rows.getTupleCount();
			int firstCol = Math.max(0, getStartColumn()), lastCol = getColumnPageSize() < 0 ? colCount : Math.min(colCount, firstCol + getColumnPageSize());
			int firstRow = Math.max(0, getStartRow()), lastRow = getRowPageSize() < 0 ? rowCount : Math.min(rowCount, firstRow + getRowPageSize());
			out.print("<table" + tableAttributes() + ">");
			if (cols != null && isColumnHeaderVisible()) {
				out.print("<tr>" + (rows != null && isRowHeaderVisible() ? "<th></th>" : ""));
				for (int c = firstCol; c < lastCol; c++) {
					_currentColumnTuple = cols.getTuple(c);
					out.print("<th" + getStyleInfo("COLUMN_HEADER", "columnHeader").toAttributes() + ">" + escape(label(_currentColumnTuple)) + "</th>");
				}
				out.print("</tr>");
			}
			for (int r = firstRow; r < lastRow; r++) {
				_currentRowTuple = rows == null ? null : rows.getTuple(r);
				out.print("<tr>");
				if (rows != null && isRowHeaderVisible()) out.print("<th" + getStyleInfo("ROW_HEADER", "rowHeader").toAttributes() + ">" + escape(label(_currentRowTuple)) + "</th>");
				String[] cells = ds.getFormattedCells((long) r * colCount + firstCol, (long) r * colCount + lastCol - 1);
				for (int c = firstCol; c < lastCol; c++) {
					_currentCellOrdinal = r * colCount + c;
					_currentColumnTuple = cols == null ? null : cols.getTuple(c);
					String v = cells != null && c - firstCol < cells.length ? cells[c - firstCol] : null;
					String highlight = conditionClass(ds, _currentCellOrdinal);
					out.print("<td" + (highlight != null ? " class=\"" + escape(highlight) + "\"" : getStyleInfo("DATA_CELL", "data").toAttributes()) + ">" + escape(v) + "</td>");
				}
				out.print("</tr>");
			}
			out.print("</table>");
			writeDataCellActions(out, firstRow, lastRow, firstCol, lastCol, colCount);
			writePopupMenus(out);
		} catch (OLAPException e) {
			throw new IOException(e);
		} finally {
			_currentCellOrdinal = -1;
			_currentRowTuple = null;
			_currentColumnTuple = null;
		}
	}

	/**
	 * Writes, hidden after the table, the menu of the data cells' actions for each cell of the page: their links carry the
	 * cell's row and column tuple indexes ("rowIndex", "columnIndex"), their labels the cell's value as areaValue. The
	 * provider is kept in the session under its name, which the links carry (APNAME), for the controllers they go to.
	 */
	private void writeDataCellActions(PrintWriter out, int firstRow, int lastRow, int firstCol, int lastCol, int colCount) throws OLAPException {
		HttpActionProvider ap = getActionProvider();
		List actions = ap == null ? null : ap.getActions(new ActionSupportFilter(null, "DATA_CELL_AREA", this, false)).getActions();
		if (actions == null || actions.isEmpty()) return;
		if (getRequest() != null) getRequest().getSession().setAttribute(ap.getName(), ap);
		for (int r = firstRow; r < lastRow; r++) {
			String[] values = getModel().getFormattedCells((long) r * colCount + firstCol, (long) r * colCount + lastCol - 1);
			for (int c = firstCol; c < lastCol; c++) {
				out.print("<div class=\"popupmenu\" style=\"display:none\" data-for=\"" + escape(getId()) + "\" data-row=\"" + r + "\" data-column=\"" + c + "\"><ul>");
				Map cell = new HashMap(ap.getExternalRequestParameters(this));
				cell.put("rowIndex", String.valueOf(r));
				cell.put("columnIndex", String.valueOf(c));
				Map area = new HashMap();
				if (values != null && c - firstCol < values.length) area.put("areaValue", values[c - firstCol]);
				for (Iterator it = actions.iterator(); it.hasNext();) {
					HttpAction a = (HttpAction) it.next();
					String url = a.isEnabled() ? Util.generateURL(a, cell) : null;
					if (url != null) out.print("<li><a href=\"" + escape(url) + "\">" + escape(Util.getActionLabel(a, area)) + "</a></li>");
				}
				out.print("</ul></div>");
			}
		}
	}

	/**
	 * The style class that the rules context (conditional highlighting) gives the cell: the rules run on the cell's
	 * unformatted value, named by the measure of its column or row tuple, and act on the condition renderer of that
	 * measure's cells; null when none holds.
	 */
	private String conditionClass(OLAPDataSetInterface ds, long ordinal) throws OLAPException {
		if (getRulesContext() == null) return null;
		for (Iterator it = _cellRenderers.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String measure = ((OLAPTableFormatArea) e.getKey()).getMeasure();
			if (!(e.getValue() instanceof ConditionTableCellRenderer) || !(names(_currentColumnTuple, measure) || names(_currentRowTuple, measure))) continue;
			ConditionTableCellRenderer renderer = (ConditionTableCellRenderer) e.getValue();
			renderer.reset();
			Object[] value = ds.getCells(ordinal, ordinal);
			DataVector data = new DataVector();
			data.setValue(measure, ruleValue(value == null || value.length == 0 ? null : value[0]));
			try {
				executeRules(data);
			} catch (Exception ex) {
				throw new OLAPException(ex.getMessage(), ex);
			}
			return renderer.getConditionClassId();
		}
		return null;
	}

	/** Whether an element of the tuple is the measure (by its name or label). */
	private static boolean names(TupleInterface tuple, String measure) throws OLAPException {
		TupleElementInterface[] e = tuple == null || measure == null ? null : tuple.getElements(0, -1);
		for (int i = 0; e != null && i < e.length; i++) if (measure.equals(e[i].getName()) || measure.equals(e[i].getLabel())) return true;
		return false;
	}

	/** The labels of the tuple's elements, joined by blanks, each followed by its member properties that have a value ("name: value"). */
	private static String label(TupleInterface tuple) throws OLAPException {
		if (tuple == null) return "";
		StringBuilder sb = new StringBuilder();
		TupleElementInterface[] e = tuple.getElements(0, -1);
		for (int i = 0; e != null && i < e.length; i++) {
			sb.append(i > 0 ? " " : "").append(e[i].getLabel());
			Map properties = e[i].getProperties();
			for (Iterator it = properties == null ? null : properties.entrySet().iterator(); it != null && it.hasNext();) {
				Map.Entry p = (Map.Entry) it.next();
				if (p.getValue() != null && String.valueOf(p.getValue()).length() > 0) sb.append(" (").append(p.getKey()).append(": ").append(p.getValue()).append(")");
			}
		}
		return sb.toString();
	}
}
