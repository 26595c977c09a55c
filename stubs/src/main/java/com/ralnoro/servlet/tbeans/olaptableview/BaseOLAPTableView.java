// Stand-in for the platform's servlet.tbeans.olaptableview (web component library): a table view of an OLAP data set.
package com.ralnoro.servlet.tbeans.olaptableview;

import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;

public class BaseOLAPTableView extends AbstractBaseTableView {
	private OLAPDataSetInterface _model;

	public OLAPDataSetInterface getModel() { return _model; }
	public void setModel(OLAPDataSetInterface model) { _model = model; }
}
