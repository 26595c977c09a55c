// Stand-in for the platform's servlet.tbeans.dataselectors.html (web component library): the menu bar of an OLAP view's data.
package com.ralnoro.servlet.tbeans.dataselectors.html;

import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class OLAPMenuBar extends ActionProviderMenuBar {
	private OLAPDataSetInterface _model;

	public OLAPDataSetInterface getModel() { return _model; }
	public void setModel(OLAPDataSetInterface model) { _model = model; }
}
