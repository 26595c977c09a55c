// Stand-in for the platform's servlet.util (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.util;

public class ComponentSessionManager {
	public static Object getSessionManager(javax.servlet.http.HttpServletRequest value) {
		throw new UnsupportedOperationException("getSessionManager");
	}
}
