// Stand-in for the platform's servlet.tbeans.tableview.html (web component library): a label that writes a cell's contents (the cell's value as its text).
package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;

public class CellContentsLabelRenderer extends Label implements TableCellContentsRenderer {
	/** This label, with the value as its text and the table's provider and request. */
	public TransformationInterface getCellContentsRendererComponent(AbstractBaseTableView tableView, Object value, ActionList actions) {
		setText(value == null ? null : String.valueOf(value));
		if (tableView != null) {
			setActionProvider(tableView.getActionProvider());
			setRequest(tableView.getRequest());
			setResponse(tableView.getResponse());
		}
		return this;
	}
}
