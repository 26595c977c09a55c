// Stand-in for the platform's servlet.util (web component library): where a session's beans find their scripts and images.
package com.ralnoro.servlet.util;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ComponentPropertyManager implements Serializable {
	private static final String KEY = ComponentPropertyManager.class.getName();

	private String _javaScriptLocation = "";
	private String _imageLocation = "";

	/** The session's manager (made when first asked for). */
	public static synchronized ComponentPropertyManager getInstance(HttpServletRequest request) {
		HttpSession session = request.getSession(true);
		ComponentPropertyManager m = (ComponentPropertyManager) session.getAttribute(KEY);
		if (m == null) session.setAttribute(KEY, m = new ComponentPropertyManager());
		return m;
	}

	/** The folder (URL prefix) of the beans' scripts. */
	public String getJavaScriptLocation() { return _javaScriptLocation; }
	public void setJavaScriptLocation(String location) { _javaScriptLocation = location == null ? "" : location; }
	/** The folder (URL prefix) of the beans' images. */
	public String getImageLocation() { return _imageLocation; }
	public void setImageLocation(String location) { _imageLocation = location == null ? "" : location; }
}
