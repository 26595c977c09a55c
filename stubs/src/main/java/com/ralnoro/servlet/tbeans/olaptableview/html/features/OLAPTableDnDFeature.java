// Stand-in for the platform's servlet.tbeans.olaptableview.html.features (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.olaptableview.html.features;

public class OLAPTableDnDFeature implements com.ralnoro.servlet.tbeans.features.Feature {
	private String _actionURL;
	private boolean _dragEnabled;
	private boolean _dropEnabled;
	private String _dropHandler;
	private boolean _singleItemOnAxisDraggable;
	private String _type;
	public Object getDropZone(String value) {
		throw new UnsupportedOperationException("getDropZone");
	}
	public void initializeTypes(String value) {
		throw new UnsupportedOperationException("initializeTypes");
	}
	public void setActionURL(String value) {
		_actionURL = value;
	}
	public void setDragEnabled(boolean value) {
		_dragEnabled = value;
	}
	public void setDropEnabled(boolean value) {
		_dropEnabled = value;
	}
	public void setDropHandler(String value) {
		_dropHandler = value;
	}
	public void setSingleItemOnAxisDraggable(boolean value) {
		_singleItemOnAxisDraggable = value;
	}
	public void setType(String value) {
		_type = value;
	}
}
