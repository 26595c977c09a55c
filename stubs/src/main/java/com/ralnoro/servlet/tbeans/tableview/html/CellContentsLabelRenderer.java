// Stand-in for the platform's servlet.tbeans.tableview.html (web component library): gives a label with the cell's value as the cell's contents.
package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;

public class CellContentsLabelRenderer extends BaseTransformation implements TableCellContentsRenderer {
	private boolean _encodeText = true;

	public boolean isEncodeText() { return _encodeText; }
	public void setEncodeText(boolean encode) { _encodeText = encode; }

	public TransformationInterface getCellContentsRendererComponent(AbstractBaseTableView tableView, Object value, ActionList actions) {
		Label label = new Label();
		label.setText(value == null ? "" : String.valueOf(value));
		label.setEncodeText(_encodeText);
		if (getStyleInfo() != null) label.setStyleInfo(getStyleInfo());
		if (tableView != null) label.setActionProvider(tableView.getActionProvider());
		return label;
	}
}
