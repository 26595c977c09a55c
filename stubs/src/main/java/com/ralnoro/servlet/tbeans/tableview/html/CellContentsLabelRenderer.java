// Stand-in for the platform's servlet.tbeans.tableview.html (web component library): a label that writes a cell's contents (the cell's value as its text, then the cell's actions as a list of links, labelled for the cell's value).
package com.ralnoro.servlet.tbeans.tableview.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;

public class CellContentsLabelRenderer extends Label implements TableCellContentsRenderer {
	private ActionList _actions;

	/** This label, with the value as its text (a whole number without a fraction), the cell's actions and the table's provider and request. */
	public TransformationInterface getCellContentsRendererComponent(AbstractBaseTableView tableView, Object value, ActionList actions) {
		// a whole number without a needless fraction, as a default numeric format shows it
		boolean whole = value instanceof Double && ((Double) value) == Math.rint((Double) value) && !((Double) value).isInfinite();
		setText(value == null ? null : whole ? String.valueOf(((Double) value).longValue()) : String.valueOf(value));
		_actions = actions;
		if (tableView != null) {
			setActionProvider(tableView.getActionProvider());
			setRequest(tableView.getRequest());
			setResponse(tableView.getResponse());
		}
		return this;
	}

	public void write(PrintWriter out) throws IOException {
		super.write(out);
		if (isVisible() && _actions != null && !_actions.isEmpty()) {
			HashMap area = new HashMap();
			area.put("areaValue", getText());
			Util.writeActionList(_actions, out, area);
		}
	}
}
