package com.ralnoro.report.output.management;

/**
 * Reports an error to the console and the log and gives the return code of the program.
 */
public interface ErrorReporterInterface {

	/**
	 * The returned value is the program's return code for this error.
	 */
	public int reportError(Throwable t);

	public int reportError(Throwable t, boolean reportToLog);
}
