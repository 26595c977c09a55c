package com.ralnoro.report.models.formats;

/**
 * This model class holds a format mapping label.
 * 
 */
public class Label extends Value {

	/**
	 * Construct a new Label.
	 */
	public Label()
	{
		// Carries only the string held by Value.
		super();
	}
	
}
