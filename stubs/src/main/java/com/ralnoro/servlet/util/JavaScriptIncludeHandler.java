// Stand-in for the platform's servlet.util (web component library): the script files each bean class needs, written once per request.
package com.ralnoro.servlet.util;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class JavaScriptIncludeHandler {
	private static final String WRITTEN = JavaScriptIncludeHandler.class.getName() + ".WRITTEN";
	private static final Map _files = new HashMap();
	private static final Map _dependencies = new HashMap();

	/** The script file the class needs. */
	public static synchronized void addMapping(Class c, String file) { _files.put(c, file); }

	/** The script file the class needs, and the classes whose scripts must come first. */
	public static synchronized void addMapping(Class c, String file, Class[] dependencies) {
		_files.put(c, file);
		_dependencies.put(c, dependencies);
	}

	public static String getStartScript() { return "<script type=\"text/javascript\">"; }
	public static String getEndScript() { return "</script>"; }
	/** The end of a script block (the argument is not used). */
	public static String getEndScript(Object unused) { return getEndScript(); }

	/** Forgets which scripts were written for the request. */
	public static void clear(HttpServletRequest request) { request.removeAttribute(WRITTEN); }

	/** Writes script tags for the files the class (and the classes it depends on) needs, that the request has not had yet. */
	public static void writeIncludes(Writer out, Class c, HttpServletRequest request) {
		PrintWriter pw = out instanceof PrintWriter ? (PrintWriter) out : new PrintWriter(out);
		Set written = request == null ? new HashSet() : (Set) request.getAttribute(WRITTEN);
		if (written == null) request.setAttribute(WRITTEN, written = new HashSet());
		String location = request == null ? "" : ComponentPropertyManager.getInstance(request).getJavaScriptLocation();
		write(pw, c, written, location, new HashSet());
		pw.flush();
	}

	private static synchronized void write(PrintWriter out, Class c, Set written, String location, Set visiting) {
		for (Class k = c; k != null; k = k.getSuperclass()) {
			if (!visiting.add(k)) continue;
			Class[] deps = (Class[]) _dependencies.get(k);
			if (deps != null) for (int i = 0; i < deps.length; i++) write(out, deps[i], written, location, visiting);
			String file = (String) _files.get(k);
			if (file != null && written.add(file)) out.print("<script type=\"text/javascript\" src=\"" + location + file + "\"></script>");
		}
	}
}
