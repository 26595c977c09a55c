package com.ralnoro.report.models.formats;

/**
 * This model class holds a format mapping range.
 * 
 */
public class Range extends Value {

	/**
	 * Construct a new Range.
	 */
	public Range()
	{
		// Carries only the string held by Value.
		super();
	}
	
}
