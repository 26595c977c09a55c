// Stand-in for the platform's measures part: a length: a distance that is not negative.
package com.ralnoro.measures;

public class Length extends Distance {
	public Length(double magnitude, String unit) {
		super(magnitude, unit);
		if (magnitude < 0) throw new IllegalArgumentException("negative length");
	}

	public Length(String measure) {
		super(measure);
		if (magnitude < 0) throw new IllegalArgumentException("negative length");
	}
}
