// Stand-in for the platform's iquery.util (query engine): the query engine's log (java.util.logging).
package com.ralnoro.iquery.util;

import java.io.IOException;
import java.util.logging.Level;

public class Logger {
	public static void error(String message, Class source, IOException e) {
		java.util.logging.Logger.getLogger(source.getName()).log(Level.SEVERE, message, e);
	}

	// The loggers are java.util.logging's own: there is nothing cached to clear.
	public static void clearLoggers() {
	}
}
