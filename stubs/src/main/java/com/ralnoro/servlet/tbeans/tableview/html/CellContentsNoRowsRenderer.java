// Stand-in for the platform's servlet.tbeans.tableview.html (web component library): the label shown in a table view that has no rows.
package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;

public class CellContentsNoRowsRenderer extends CellContentsLabelRenderer {
	private String _noRowsText = "";

	/** The text shown (the cell has no value). */
	public void setText(String text) {
		_noRowsText = text;
		super.setText(text);
	}

	public TransformationInterface getCellContentsRendererComponent(AbstractBaseTableView tableView, Object value, ActionList actions) { return super.getCellContentsRendererComponent(tableView, _noRowsText, actions); }
}
