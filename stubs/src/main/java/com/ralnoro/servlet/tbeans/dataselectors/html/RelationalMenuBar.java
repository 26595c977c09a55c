// Stand-in for the platform's servlet.tbeans.dataselectors.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.dataselectors.html;

public class RelationalMenuBar extends ActionProviderMenuBar {
	private javax.swing.table.TableModel _model;
	public void setModel(javax.swing.table.TableModel value) {
		_model = value;
	}
}
