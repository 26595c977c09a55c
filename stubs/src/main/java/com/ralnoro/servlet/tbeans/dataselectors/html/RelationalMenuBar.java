// Stand-in for the platform's servlet.tbeans.dataselectors.html (web component library): the menu bar of a table view's data (its table model).
package com.ralnoro.servlet.tbeans.dataselectors.html;

import javax.swing.table.TableModel;

public class RelationalMenuBar extends ActionProviderMenuBar {
	private TableModel _model;

	public TableModel getModel() { return _model; }
	public void setModel(TableModel model) { _model = model; }
}
