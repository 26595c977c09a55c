// Stand-in for the platform's servlet.tbeans (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans;

public class BaseImage extends BaseActionTransformation {
	private String _alternateText;
	private String _imageLocation;
	private String _imageName;
	public String getImageLocation() {
		return _imageLocation;
	}
	public String getImageName() {
		return _imageName;
	}
	public void setAlternateText(String value) {
		_alternateText = value;
	}
	private String _onClick;
	public Object setOnClick(String value) {
		_onClick = value;
	}
}
