// Stand-in for the platform's servlet.util (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.util;

public class ComponentPropertyManager {
	private String _javaScriptLocation;
	public static com.ralnoro.servlet.util.ComponentPropertyManager getInstance(javax.servlet.http.HttpServletRequest value) {
		throw new UnsupportedOperationException("getInstance");
	}
	public void setJavaScriptLocation(String value) {
		_javaScriptLocation = value;
	}
	private Object _imageLocation;
	public Object getImageLocation() {
		return _imageLocation;
	}
}
