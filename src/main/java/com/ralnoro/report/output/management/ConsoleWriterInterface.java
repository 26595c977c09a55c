package com.ralnoro.report.output.management;

/**
 * Writes the messages of a program to its console.
 */
public interface ConsoleWriterInterface {

	public void printLine(String line);

	public void printErrorLine(String line);

	/**
	 * Same as the String form, for messages built up in a buffer.
	 */
	public void printErrorLine(StringBuffer line);
}
