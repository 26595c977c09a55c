package com.ralnoro.report.output.management;

/**
 * The configuration of one run of an output management program: its settings (configuration file,
 * Spring context or command line) and its arguments.
 */
public interface RuntimeConfigurationInterface {

	/**
	 * Reads the settings and the arguments; false when the program is not to run (help asked).
	 */
	public boolean initialize(String[] args) throws OutputManagementException;

	/**
	 * Meaningful only after initialize has read the settings; the key names one setting of the
	 * program.
	 */
	public String getString(String key);

	public boolean isFileBased();

	public void setConsoleWriter(ConsoleWriterInterface consoleWriter);

	public void setErrorReporter(ErrorReporterInterface errorReporter);
}
