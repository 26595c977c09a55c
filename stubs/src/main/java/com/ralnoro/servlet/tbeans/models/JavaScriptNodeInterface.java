// Stand-in for the platform's servlet.tbeans.models (web component library): a tree node written as a script object (text, value, wrapping).
package com.ralnoro.servlet.tbeans.models;

public interface JavaScriptNodeInterface extends TreeNodeInterface {
	void setNoWrap(boolean noWrap);
	String getValue();
	void setValue(String value);
}
