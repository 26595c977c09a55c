// Stand-in for the platform's measures part: a length: a distance that is not negative.
package com.ralnoro.measures;

public class BaseLength extends BaseDistance {
	public BaseLength(double magnitude, String unit) {
		super(magnitude, unit);
		if (magnitude < 0) throw new IllegalArgumentException("negative length");
	}
}
