// Stand-in for the platform's servlet.tbeans (web component library): a CSS class and inline style pair.
package com.ralnoro.servlet.tbeans;

import java.io.Serializable;

public class StyleInfo implements Serializable, Cloneable {
	private String _classid;
	private String _style;

	public StyleInfo() {
	}

	public StyleInfo(String classid) { _classid = classid; }

	public StyleInfo(String classid, String style) {
		_classid = classid;
		_style = style;
	}

	public String getClassid() { return _classid; }

	public void setClassid(String classid) { _classid = classid; }

	public String getStyle() { return _style; }

	public void setStyle(String style) { _style = style; }

	/** The class and style attributes for an HTML tag (with a leading blank), or "". */
	public String toAttributes() {
		StringBuilder sb = new StringBuilder();
		if (_classid != null && _classid.length() > 0) sb.append(" class=\"").append(BaseTransformation.escape(_classid)).append('"');
		if (_style != null && _style.length() > 0) sb.append(" style=\"").append(BaseTransformation.escape(_style)).append('"');
		return sb.toString();
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
