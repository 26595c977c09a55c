package com.ralnoro.report.models.formats;

/**
 * This model class holds a format type.
 * 
 */
public class Type extends Value {

	/**
	 * Construct a new Type.
	 */
	public Type()
	{
		// Carries only the string held by Value.
		super();
	}
	
}
