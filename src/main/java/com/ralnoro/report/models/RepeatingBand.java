package com.ralnoro.report.models;

/**
 * A band (header or footer) that may repeat; how it repeats is kept as given in the report XML.
 */
public abstract class RepeatingBand extends Band {

	/**
	 * Starts as an empty string rather than null; setRepeat(null) stores null as given.
	 */
	private String _repeat = "";

	public String getRepeat() {
		return _repeat;
	}

	public void setRepeat(String repeat) {
		_repeat = repeat;
	}
}
