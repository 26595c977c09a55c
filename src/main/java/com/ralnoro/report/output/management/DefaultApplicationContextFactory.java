package com.ralnoro.report.output.management;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Creates the application context from a Spring XML file.
 */
public class DefaultApplicationContextFactory implements ApplicationContextFactoryInterface {

	public ApplicationContext createApplicationContext(String xmlFilename) {
		// The context is loaded here, so a missing or invalid XML file fails at once; relative
		// names resolve against the working directory.
		return new FileSystemXmlApplicationContext(xmlFilename);
	}
}
