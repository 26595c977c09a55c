// Stand-in for the platform's services.logging: counts of the messages a logger wrote, by level.
package com.ralnoro.services.logging;

public class MessageCount implements java.io.Serializable {
	private final int[] _counts = new int[6];

	/** Counts one message of the level (10000 debug ... 50000 fatal). */
	public void count(int level) { _counts[Math.max(0, Math.min(5, level / 10000))]++; }
	public String toString() { return "debug " + _counts[1] + ", info " + _counts[2] + ", warn " + _counts[3] + ", error " + _counts[4] + ", fatal " + _counts[5]; }
}
