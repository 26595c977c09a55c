// Stand-in for the platform's visuals (visual resources): holds what it is given.
package com.ralnoro.visuals;

public class Resources {
	public static java.awt.Image getImage(String value) {
		throw new UnsupportedOperationException("getImage");
	}
}
