// Stand-in for the platform's servlet.tbeans (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans;

public class TemplateSupport {
	public static void clearTemplateCache() {
		throw new UnsupportedOperationException("clearTemplateCache");
	}
}
