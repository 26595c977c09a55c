// Stand-in for the platform's servlet.commands.jdbc.export (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.commands.jdbc.export;

public class Util {
	public static void encodeForExcel(String value) {
		throw new UnsupportedOperationException("encodeForExcel");
	}
	public Object getExportFileName(String value) {
		throw new UnsupportedOperationException("getExportFileName");
	}
}
