package com.ralnoro.report.output.management.configuration;

/**
 * Loads the output management settings from a Spring application context.
 */
public interface SpringBasedConfigurationInterface {

	/**
	 * A run loaded this way is not file based.
	 */
	public void load(String[] args);
}
