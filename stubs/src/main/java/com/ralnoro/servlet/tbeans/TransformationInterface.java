// Stand-in for the platform's servlet.tbeans (web component library): what every transformation bean does.
package com.ralnoro.servlet.tbeans;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface TransformationInterface {
	String getId();
	void setId(String id);
	boolean isVisible();
	void setVisible(boolean visible);
	String getName();
	void setLocale(Locale locale);
	HttpServletRequest getRequest();
	void setRequest(HttpServletRequest request);
	void setResponse(HttpServletResponse response);
	void write(Writer out) throws IOException;
	void write(PrintWriter out) throws IOException;
}
