// Stand-in for the platform's servlet.tbeans.navigationbar.html (web component library): the bar that pages through a table view's rows ("NAVIGATIONBAR_ROW_ELEMENT").
package com.ralnoro.servlet.tbeans.navigationbar.html;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;

public class TableRowNavigationBar extends BaseCompositeTransformation {
	private BaseTableView _model;

	public TableRowNavigationBar() { setComponent("NAVIGATIONBAR_ROW_ELEMENT", new NavigationBarRowScrollingElement()); }

	/** The table the bar pages through. */
	public BaseTableView getModel() { return _model; }

	public void setModel(BaseTableView table) {
		_model = table;
		Object e = getComponent("NAVIGATIONBAR_ROW_ELEMENT");
		if (e instanceof NavigationBarRowScrollingElement) ((NavigationBarRowScrollingElement) e).setTable(table);
	}
}
