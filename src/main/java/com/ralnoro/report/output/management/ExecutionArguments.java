package com.ralnoro.report.output.management;

/**
 * The arguments every output management program takes: the source (report, job or burst
 * definition) it works on.
 */
public class ExecutionArguments {

	/**
	 * Null until setSource is called; nothing here checks it.
	 */
	private String _source;

	public String getSource() {
		return _source;
	}

	public void setSource(String source) {
		_source = source;
	}
}
