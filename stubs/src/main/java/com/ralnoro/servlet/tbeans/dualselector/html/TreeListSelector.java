// Stand-in for the platform's servlet.tbeans.dualselector.html (web component library): moves items from a source tree view to a target list.
package com.ralnoro.servlet.tbeans.dualselector.html;

import java.io.IOException;
import java.io.PrintWriter;

import com.ralnoro.servlet.tbeans.BaseTreeView;

public class TreeListSelector extends DualListSelector {
	private boolean _rootNodeVisible = true;

	/** Whether the source tree shows its root node (given to the tree when written). */
	public boolean isRootNodeVisible() { return _rootNodeVisible; }
	public void setRootNodeVisible(boolean visible) { _rootNodeVisible = visible; }

	public void write(PrintWriter out) throws IOException {
		Object source = getComponent("DUALSELECTOR_SOURCE");
		if (source instanceof BaseTreeView) ((BaseTreeView) source).setRootNodeVisible(_rootNodeVisible);
		super.write(out);
	}
}
