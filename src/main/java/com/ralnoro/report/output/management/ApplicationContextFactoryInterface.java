package com.ralnoro.report.output.management;

import org.springframework.context.ApplicationContext;

/**
 * Creates the Spring application context that holds the settings of a program.
 */
public interface ApplicationContextFactoryInterface {

	/**
	 * How xmlFilename is turned into a file is left to the implementation.
	 */
	public ApplicationContext createApplicationContext(String xmlFilename);
}
