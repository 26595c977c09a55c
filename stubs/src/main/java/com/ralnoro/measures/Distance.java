// Stand-in for the platform's measures part: a distance: a magnitude in a unit.
package com.ralnoro.measures;

public class Distance extends BaseDistance {
	public Distance(double magnitude, String unit) {
		super(magnitude, unit);
	}

	public Distance(String measure) {
		super(measure);
	}
}
