// Stand-in for the platform's servlet.tbeans.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.html;

public class Image extends com.ralnoro.servlet.tbeans.BaseImage {
	private String _imageLocation;
	public void setImageLocation(String value) {
		_imageLocation = value;
	}
	private String _imageName;
	public void setImageName(String value) {
		_imageName = value;
	}
}
