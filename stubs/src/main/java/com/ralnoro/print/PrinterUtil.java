// Stand-in for the platform's print (printing support): holds what it is given.
package com.ralnoro.print;

public class PrinterUtil {
	public static String getDefaultPaperSize(Object arg0, String arg1) {
		throw new UnsupportedOperationException("getDefaultPaperSize");
	}
}
