// Stand-in for the platform's servlet.tbeans (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans;

public class BaseButton extends BaseActionTransformation {
	private String _accessKey;
	private String _image;
	private String _label;
	private String _onClick;
	public String getLabel() {
		return _label;
	}
	public String getOnClick() {
		return _onClick;
	}
	public void setAccessKey(String value) {
		_accessKey = value;
	}
	public void setImage(String value) {
		_image = value;
	}
	public void setLabel(String value) {
		_label = value;
	}
	public void setOnClick(String value) {
		_onClick = value;
	}
}
