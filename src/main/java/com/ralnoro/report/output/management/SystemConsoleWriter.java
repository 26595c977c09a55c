/*
 * Writes console lines to the process streams: ordinary lines go to standard output, error lines
 * to standard error.
 */
package com.ralnoro.report.output.management;

/**
 * Console writer on System.out and System.err.
 */
public class SystemConsoleWriter implements ConsoleWriterInterface {

	public void printLine(String line) {
		System.out.println(line);
	}

	public void printErrorLine(String line) {
		System.err.println(line);
	}

	public void printErrorLine(StringBuffer line) {
		System.err.println(line);
	}
}
