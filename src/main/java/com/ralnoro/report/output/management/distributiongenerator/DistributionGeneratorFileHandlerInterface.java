package com.ralnoro.report.output.management.distributiongenerator;

import com.ralnoro.report.output.management.OutputManagementException;

import java.io.File;
import java.net.URL;

/**
 * Reads a distribution definition file and fills in the arguments the command line left empty.
 */
public interface DistributionGeneratorFileHandlerInterface {

	public void loadDistributionFromURL(URL url) throws OutputManagementException;

	public void loadDistributionFromFile(File file) throws OutputManagementException;

	/**
	 * Sets only arguments that are still null. Call it after loading a file and after parsing the
	 * command line.
	 */
	public void updateEmptyArguments(DistributionGeneratorExecutionArguments arguments);
}
