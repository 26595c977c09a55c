// Stand-in for the platform's measures part: a span of time: a magnitude and a unit, written as e.g. "5 weeks".
package com.ralnoro.measures;

public class Time implements java.io.Serializable {
	private final double magnitude;
	private final String unit;

	/** A span written as magnitude and unit, e.g. "5 weeks" or "-1 mo". */
	public Time(String text) {
		String s = text.trim();
		int i = 0;
		while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.' || (i == 0 && (s.charAt(i) == '-' || s.charAt(i) == '+')))) i++;
		this.magnitude = Double.parseDouble(s.substring(0, i));
		this.unit = s.substring(i).trim();
	}

	public double getMagnitude() {
		return magnitude;
	}

	public String toString() {
		return (magnitude == Math.rint(magnitude) ? Long.toString((long) magnitude) : Double.toString(magnitude)) + " " + unit;
	}
}
