// Stand-in for the platform's servlet.tbeans.models (web component library): a tree node written as a script object (text, value, wrapping).
package com.ralnoro.servlet.tbeans.models;

import java.util.LinkedHashMap;
import java.util.Map;

public class JavaScriptNode extends TreeNode implements JavaScriptNodeInterface {
	private boolean _noWrap;
	private String _value;
	private int _indentionLevel;

	public JavaScriptNode() {
	}

	public JavaScriptNode(String name) { super(name); }

	public boolean isNoWrap() { return _noWrap; }
	public void setNoWrap(boolean noWrap) { _noWrap = noWrap; }
	/** The node's image (its default image). */
	public void setImage(String image) { setDefaultImage(image); }
	/** How deep the node is shown indented. */
	public int getIndentionLevel() { return _indentionLevel; }
	public void setIndentionLevel(int level) { _indentionLevel = level; }
	public String getValue() { return _value; }
	public void setValue(String value) { _value = value; }

	/** The values the node's script object is made with: text, value, url, title, images and wrapping (as given, not escaped). */
	public Map getNodeConstructorParameters() {
		Map m = new LinkedHashMap();
		m.put("text", getNodeText());
		m.put("value", _value);
		m.put("url", getURL());
		m.put("title", getTitle());
		m.put("image", getDefaultImage());
		m.put("expandedImage", getExpandedImage());
		m.put("noWrap", Boolean.valueOf(_noWrap));
		m.put("indent", Integer.valueOf(_indentionLevel));
		return m;
	}
}
