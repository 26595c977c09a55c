package com.ralnoro.report.output.management;

/**
 * The arguments of one run of the output generator: the source, the mode (batch, burst or
 * extract) and the options of that mode.
 */
public interface OutputExecutionArgumentsInterface {

	public String getSource();

	/**
	 * 1 selects bursting and 2 extract; any other value gives a batch run.
	 */
	public int getMode();

	public boolean isBatchMode();

	public boolean isPdfOutputRequested();

	public String[] getChannelNames();

	public String getExtractTargetFile();

	public boolean isTestRun();

	public String[] getPromptSets();

	public String getPromptsFile();

	public String getChannelAge();
}
