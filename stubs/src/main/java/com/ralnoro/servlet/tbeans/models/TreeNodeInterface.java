// Stand-in for the platform's servlet.tbeans.models (web component library): a node of a tree view (name, text, URL, images).
package com.ralnoro.servlet.tbeans.models;

import javax.swing.tree.MutableTreeNode;

public interface TreeNodeInterface extends MutableTreeNode {
	String getName();
	String getText();
	void setText(String text);
	String getURL();
	void setURL(String url);
}
