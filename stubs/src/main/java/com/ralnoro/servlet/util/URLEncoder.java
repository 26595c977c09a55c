// Stand-in for the platform's servlet.util (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.util;

public class URLEncoder {
	public Object encodeURL(String arg0, String arg1) {
		throw new UnsupportedOperationException("encodeURL");
	}
}
