// Stand-in for the platform's iquery.util (query engine): Logger helpers.
package com.ralnoro.iquery.util;

import java.io.IOException;

public class Logger {
	public static void clearLoggers() {
		throw new UnsupportedOperationException("clearLoggers");
	}
	public static void error(String text, Class classValue, IOException iOException) {
		throw new UnsupportedOperationException("error");
	}
}
