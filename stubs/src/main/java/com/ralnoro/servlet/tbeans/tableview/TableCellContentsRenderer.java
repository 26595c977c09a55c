// Stand-in for the platform's servlet.tbeans.tableview (web component library): gives the bean that writes a cell's contents.
package com.ralnoro.servlet.tbeans.tableview;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.TransformationInterface;

public interface TableCellContentsRenderer {
	TransformationInterface getCellContentsRendererComponent(AbstractBaseTableView tableView, Object value, ActionList actions);
}
