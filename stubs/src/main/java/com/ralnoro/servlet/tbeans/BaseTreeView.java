// Stand-in for the platform's servlet.tbeans (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans;

public class BaseTreeView extends BaseActionTransformation {
	private boolean _rootNodeVisible;
	public void setRootNodeVisible(boolean value) {
		_rootNodeVisible = value;
	}
}
