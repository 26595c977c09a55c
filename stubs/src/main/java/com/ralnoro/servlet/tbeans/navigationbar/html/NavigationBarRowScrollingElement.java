// Stand-in for the platform's servlet.tbeans.navigationbar.html (web component library): the "rows x to y of n" text of a table's navigation bar.
package com.ralnoro.servlet.tbeans.navigationbar.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.util.SimpleTemplate;

public class NavigationBarRowScrollingElement extends BaseTransformation {
	private SimpleTemplate _messageTemplate = new SimpleTemplate("%STARTROW - %ENDROW / %ROWCOUNT");
	private BaseTableView _table;

	/** The message, with the fields STARTROW, ENDROW and ROWCOUNT. */
	public SimpleTemplate getMessageTemplate() { return _messageTemplate; }
	public void setMessageTemplate(SimpleTemplate template) { _messageTemplate = template; }
	public void setTable(BaseTableView table) { _table = table; }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible() || _table == null) return;
		int count = _table.getRowCount();
		int start = Math.min(count, _table.getStartRow() + 1);
		int end = _table.getRowPageSize() < 0 ? count : Math.min(count, _table.getStartRow() + _table.getRowPageSize());
		Map values = new HashMap();
		values.put("STARTROW", String.valueOf(start));
		values.put("ENDROW", String.valueOf(end));
		values.put("ROWCOUNT", String.valueOf(count));
		out.print("<span" + idAttributes() + getStyleInfo("NAVIGATIONBAR_TEXT", null).toAttributes() + ">" + escape(_messageTemplate.format(values)) + "</span>");
	}
}
