// Stand-in for the platform's servlet.tbeans (web component library): a view of a swing tree model.
package com.ralnoro.servlet.tbeans;

import javax.swing.tree.TreeModel;

public class BaseTreeView extends BaseActionTransformation {
	private TreeModel _model;
	private boolean _rootNodeVisible = true;

	public BaseTreeView() {
	}

	public BaseTreeView(String id) { super(id); }

	public TreeModel getModel() { return _model; }
	public void setModel(TreeModel model) { _model = model; }
	public boolean isRootNodeVisible() { return _rootNodeVisible; }
	public void setRootNodeVisible(boolean visible) { _rootNodeVisible = visible; }
}
