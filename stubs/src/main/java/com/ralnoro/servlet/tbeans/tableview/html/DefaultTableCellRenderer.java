// Stand-in for the platform's servlet.tbeans.tableview.html (web component library): writes a data cell: a td with the contents renderer's bean (by default a label of the value), else the value as text.
package com.ralnoro.servlet.tbeans.tableview.html;

import java.io.IOException;
import java.io.PrintWriter;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;

public class DefaultTableCellRenderer extends BaseTableCell implements TableCellRenderer {
	private TableCellContentsRenderer _contentsRenderer = new CellContentsLabelRenderer();

	public DefaultTableCellRenderer() {
	}

	public DefaultTableCellRenderer(TableCellContentsRenderer contentsRenderer) { _contentsRenderer = contentsRenderer; }

	public TableCellContentsRenderer getTableCellContentsRenderer() { return _contentsRenderer; }
	public void setTableCellContentsRenderer(TableCellContentsRenderer renderer) { _contentsRenderer = renderer; }

	public void write(PrintWriter out, AbstractBaseTableView tableView, Object value, String name, ActionList actions) throws IOException {
		if (tableView != null && tableView.getStyleClassPrefix() != null && getStyleClassPrefix().length() == 0) setStyleClassPrefix(tableView.getStyleClassPrefix());
		writeBeginCell(out);
		writeCellContents(out, tableView, value, name, actions);
		writeEndCell(out);
	}

	/** Writes what is inside the cell. */
	protected void writeCellContents(PrintWriter out, AbstractBaseTableView tableView, Object value, String name, ActionList actions) throws IOException {
		TransformationInterface contents = _contentsRenderer == null ? null : _contentsRenderer.getCellContentsRendererComponent(tableView, value, actions);
		if (contents != null) contents.write(out);
		else out.print(escape(value == null ? "" : String.valueOf(value)));
	}
}
