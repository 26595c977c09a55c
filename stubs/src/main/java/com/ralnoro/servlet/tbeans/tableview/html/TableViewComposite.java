// Stand-in for the platform's servlet.tbeans.tableview.html (web component library): a table with its title, menu bar, applied filters and row navigation bar ("TABLEVIEW_TITLE", "TABLEVIEW_MENUBAR", "TABLEVIEW_APPLIEDFILTERS", "TABLEVIEW_TABLEDATA", "TABLEVIEW_ROW_NAVIGATIONBAR"); the applied filters are those of the table model's business query.
package com.ralnoro.servlet.tbeans.tableview.html;

import javax.swing.table.TableModel;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.dataselectors.html.RelationalMenuBar;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.navigationbar.html.TableRowNavigationBar;

public class TableViewComposite extends BaseCompositeTransformation {
	public TableViewComposite() {
		setComponent("TABLEVIEW_TITLE", new Label());
		RelationalMenuBar menuBar = new RelationalMenuBar();
		menuBar.setVisible(false);
		setComponent("TABLEVIEW_MENUBAR", menuBar);
		setComponent("TABLEVIEW_APPLIEDFILTERS", new AppliedFilters());
		TableView table = new TableView();
		setComponent("TABLEVIEW_TABLEDATA", table);
		TableRowNavigationBar navigationBar = new TableRowNavigationBar();
		navigationBar.setModel(table);
		setComponent("TABLEVIEW_ROW_NAVIGATIONBAR", navigationBar);
	}

	/** The model of the table. */
	public TableModel getModel() {
		Object t = getComponent("TABLEVIEW_TABLEDATA");
		return t instanceof TableView ? ((TableView) t).getModel() : null;
	}

	public void setModel(TableModel model) {
		Object t = getComponent("TABLEVIEW_TABLEDATA");
		if (t instanceof TableView) ((TableView) t).setModel(model);
		Object m = getComponent("TABLEVIEW_MENUBAR");
		if (m instanceof RelationalMenuBar) ((RelationalMenuBar) m).setModel(model);
		Object f = getComponent("TABLEVIEW_APPLIEDFILTERS");
		if (f instanceof AppliedFilters && model instanceof BusinessQueryProviderInterface) ((AppliedFilters) f).setModel(((BusinessQueryProviderInterface) model).getBusinessQuery());
	}

	public void setActionProvider(HttpActionProvider actionProvider) {
		super.setActionProvider(actionProvider);
		for (Object c : getComponents().values()) if (c instanceof BaseActionTransformation) ((BaseActionTransformation) c).setActionProvider(actionProvider);
	}
}
