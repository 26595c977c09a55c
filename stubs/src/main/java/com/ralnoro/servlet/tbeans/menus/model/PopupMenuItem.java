// Stand-in for the platform's servlet.tbeans.menus.model (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.menus.model;

public class PopupMenuItem {
	private java.util.ArrayList _cascadingMenu;
	private boolean _disabled;
	private String _disabledImage;
	private String _handle;
	private String _image;
	private String _javascript;
	private boolean _separator;
	private String _text;
	public void setCascadingMenu(java.util.ArrayList value) {
		_cascadingMenu = value;
	}
	public void setDisabled(boolean value) {
		_disabled = value;
	}
	public void setDisabledImage(String value) {
		_disabledImage = value;
	}
	public void setHandle(String value) {
		_handle = value;
	}
	public void setImage(String value) {
		_image = value;
	}
	public void setJavascript(String value) {
		_javascript = value;
	}
	public void setSeparator(boolean value) {
		_separator = value;
	}
	public void setText(String value) {
		_text = value;
	}
}
