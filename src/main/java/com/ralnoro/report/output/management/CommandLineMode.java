package com.ralnoro.report.output.management;

import org.apache.commons.cli.CommandLine;

/**
 * The command line options of one mode of a program, parsing its arguments.
 */
public interface CommandLineMode {

	/**
	 * Throws OutputManagementException when the arguments do not fit this mode's options.
	 */
	public CommandLine parseArgs(String[] arguments) throws OutputManagementException;
}
