// Stand-in for the platform's servlet.tbeans.models (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.models;

public class TreeNode implements TreeNodeInterface {
	private Object _title;
	private Object _description;
	private boolean _allowsChildren;
	private int _childCount;
	private String _defaultImage;
	private String _disabledImage;
	private boolean _expanded;
	private String _expandedImage;
	private String _imageLocation;
	private boolean _name;
	private Object _nextSibling;
	private Object _nodeText;
	private String _nodeType;
	private com.ralnoro.servlet.tbeans.models.TreeNode _parent;
	private com.ralnoro.servlet.tbeans.models.TreeNodeInterface _sourceParent;
	private Object _styleMap;
	private String _text;
	private String _uRL;
	private Object _userObject;
	public void add(com.ralnoro.servlet.tbeans.models.TreeNode value) {
		throw new UnsupportedOperationException("add");
	}
	public java.util.Enumeration children() {
		throw new UnsupportedOperationException("children");
	}
	public boolean getAllowsChildren() {
		return _allowsChildren;
	}
	public Object getChildAt(int value) {
		throw new UnsupportedOperationException("getChildAt");
	}
	public int getChildCount() {
		return _childCount;
	}
	public Object getDefaultImage() {
		return (Object) _defaultImage;
	}
	public String getDescription() {
		return (String) _description;
	}
	public Object getExpandedImage() {
		return (Object) _expandedImage;
	}
	public Object getIndex(Object value) {
		throw new UnsupportedOperationException("getIndex");
	}
	public Object getIndex(com.ralnoro.servlet.tbeans.models.TreeNode arg0, int arg1) {
		throw new UnsupportedOperationException("getIndex");
	}
	public boolean getName() {
		return _name;
	}
	public Object getNextSibling() {
		return _nextSibling;
	}
	public Object getNodeText() {
		return _nodeText;
	}
	public String getNodeType() {
		return _nodeType;
	}
	public com.ralnoro.servlet.tbeans.models.TreeNode getParent() {
		return _parent;
	}
	public Object getStyleMap() {
		return _styleMap;
	}
	public String getText() {
		return _text;
	}
	public Object getTitle() {
		return _title;
	}
	public String getURL() {
		return _uRL;
	}
	public Object getUserObject() {
		return _userObject;
	}
	public void setAllowsChildren(boolean value) {
		_allowsChildren = value;
	}
	public void setDefaultImage(String value) {
		_defaultImage = value;
	}
	public void setDisabledImage(String value) {
		_disabledImage = value;
	}
	public void setExpanded(boolean value) {
		_expanded = value;
	}
	public void setExpandedImage(String value) {
		_expandedImage = value;
	}
	public void setImageLocation(String value) {
		_imageLocation = value;
	}
	public Object setNodeType(String value) {
		_nodeType = value;
	}
	public void setSourceParent(com.ralnoro.servlet.tbeans.models.TreeNodeInterface value) {
		_sourceParent = value;
	}
	public void setText(String value) {
		_text = value;
	}
	public void setURL(String value) {
		_uRL = value;
	}
	public void setUserObject(Object value) {
		_userObject = value;
	}
	public void setDescription(String value) {
		_description = value;
	}
	public void setTitle(String value) {
		_title = value;
	}
}
