package com.ralnoro.report.output.management;

/**
 * The arguments of a run of the burst set generator: the report (source), the burst set to
 * create, the report section and the group break level.
 */
public interface BurstSetExecutionArgumentsInterface {

	/**
	 * The report to burst, given as the source of the run.
	 */
	public String getSource();

	/**
	 * The name the new burst set is stored under.
	 */
	public String getBurstSetName();

	/** The report section, counted from 1. */
	public int getReportSection();

	/** The number of by-group levels to burst on; -1 for all. */
	public int getGroupBreakLevel();

	/** Whether an existing burst set of the same name is replaced. */
	public boolean isForceBurstSetOverride();
}
