// Stand-in for the platform's servlet.tbeans.olaptableview.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.olaptableview.html;

public class OLAPTableViewComposite extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
	private com.ralnoro.storage.olap.OLAPDataSetInterface _model;
	public com.ralnoro.storage.olap.OLAPDataSetInterface getModel() {
		return _model;
	}
	public void setModel(com.ralnoro.storage.olap.OLAPDataSetInterface value) {
		_model = value;
	}
}
