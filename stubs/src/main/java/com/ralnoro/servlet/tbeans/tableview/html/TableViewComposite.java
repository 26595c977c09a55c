// Stand-in for the platform's servlet.tbeans.tableview.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.tableview.html;

public class TableViewComposite extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
	private javax.swing.table.TableModel _model;
	public javax.swing.table.TableModel getModel() {
		return _model;
	}
	public void setModel(javax.swing.table.TableModel value) {
		_model = value;
	}
}
