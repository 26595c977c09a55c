// Stand-in for the platform's servlet.util (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.util;

public class BaseUtil {
	public Object getInputCharacterEncoding(javax.servlet.http.HttpServletRequest value) {
		throw new UnsupportedOperationException("getInputCharacterEncoding");
	}
	public static void applySingleCommandAttributes(javax.servlet.http.HttpServletRequest arg0, Object arg1, String arg2) {
		throw new UnsupportedOperationException("applySingleCommandAttributes");
	}
}
