// Stand-in for the platform's util part: a major.minor version of use, encoded as a number.
package com.ralnoro.util;

public class UsageVersion implements java.io.Serializable {
	private final int major;
	private final int minor;

	public UsageVersion(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	/** major * 1000000 + minor. */
	public double encode() {
		return major * 1000000.0 + minor;
	}

	/** The version of an encoded number (as encode gives it, written as text). */
	public static UsageVersion decode(String encoded) {
		long v = (long) Double.parseDouble(encoded.trim());
		return new UsageVersion((int) (v / 1000000), (int) (v % 1000000));
	}

	public boolean equals(Object o) {
		return o instanceof UsageVersion && ((UsageVersion) o).major == major && ((UsageVersion) o).minor == minor;
	}

	public int hashCode() {
		return major * 31 + minor;
	}

	public String toString() {
		return major + "." + minor;
	}
}
