package com.ralnoro.report.output.management;

/**
 * Generates the output of one metadata entity (batch report, extract or burst) as a directive
 * asks.
 */
public interface OutputDriverInterface {

	/**
	 * Must run before generateOutput; the drivers check or load their inputs here.
	 */
	public void initialize() throws OutputManagementException;

	public void generateOutput(OutputDirectiveInterface directive) throws OutputManagementException;
}
