// Stand-in for the platform's servlet.tbeans.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.html;

public class ColorPicker extends com.ralnoro.servlet.tbeans.BaseActionTransformation {
	private boolean _automaticVisible;
	private String _defaultColor;
	private String _launchImage;
	private String _launchImageDisabled;
	private java.util.List _model;
	private String _onChange;
	private String _onClick;
	private String _title;
	public void setAutomaticColor(String arg0, boolean arg1) {
		throw new UnsupportedOperationException("setAutomaticColor");
	}
	public void setAutomaticVisible(boolean value) {
		_automaticVisible = value;
	}
	public void setDefaultColor(String value) {
		_defaultColor = value;
	}
	public void setLaunchImage(String value) {
		_launchImage = value;
	}
	public void setLaunchImageDisabled(String value) {
		_launchImageDisabled = value;
	}
	public void setModel(java.util.List value) {
		_model = value;
	}
	public void setOnChange(String value) {
		_onChange = value;
	}
	public void setOnClick(String value) {
		_onClick = value;
	}
	public void setTitle(String value) {
		_title = value;
	}
}
