/*
 * A Distance whose magnitude may be zero but never negative; both constructors throw
 * IllegalArgumentException otherwise.
 */
package com.ralnoro.report.models.layout;

public class Length extends Distance {

	public Length(double magnitude, String units) {
		super(magnitude, units);
		if(magnitude < 0) {
			throw new IllegalArgumentException();
		}
	}
	
	public Length(String lengthStr) {
		super(lengthStr);
		
		// The check runs after the superclass constructor has handled the string, reading the
		// inherited magnitude field.
		if(magnitude < 0) {
			throw new IllegalArgumentException();
		}
	}
}
