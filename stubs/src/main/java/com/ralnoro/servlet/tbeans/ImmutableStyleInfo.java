// Stand-in for the platform's servlet.tbeans (web component library): a style that cannot be changed once made.
package com.ralnoro.servlet.tbeans;

public class ImmutableStyleInfo extends StyleInfo {
	public ImmutableStyleInfo(String classid) { super(classid); }

	public ImmutableStyleInfo(String classid, String style) { super(classid, style); }

	public void setClassid(String classid) { throw new UnsupportedOperationException("ImmutableStyleInfo"); }

	public void setStyle(String style) { throw new UnsupportedOperationException("ImmutableStyleInfo"); }
}
