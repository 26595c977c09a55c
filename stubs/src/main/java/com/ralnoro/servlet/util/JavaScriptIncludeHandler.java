// Stand-in for the platform's servlet.util (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.util;

public class JavaScriptIncludeHandler {
	public static void addMapping(Class[] value) {
		throw new UnsupportedOperationException("addMapping");
	}
	public static Object addMapping(Class arg0, String arg1) {
		throw new UnsupportedOperationException("addMapping");
	}
	public static Object addMapping(Class arg0, String arg1, Class[] arg2) {
		throw new UnsupportedOperationException("addMapping");
	}
	public static void clear(javax.servlet.http.HttpServletRequest value) {
		throw new UnsupportedOperationException("clear");
	}
	public static Object getEndScript() {
		throw new UnsupportedOperationException("getEndScript");
	}
	public static String getEndScript(Object value) {
		throw new UnsupportedOperationException("getEndScript");
	}
	public static String getStartScript() {
		throw new UnsupportedOperationException("getStartScript");
	}
	public static Object writeIncludes(Object arg0, Class arg1, javax.servlet.http.HttpServletRequest arg2) {
		throw new UnsupportedOperationException("writeIncludes");
	}
}
