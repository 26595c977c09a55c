// Stand-in for the platform's servlet.tbeans.remotefileselector2.html (web component library): writes a file field as a row of its own under the file's row.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import java.io.IOException;
import java.io.PrintWriter;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseFieldRenderer;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;

public class ColumnAsRowCellRenderer extends BaseFieldRenderer {
	public void write(PrintWriter out, AbstractBaseTableView tableView, Object value, String name, ActionList actions) throws IOException {
		out.print("</tr><tr" + (isVisible() ? "" : " style=\"display:none\"") + ">");
		super.write(out, tableView, value, name, actions);
	}
}
