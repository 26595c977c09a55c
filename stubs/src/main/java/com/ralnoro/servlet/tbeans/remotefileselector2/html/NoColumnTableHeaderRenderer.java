// Stand-in for the platform's servlet.tbeans.remotefileselector2.html (web component library): a header renderer for a column that has no header cell.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import java.io.PrintWriter;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableHeaderRenderer;

public class NoColumnTableHeaderRenderer extends DefaultTableHeaderRenderer {
	/** Writes nothing: the column has no header cell. */
	public void write(PrintWriter out, AbstractBaseTableView tableView, Object value, String name, ActionList actions) {
	}
}
