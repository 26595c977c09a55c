// Stand-in for the platform's servlet.tbeans.html.features (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.html.features;

public class TreeDnDFeature implements com.ralnoro.servlet.tbeans.features.Feature {
	private boolean _dragEnabled;
	private boolean _dropEnabled;
	public void setDragEnabled(boolean value) {
		_dragEnabled = value;
	}
	public void setDropEnabled(boolean value) {
		_dropEnabled = value;
	}
}
