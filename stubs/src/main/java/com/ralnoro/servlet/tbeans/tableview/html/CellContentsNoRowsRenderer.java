// Stand-in for the platform's servlet.tbeans.tableview.html (web component library): gives the label shown in a table view that has no rows.
package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;

public class CellContentsNoRowsRenderer extends CellContentsLabelRenderer {
	private String _text = "";

	public String getText() { return _text; }
	public void setText(String text) { _text = text; }

	public TransformationInterface getCellContentsRendererComponent(AbstractBaseTableView tableView, Object value, ActionList actions) {
		return super.getCellContentsRendererComponent(tableView, _text, actions);
	}
}
