/*
 * Mutable holder set through its setters. The source and getSource come from ExecutionArguments,
 * which completes BurstSetExecutionArgumentsInterface.
 */
package com.ralnoro.report.output.management;

/**
 * The arguments of a run of the burst set generator.
 */
public class BurstSetExecutionArguments extends ExecutionArguments implements BurstSetExecutionArgumentsInterface {

	/**
	 * Unset fields keep Java defaults: a null name, 0 for section and break level, and false for
	 * override.
	 */
	private String _burstSetName;
	private int _reportSection;
	private int _groupBreakLevel;
	private boolean _forceBurstSetOverride;

	public String getBurstSetName() {
		return _burstSetName;
	}

	public void setBurstSetName(String burstSetName) {
		_burstSetName = burstSetName;
	}

	public int getReportSection() {
		return _reportSection;
	}

	public void setReportSection(int reportSection) {
		_reportSection = reportSection;
	}

	public int getGroupBreakLevel() {
		return _groupBreakLevel;
	}

	public void setGroupBreakLevel(int groupBreakLevel) {
		_groupBreakLevel = groupBreakLevel;
	}

	public boolean isForceBurstSetOverride() {
		return _forceBurstSetOverride;
	}

	public void setForceBurstSetOverride(boolean forceBurstSetOverride) {
		_forceBurstSetOverride = forceBurstSetOverride;
	}
}
