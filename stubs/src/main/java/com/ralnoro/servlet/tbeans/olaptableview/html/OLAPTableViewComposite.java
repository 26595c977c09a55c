// Stand-in for the platform's servlet.tbeans.olaptableview.html (web component library): an OLAP table with its title, menu bar, applied filters (those of the data set's business query) and drill state ("OLAPTABLEVIEW_TITLE", "OLAPTABLEVIEW_MENUBAR", "OLAPTABLEVIEW_APPLIEDFILTERS", "OLAPTABLEVIEW_DRILLSTATE", "OLAPTABLEVIEW_TABLEDATA").
package com.ralnoro.servlet.tbeans.olaptableview.html;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.dataselectors.html.OLAPMenuBar;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class OLAPTableViewComposite extends BaseCompositeTransformation {
	public OLAPTableViewComposite() {
		setComponent("OLAPTABLEVIEW_TITLE", new Label());
		OLAPMenuBar menuBar = new OLAPMenuBar();
		menuBar.setVisible(false);
		setComponent("OLAPTABLEVIEW_MENUBAR", menuBar);
		setComponent("OLAPTABLEVIEW_APPLIEDFILTERS", new AppliedFilters());
		setComponent("OLAPTABLEVIEW_DRILLSTATE", new OLAPDrillState());
		setComponent("OLAPTABLEVIEW_TABLEDATA", new OLAPTableView());
	}

	/** The data set of the table. */
	public OLAPDataSetInterface getModel() { return ((OLAPTableView) getComponent("OLAPTABLEVIEW_TABLEDATA")).getModel(); }

	public void setModel(OLAPDataSetInterface model) {
		((OLAPTableView) getComponent("OLAPTABLEVIEW_TABLEDATA")).setModel(model);
		Object m = getComponent("OLAPTABLEVIEW_MENUBAR");
		if (m instanceof OLAPMenuBar) ((OLAPMenuBar) m).setModel(model);
		Object f = getComponent("OLAPTABLEVIEW_APPLIEDFILTERS");
		if (f instanceof AppliedFilters && model instanceof BusinessQueryProviderInterface) ((AppliedFilters) f).setModel(((BusinessQueryProviderInterface) model).getBusinessQuery());
	}

	public void setActionProvider(HttpActionProvider actionProvider) {
		super.setActionProvider(actionProvider);
		for (Object c : getComponents().values()) if (c instanceof BaseActionTransformation) ((BaseActionTransformation) c).setActionProvider(actionProvider);
	}
}
