// Stand-in for the platform's servlet.tbeans.models (web component library): a node of a tree view: a swing tree node with a name, text, link, images and styles.
package com.ralnoro.servlet.tbeans.models;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeNode extends DefaultMutableTreeNode implements TreeNodeInterface {
	private String _name;
	private String _text;
	private String _url;
	private String _title;
	private String _description;
	private String _nodeType;
	private String _defaultImage;
	private String _expandedImage;
	private String _disabledImage;
	private String _imageLocation;
	private boolean _expanded;
	private TreeNodeInterface _sourceParent;
	private final Map _styleMap = new HashMap();

	public TreeNode() {
	}

	public TreeNode(String name) { this(name, name); }

	public TreeNode(String name, String text) { this(name, text, null); }

	public TreeNode(String name, String text, String url) {
		_name = name;
		_text = text;
		_url = url;
	}

	public TreeNode(String name, String text, String url, String defaultImage, String expandedImage) {
		this(name, text, url);
		_defaultImage = defaultImage;
		_expandedImage = expandedImage;
	}

	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	public String getText() { return _text; }
	public void setText(String text) { _text = text; }
	/** The text shown for the node: its text, else its name. */
	public String getNodeText() { return _text != null ? _text : _name; }
	public String getURL() { return _url; }
	public void setURL(String url) { _url = url; }
	public String getTitle() { return _title; }
	public void setTitle(String title) { _title = title; }
	public String getDescription() { return _description; }
	public void setDescription(String description) { _description = description; }
	public String getNodeType() { return _nodeType; }
	public void setNodeType(String type) { _nodeType = type; }
	public String getDefaultImage() { return _defaultImage; }
	public void setDefaultImage(String image) { _defaultImage = image; }
	public String getExpandedImage() { return _expandedImage; }
	public void setExpandedImage(String image) { _expandedImage = image; }
	public String getDisabledImage() { return _disabledImage; }
	public void setDisabledImage(String image) { _disabledImage = image; }
	/** The folder the node's images are in. */
	public String getImageLocation() { return _imageLocation; }
	public void setImageLocation(String location) { _imageLocation = location; }
	public boolean isExpanded() { return _expanded; }
	public void setExpanded(boolean expanded) { _expanded = expanded; }
	/** The node this one was copied from the children of, in another tree. */
	public TreeNodeInterface getSourceParent() { return _sourceParent; }
	public void setSourceParent(TreeNodeInterface parent) { _sourceParent = parent; }
	/** Styles of this node by area name. */
	public Map getStyleMap() { return _styleMap; }

	/** The index of the child among the children from the start index on, or -1. */
	public int getIndex(javax.swing.tree.TreeNode child, int start) {
		for (int i = Math.max(0, start); i < getChildCount(); i++) {
			if (getChildAt(i) == child) return i;
		}
		return -1;
	}

	public String toString() { return getNodeText(); }
}
