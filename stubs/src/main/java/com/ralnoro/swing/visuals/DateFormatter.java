// Stand-in for the platform's swing.visuals (desktop component models): holds what it is given.
package com.ralnoro.swing.visuals;

public class DateFormatter {
	public Object stringToValue(String value) {
		throw new UnsupportedOperationException("stringToValue");
	}
}
