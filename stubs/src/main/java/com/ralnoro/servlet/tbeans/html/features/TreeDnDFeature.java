// Stand-in for the platform's servlet.tbeans.html.features (web component library): drag and drop on a tree view.
package com.ralnoro.servlet.tbeans.html.features;

import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.features.DnDFeature;

public class TreeDnDFeature extends DnDFeature {
	public TreeDnDFeature(TreeView bean) { super(bean); }
}
