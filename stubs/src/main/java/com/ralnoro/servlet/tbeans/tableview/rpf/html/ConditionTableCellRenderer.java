// Stand-in for the platform's servlet.tbeans.tableview.rpf.html (web component library): a cell renderer that rules act on (styles, texts and images for the cell being written).
package com.ralnoro.servlet.tbeans.tableview.rpf.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.rpf.ActionLocation;

public class ConditionTableCellRenderer extends DefaultTableCellRenderer implements TargetInterface {
	private final List _actions = new ArrayList();

	/** Keeps the action for the cell being written. */
	public void execute(ActionInterface action) { _actions.add(action); }
	public void reset() { _actions.clear(); }

	/** The style class that the actions kept for the cell being written give it, or null. */
	public String getConditionClassId() {
		String classId = null;
		for (Iterator it = _actions.iterator(); it.hasNext();) {
			Object a = it.next();
			if (a instanceof StyleAction && ((StyleAction) a).getActionAttribute("CLASSID") != null) classId = ((StyleAction) a).getActionAttribute("CLASSID");
		}
		return classId;
	}

	protected String cellAttributes(String area, String defaultClass) {
		String classId = null, style = null;
		for (Iterator it = _actions.iterator(); it.hasNext();) {
			Object a = it.next();
			if (a instanceof StyleAction) {
				StyleAction s = (StyleAction) a;
				if (s.getActionAttribute("CLASSID") != null) classId = s.getActionAttribute("CLASSID");
				if (s.getActionAttribute("STYLE") != null) style = s.getActionAttribute("STYLE");
			}
		}
		if (classId == null && style == null) return super.cellAttributes(area, defaultClass);
		StyleInfo base = getStyleInfo(area, defaultClass);
		return new StyleInfo(classId != null ? classId : base.getClassid(), style != null ? style : base.getStyle()).toAttributes();
	}

	protected void writeCellContents(PrintWriter out, AbstractBaseTableView tableView, Object value, String name, ActionList actions) throws IOException {
		boolean replaced = false;
		StringBuilder left = new StringBuilder(), right = new StringBuilder();
		for (Iterator it = _actions.iterator(); it.hasNext();) {
			Object a = it.next();
			String html = null;
			ActionLocation loc = null;
			if (a instanceof TextAction) {
				TextAction t = (TextAction) a;
				html = "<span" + (t.getStyleInfo() != null ? t.getStyleInfo().toAttributes() : "") + ">" + escape(t.getText()) + "</span>";
				loc = t.getLocation();
			} else if (a instanceof ImageAction) {
				html = "<img src=\"" + escape(((ImageAction) a).getImage()) + "\" alt=\"\"/>";
				loc = ((ImageAction) a).getLocation();
			}
			if (html == null) continue;
			if (loc == ActionLocation.LEFT) left.append(html);
			else if (loc == ActionLocation.REPLACEMENT) {
				left.append(html);
				replaced = true;
			} else right.append(html);
		}
		out.print(left);
		if (!replaced) super.writeCellContents(out, tableView, value, name, actions);
		out.print(right);
	}
}
