// Stand-in for the platform's servlet.tbeans.tableview.html (web component library): writes a table of the model's rows (one page of rows and columns).
package com.ralnoro.servlet.tbeans.tableview.html;

import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.table.TableModel;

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

	public TableView() {
	}

	public TableView(TableModel model) { super(model); }

	public TableCellContentsRenderer getNoRowsRenderer() { return _noRowsRenderer; }
	public void setNoRowsRenderer(TableCellContentsRenderer renderer) { _noRowsRenderer = renderer; }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		TableModel model = getModel();
		TableColumnModel columns = getColumnModel();
		int firstCol = Math.max(0, getStartColumn());
		int lastCol = getColumnPageSize() < 0 ? columns.getColumnCount() : Math.min(columns.getColumnCount(), firstCol + getColumnPageSize());
		out.print("<table" + tableAttributes() + ">");
		if (getTitleRenderer() != null) {
			out.print("<tr>");
			getTitleRenderer().write(out, this, null, "TITLE", null);
			out.print("</tr>");
		}
		if (isColumnHeaderVisible()) {
			out.print("<tr>");
			for (int c = firstCol; c < lastCol; c++) {
				TableColumn col = columns.getColumn(c);
				TableCellRenderer r = col.getHeaderRenderer() != null ? col.getHeaderRenderer()
						: getColumnHeader().getDefaultRenderer() != null ? getColumnHeader().getDefaultRenderer() : _defaultHeaderRenderer;
				r.write(out, this, col.getHeaderValue(), col.getIdentifier(), null);
			}
			out.print("</tr>");
		}
		int rows = model == null ? 0 : model.getRowCount();
		if (rows == 0 && _noRowsRenderer != null) {
			out.print("<tr><td colspan=\"" + Math.max(1, lastCol - firstCol) + "\">");
			TransformationInterface t = _noRowsRenderer.getCellContentsRendererComponent(this, null, null);
			if (t != null) t.write(out);
			out.print("</td></tr>");
		}
		int firstRow = Math.max(0, getStartRow());
		int lastRow = getRowPageSize() < 0 ? rows : Math.min(rows, firstRow + getRowPageSize());
		try {
			for (int r = firstRow; r < lastRow; r++) {
				setCurrentRow(r);
				out.print("<tr" + getDefaultRowRenderer().rowAttributes() + ">");
				for (int c = firstCol; c < lastCol; c++) {
					TableColumn col = columns.getColumn(c);
					TableCellRenderer cr = getCellRenderer(r, col.getModelIndex());
					if (cr == null) cr = getRangeCellRenderer(r + 1, c);
					if (cr == null) cr = col.getCellRenderer() != null ? col.getCellRenderer() : _defaultCellRenderer;
					cr.write(out, this, model.getValueAt(r, col.getModelIndex()), col.getIdentifier(), null);
				}
				out.print("</tr>");
			}
		} finally {
			setCurrentRow(-1);
		}
		if (getFooterRenderer() != null) {
			out.print("<tr>");
			getFooterRenderer().write(out, this, null, "FOOTER", null);
			out.print("</tr>");
		}
		out.print("</table>");
	}
}
