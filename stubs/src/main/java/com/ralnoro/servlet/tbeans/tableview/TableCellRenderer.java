// Stand-in for the platform's servlet.tbeans.tableview (web component library): writes one cell of a table view.
package com.ralnoro.servlet.tbeans.tableview;

import java.io.IOException;
import java.io.PrintWriter;

import com.ralnoro.actionprovider.ActionList;

public interface TableCellRenderer {
	void write(PrintWriter out, AbstractBaseTableView tableView, Object value, String name, ActionList actions) throws IOException;
	TableCellContentsRenderer getTableCellContentsRenderer();
	void setTableCellContentsRenderer(TableCellContentsRenderer renderer);
}
