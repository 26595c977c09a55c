// Stand-in for the platform's collection part: a pair of two values.
package com.ralnoro.collection;

import java.util.Objects;

/**
 * Holds two values; equality and hashing compare both, nulls included.
 */
public class Pair implements java.io.Serializable {
	private final Object first;
	private final Object second;

	public Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	public Object getFirst() {
		return first;
	}

	public Object getSecond() {
		return second;
	}

	public boolean equals(Object o) {
		return o instanceof Pair && Objects.equals(first, ((Pair) o).first) && Objects.equals(second, ((Pair) o).second);
	}

	public int hashCode() {
		return Objects.hash(first, second);
	}

	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
